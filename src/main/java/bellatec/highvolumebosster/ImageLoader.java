/*
 * An ImageView that plays the home_anim frame animation as its background from the moment it is
 * created.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageLoader extends ImageView {
    public ImageLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public ImageLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public ImageLoader(Context context) {
        super(context);
        init();
    }

    /**
     * Each constructor runs this. The background must be an AnimationDrawable or the cast fails.
     * The start is posted, so it runs from the view's message queue rather than inside the
     * constructor.
     */
    private void init() {
        setBackgroundResource(R.drawable.home_anim);
        final AnimationDrawable frameAnimation =
                (AnimationDrawable) getBackground();
        post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }
}
