/*
 * mProgress is shared by setProgress and drags: onDraw clamps it into 0..18 only for drawing,
 * while turnTo writes it and fires the listener only when the rounded value changes. onTouchEvent
 * tells a drag from a tap with the system touch slop. Once a gesture becomes a drag, it stays one
 * until the next press. ClickListener hears press and release through onTouch, and hears a tap
 * through clickView by way of performClick. init must build every paint before applyColors sets
 * their colours.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dial from 0 to 18 with a label under it. The dial's arc runs 270 degrees clockwise from the
 * lower left to the lower right; dragging around the centre turns it and reports each new
 * progress. A tap without a drag calls clickView. When disabled it is grey and ignores touches.
 */
public class BassboostCircleView extends View {
    /**
     * turnTo rounds to whole steps, so each step covers 270 / 18 = 15 degrees of arc.
     */
    private static final int MAX = 18;
    /**
     * Canvas arc angles run clockwise from three o'clock, so 135 degrees is the lower left.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    /**
     * setProgress stores values outside 0..18 as given; only the drawn arc is clamped.
     */
    private int mProgress;
    private String mLabel = "";
    private boolean mEnable = true;
    /**
     * Set once movement passes the slop; after that, the release does not count as a tap.
     */
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private int mTouchSlop;
    private onProgressChangedListener mProgressListener;
    private ClickListener mClickListener;
    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private Paint mKnobPaint;
    private Paint mTextPaint;
    private RectF mOval = new RectF();

    public BassboostCircleView(Context context) {
        super(context);
        init(context);
    }

    public BassboostCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BassboostCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Scaled to screen density, so the drag threshold is about the same physical distance on
        // every screen.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(Color.parseColor("#3a3a3a"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Label size in pixels; dialSize subtracts it, so setLabelSize also changes the dial's
        // diameter.
        mTextPaint.setTextSize(30);
        // Must follow the paint creation above, since it colours those paints.
        applyColors();
    }

    /** Orange when on, grey when off; the label stays readable either way. */
    private void applyColors() {
        int color = mEnable ? Color.parseColor("#ff9800") : Color.GRAY;
        mProgressPaint.setColor(color);
        mKnobPaint.setColor(color);
        mTextPaint.setColor(mEnable ? Color.WHITE : Color.LTGRAY);
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setLabelSize(int labelSize) {
        mTextPaint.setTextSize(labelSize);
        invalidate();
    }

    public void setProgress(int progress) {
        // Unlike a drag, this does not call the listener, so a value set in code is not reported
        // back.
        mProgress = progress;
        invalidate();
    }

    public void setEnableView(boolean enable) {
        mEnable = enable;
        applyColors();
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        mProgressListener = listener;
    }

    public void setClickdListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    /** The dial's diameter: the view's width or the height above the label, whichever is less. */
    private float dialSize() {
        // Example: a 200x260 view with text size 30 leaves 260 - 45 = 215, so the dial is 200
        // across. A result of zero or less means the label takes all the height.
        return Math.min(getWidth(), getHeight() - mTextPaint.getTextSize() * 1.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dialSize();
        // With no room for the dial, nothing is drawn, not even the label.
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        // The stroke is centred on the oval, so insetting by a full stroke width keeps it inside
        // the dial square with a margin.
        float radius = size / 2f - stroke;
        float cx = getWidth() / 2f;
        // The dial sits at the top of the view, and the label strip is below it.
        float cy = size / 2f;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        // Example: progress 9 gives 270 * 9 / 18 = 135 degrees, half the track.
        float sweep = SWEEP_ANGLE * Math.min(Math.max(mProgress, 0), MAX) / MAX;
        canvas.drawArc(mOval, START_ANGLE, sweep, false, mProgressPaint);
        // The knob: a dot inside the ring pointing at the current value.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float knobRadius = radius - stroke * 2;
        canvas.drawCircle(cx + (float) (knobRadius * Math.cos(angle)),
                cy + (float) (knobRadius * Math.sin(angle)), stroke / 2f, mKnobPaint);
        // The baseline is lifted by the descent so letters with tails stay above the bottom edge.
        canvas.drawText(mLabel, cx, getHeight() - mTextPaint.descent(), mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            // Returning false on the down event means this view gets no further events of that
            // gesture.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                if (mClickListener != null) {
                    mClickListener.onTouch(true);
                }
                // The down event has to be consumed for the move and up events to reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // mDragging is only reset on the next down, so small wobbles during a drag still
                // turn the dial.
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    turnTo(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mClickListener != null) {
                    mClickListener.onTouch(false);
                }
                if (!mDragging) {
                    // clickView is reached through performClick, so accessibility clicks take the
                    // same path.
                    performClick();
                }
                return true;
            // A cancelled gesture ends the touch state and never counts as a tap; any value a drag
            // already set stays.
            case MotionEvent.ACTION_CANCEL:
                if (mClickListener != null) {
                    mClickListener.onTouch(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (mClickListener != null) {
            mClickListener.clickView();
        }
        return true;
    }

    /**
     * Maps the touch point's angle around the centre onto 0..18. Angles in the gap at the bottom
     * snap to the nearer end of the arc.
     */
    private void turnTo(float x, float y) {
        float cx = getWidth() / 2f;
        // This is the same centre onDraw uses; the max keeps it at 0 when the dial has no room.
        float cy = Math.max(dialSize(), 0) / 2f;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        // Adding 720 keeps the dividend positive, so the result is 0..360 measured clockwise from
        // the arc start. Example: a touch straight right of centre has angle 0, giving (0 - 135 +
        // 720) % 360 = 225.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // The gap spans 270..360, and its midpoint 315 splits it: 300 snaps to the end (270),
            // while 330 snaps to the start (0).
            fromStart = fromStart < (SWEEP_ANGLE + 360) / 2 ? SWEEP_ANGLE : 0;
        }
        // Example: 225 / 270 * 18 = 15.
        int progress = (int) Math.round(fromStart / SWEEP_ANGLE * MAX);
        // The listener fires once per whole-value change, not on every move event.
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(progress);
            }
        }
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface ClickListener {
        /**
         * true on press; false on release or cancel.
         */
        void onTouch(boolean isTouch);

        void clickView();
    }
}
