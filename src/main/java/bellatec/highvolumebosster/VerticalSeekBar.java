/*
 * A SeekBar drawn and touched vertically, with its minimum at the bottom and its maximum at the
 * top. Width and height are swapped when measuring and when sizes are reported to the base class,
 * and the canvas is rotated before the base class draws, so the base class lays out a horizontal
 * bar along the view's height. Touch handling is done here in full, and this class reports to its
 * own listener.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    protected int oldHeight;
    protected int oldWidth;
    protected int height;
    protected int width;
    /**
     * Kept here rather than in the base class, because the override below never passes it on, so
     * every callback comes from this class.
     */
    protected OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected synchronized void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(height, width, oldHeight, oldWidth);

        this.width = width;
        this.height = height;
        this.oldWidth = oldWidth;
        this.oldHeight = oldHeight;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onDraw(Canvas c) {

        // Turning by -90 degrees and then shifting by the height puts the start of the horizontal
        // track at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag while the thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                setSelected(true);
                if (changeListener != null)
                    {changeListener.onStartTrackingTouch(this);}
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                setSelected(false);
                if (changeListener != null)
                    {changeListener.onStopTrackingTouch(this);}
                break;

            case MotionEvent.ACTION_MOVE:

                // Inverts y: with max 100 and height 400, a touch at y = 100 gives 100 - 25 = 75.
                // A touch past either end gives that end.
                int progress = Math.max(0, Math.min(getMax(), getMax() - (int) (getMax() * event.getY() / getHeight())));

                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                // The listener gets two calls per move: one with fromUser false from setProgress,
                // and this one with true.
                if (changeListener != null)
                    {changeListener.onProgressChanged(this, progress, true);}

                break;
        }
        return true;
    }

    public synchronized void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        changeListener = l;
    }

    /**
     * Negative values are stored as 0, but the listener still receives the value as it was passed
     * in.
     */
    public synchronized void setProgress(int progress) {
        if (progress >= 0)
            {super.setProgress(progress);}
        else
            {super.setProgress(0);}

        onSizeChanged(width, height, oldWidth, oldHeight);

        if (changeListener != null)
            {changeListener.onProgressChanged(this, progress, false);}
    }

}
