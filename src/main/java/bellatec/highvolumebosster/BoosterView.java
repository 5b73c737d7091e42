/*
 * mProgress is the target and mDrawnPercent is what the ring and text show. restartStep runs on
 * every setProgress, setMax and window attach, and reposts mStepRunnable so the drawn value closes
 * the gap in steps until it equals targetPercent. Pending steps are removed on detach. Touches are
 * handled by hand: a release inside the bounds after a press calls performClick, which forwards
 * the tap to Commucation.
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

/**
 * Round booster button: a ring filled progress / max with the percentage in the middle. The
 * progress is kept as given (it may pass max; the ring is then full) and each change is reported
 * to the progress listener. The drawn percentage moves toward the progress by mPercentOffset
 * percent every mPostDelayed ms. A tap calls the click listener.
 */
public class BoosterView extends View {
    private int mMax = 100;
    private int mProgress;
    /**
     * Starts at 0, so a view attached with a stored progress animates up from empty.
     */
    private int mDrawnPercent;
    /**
     * Example: going from 0 to 45 with step 10 draws 10, 20, 30, 40, then 45, with the last step
     * clamped by Math.min.
     */
    private int mPercentOffset = 10;
    private int mPostDelayed = 30;
    private Commucation mListenerClick;
    private onProgressChangedListener mProgressListener;
    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private Paint mTextPaint;
    private RectF mOval = new RectF();

    /** Moves the drawn percentage one step toward the target and posts itself until there. */
    private Runnable mStepRunnable = new Runnable() {
        @Override
        public void run() {
            // The target is read on each run, so a progress change mid-animation redirects it
            // without a restart.
            int target = targetPercent();
            if (mDrawnPercent < target) {
                mDrawnPercent = Math.min(target, mDrawnPercent + mPercentOffset);
            } else if (mDrawnPercent > target) {
                mDrawnPercent = Math.max(target, mDrawnPercent - mPercentOffset);
            }
            invalidate();
            // Reposting stops once the values match; restartStep starts it again.
            if (mDrawnPercent != target) {
                postDelayed(this, mPostDelayed);
            }
        }
    };

    public BoosterView(Context context) {
        super(context);
        init();
    }

    public BoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(Color.parseColor("#3a3a3a"));
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#ff9800"));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        mMax = max;
        restartStep();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // The listener runs only on a real change, but the step is restarted either way.
        if (progress != mProgress) {
            mProgress = progress;
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(progress);
            }
        }
        restartStep();
    }

    public void setmPercentOffset(int percentOffset) {
        // The runnable reads this on its next step, so it also applies to an animation already
        // running.
        mPercentOffset = percentOffset;
    }

    public void setmPostDelayed(int postDelayed) {
        // Read when the next step is posted, so it also affects an animation already running.
        mPostDelayed = postDelayed;
    }

    public void setListenerClick(Commucation listenerClick) {
        mListenerClick = listenerClick;
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        mProgressListener = listener;
    }

    private void restartStep() {
        // Removing first keeps a single copy queued, so repeated calls don't add extra steps per
        // frame.
        removeCallbacks(mStepRunnable);
        post(mStepRunnable);
    }

    /** Progress as a percentage of max, full when progress is at or above max. */
    private int targetPercent() {
        // A max of zero or below is shown as full, which also keeps the division below from
        // dividing by zero.
        if (mMax <= 0 || mProgress >= mMax) {
            return 100;
        }
        // Integer division rounds down: 1 of 3 gives 33. Negative progress floors at 0.
        return Math.max(0, mProgress * 100 / mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits a square of the shorter side, centred both ways.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - stroke;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Starts at twelve o'clock (-90 degrees) and sweeps clockwise; 50 percent draws 180
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mDrawnPercent / 100, false, mProgressPaint);
        mTextPaint.setTextSize(size / 5f);
        // ascent is negative, so this drops the baseline by half the text height and centres the
        // glyphs on cy.
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mDrawnPercent + "%", cx, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_UP checks the pressed state, so a cancel in between drops the tap.
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release inside the view counts as a tap.
                if (isPressed() && event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                setPressed(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return true;
        }
    }

    /** A tap, or a click from accessibility, reaches the click listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (mListenerClick != null) {
            mListenerClick.clickBooster();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No step runs while detached; onAttachedToWindow resumes toward the current target.
        removeCallbacks(mStepRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartStep();
    }

    public interface Commucation {
        void clickBooster();
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
