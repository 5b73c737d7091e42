/*
 * A ScrollView that setTouch can stop from taking touch gestures away from its children for the
 * rest of the current gesture. While the flag is set, interception is refused for every event
 * except the release, and the release clears the flag.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewCustom extends ScrollView {
    private static final String TAG = "ScrollViewCustom";
    private boolean isTouch = false;

    public ScrollViewCustom(Context context) {
        super(context);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "ACTION_UP");
                // Releasing the finger clears the flag, so the block lasts for one gesture. The
                // release goes on to the child unless the scroll view is dragging.
                isTouch = false;
                return super.onInterceptTouchEvent(ev);
            }
            default:
                break;
        }
        Log.d(TAG, "ACTION_MOVE");
        // Returning false without calling super leaves the event with the child, so the scroll
        // view never starts dragging while the flag is set.
        if (isTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }
}
