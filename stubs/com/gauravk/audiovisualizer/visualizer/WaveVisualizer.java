// Plain stand-in for the unserved library com.gauravk.audiovisualizer: a view that draws nothing.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveVisualizer extends View {

    public WaveVisualizer(Context context) {
        super(context);
    }

    public WaveVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }
}
