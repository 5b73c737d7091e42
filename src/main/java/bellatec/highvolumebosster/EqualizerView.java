/*
 * mLevels holds each bar's height as a fraction of the view. onDraw reads it, and both stopBars
 * and the animator's update listener write it and then redraw. The animator is built on the first
 * animateBars and reused, so later calls only start it again when it is not running.
 */
package bellatec.highvolumebosster;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three bars that bounce while a song plays: animateBars starts them, stopBars stops them low.
 */
public class EqualizerView extends View {
    private static final int BAR_COUNT = 3;
    /**
     * The lowest bar height is a fifth of the view; the wave adds up to the other 0.8.
     */
    private static final float STOPPED_LEVEL = 0.2f;
    private float[] mLevels = new float[BAR_COUNT];
    private ValueAnimator mAnimator;
    private Paint mBarPaint;

    public EqualizerView(Context context) {
        super(context);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.parseColor("#ff9800"));
        setLevels(STOPPED_LEVEL);
    }

    private void setLevels(float level) {
        for (int i = 0; i < BAR_COUNT; i++) {
            mLevels[i] = level;
        }
    }

    public void animateBars() {
        if (mAnimator == null) {
            // phase goes from 0 to 1 every 900 ms. sin(pi * x) gives one hump per cycle, so each
            // bar rises and falls once.
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(900);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float phase = (float) animation.getAnimatedValue();
                    // Each bar runs a third of a cycle behind the one before it.
                    for (int i = 0; i < BAR_COUNT; i++) {
                        double wave = Math.sin(Math.PI * (phase + (float) i / BAR_COUNT));
                        // Example: at phase 0, bar 0 sits at 0.2, and bar 1 gets sin(pi/3) ≈
                        // 0.866, so 0.2 + 0.8 * 0.866 ≈ 0.89.
                        mLevels[i] = STOPPED_LEVEL + (1 - STOPPED_LEVEL) * (float) Math.abs(wave);
                    }
                    invalidate();
                }
            });
        }
        // isStarted is false after cancel, so a stopped animator restarts here.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopBars() {
        if (mAnimator != null) {
            // cancel keeps the animator for reuse. The levels are reset below because cancel
            // leaves the last values in place.
            mAnimator.cancel();
        }
        setLevels(STOPPED_LEVEL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / BAR_COUNT;
        // A quarter of each slot is spacing, split across both sides, so each bar takes three
        // quarters of its slot.
        float gap = slot / 4f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float left = i * slot + gap / 2f;
            // Bars grow up from the bottom edge; level 1 reaches the top.
            float top = getHeight() * (1 - mLevels[i]);
            canvas.drawRect(left, top, left + slot - gap, getHeight(), mBarPaint);
        }
    }
}
