/*
 * Runs a one-shot boost sequence in its own overlay window, placed at the screen bounds carried by
 * the starting intent. onCreate builds the views and calls calculationBooster, which reads the
 * saved CURRENT_MODE, records how full the chosen stream or streams are and prepares a sound on a
 * matching stream. A chain of animator listeners then grows the booster button and spins its ring
 * in three stages. When the last stage ends, it plays the sound, calls finishBoosting to raise the
 * volumes to maximum and swaps the button for a result card. The canExit flag, shared with
 * onBackPressed, blocks leaving until that moment.
 */
package bellatec.highvolumebosster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import bellatec.highvolumebosster.animation.BaseCreative;
import bellatec.highvolumebosster.animation.BaseObjectAnimator;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

/**
 * Transparent overlay that plays a boost animation over the launcher icon that started it, raises
 * the chosen audio streams to their maximum, then shows a result card.
 */
public class ShortcutActivity extends Activity {
    /**
     * Screen bounds from the launching intent; every position given to the button is taken from
     * their left and top.
     */
    private Rect mRect;
    private AudioManager mgr;
    /**
     * Level of the chosen stream or streams as a whole percentage of maximum, set by
     * calculationBooster and read once when the result text is built.
     */
    int percent;
    /**
     * Raw volume level, or for mode 5 the sum of five streams' levels, from which percent is
     * derived.
     */
    int current;
    /**
     * Layout of the result card once it replaces the button: centred in the root with 25sdp side
     * margins.
     */
    private RelativeLayout.LayoutParams paramsAddSuccess;
    int boosted;
    /**
     * Sound played when the boost ends; created and prepared by calculationBooster, and released
     * by its own completion listener.
     */
    MediaPlayer mPlayer;
    /**
     * Gate for onBackPressed; false until the last spin ends, so back presses during the animation
     * do nothing.
     */
    boolean canExit;

    /**
     * Ring image turned by all three rotation stages; it sits above the button image in the same
     * frame.
     */
    private ImageView imvRotation;
    private FrameLayout dialogSuccess;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without source bounds there is nowhere to place the button, so the activity ends at
        // once; the return keeps the rest of onCreate from reading a null mRect.
        mRect = getIntent().getSourceBounds();
        if (mRect == null) {
            finish();
            return;
        }
        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1f;
        // With no dimming, the screen behind stays fully visible around the overlay.
        attributes.dimAmount = .0f;
        attributes.type = WindowManager.LayoutParams.TYPE_PHONE;
        // This is an assignment, not a bitwise or, so these three flags replace any flags the
        // window already had.
        attributes.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        attributes.x = 0;


        final RelativeLayout rootLayout = new RelativeLayout(ShortcutActivity.this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayoutParams.leftMargin = mRect.left;
        rootLayout.setLayoutParams(rootLayoutParams);

        paramsAddSuccess = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsAddSuccess.addRule(RelativeLayout.CENTER_IN_PARENT);
        paramsAddSuccess.leftMargin = getResources().getDimensionPixelSize(R.dimen._25sdp);
        paramsAddSuccess.rightMargin = getResources().getDimensionPixelSize(R.dimen._25sdp);


        final FrameLayout frBoosterMain = new FrameLayout(this);
        RelativeLayout.LayoutParams lpBoosterMain = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen._70sdp),
                getResources().getDimensionPixelSize(R.dimen._70sdp));
        // The 70sdp frame starts at the icon's top-left corner; the same margins are set again
        // just before the frame is added.
        lpBoosterMain.leftMargin = mRect.left;
        lpBoosterMain.topMargin = mRect.top;

        ImageView imvButton = new ImageView(this);
        FrameLayout.LayoutParams lpButton = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen._50sdp),
                getResources().getDimensionPixelSize(R.dimen._50sdp));
        lpButton.gravity = Gravity.CENTER;
        imvButton.setLayoutParams(lpButton);
        imvButton.setImageResource(R.drawable.btt_booster);

        imvRotation = new ImageView(this);
        FrameLayout.LayoutParams lpRotation = new FrameLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen._70sdp),
                getResources().getDimensionPixelSize(R.dimen._70sdp));
        imvRotation.setLayoutParams(lpRotation);
        imvRotation.setImageResource(R.drawable.home_light);
        canExit = false;
        // The index order puts imvRotation (index 1) on top of imvButton, so the ring is drawn
        // over the button.
        frBoosterMain.addView(imvButton, 0);
        frBoosterMain.addView(imvRotation, 1);

        final BaseCreative mBooster = new BaseCreative();
        // Entry effect: fade and scale from 0.2 to full size, each over 1000 ms, started together.
        final ObjectAnimator animator0 = ObjectAnimator
                .ofFloat(frBoosterMain, BaseObjectAnimator.ALPHA, 0.2f, 1f);
        animator0.setDuration(1000);
        final ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(frBoosterMain, BaseObjectAnimator.SCALE_X, 0.2f, 1f);
        final ObjectAnimator animator2 = ObjectAnimator
                .ofFloat(frBoosterMain, BaseObjectAnimator.SCALE_Y, 0.2f, 1f);

        // Must run before the result text below is built, because that text reads percent, and
        // before the final stage starts mPlayer.
        calculationBooster();

        animator1.setDuration(1000);
        animator2.setDuration(1000);

        mBooster.addAnimator(animator0);
        mBooster.addAnimator(animator1);
        mBooster.addAnimator(animator2);
        mBooster.startAnimationTogether();
        mBooster.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // When the grow stage ends, three spin stages are built and chained: fast, then slow,
            // then final. Each one turns from 0 through whole turns (5400, 2160 and 6480 degrees
            // are 15, 6 and 18 turns), so each restart from 0 shows no jump.
            @Override
            public void onAnimationEnd(Animator animator) {
                final BaseCreative mRotationFinal = new BaseCreative();
                final ObjectAnimator animatorRotationFinal = ObjectAnimator
                        .ofFloat(imvRotation, BaseObjectAnimator.ROTATION, 0, 6480);
                // 18 turns in 2000 ms, the fastest stage at 9 turns per second. Together with the
                // 1000 ms grow, the 2000 ms fast stage and the 1000 ms slow stage, the whole
                // sequence takes about 6000 ms.
                mRotationFinal.setDuration(2000);
                mRotationFinal.addAnimator(animatorRotationFinal);
                mRotationFinal.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Exit is allowed before the card appears, so the card's buttons, which go
                        // through onBackPressed, always close the activity.
                        canExit = true;
                        // The sound starts first, and finishBoosting then raises the streams of
                        // the same saved mode to maximum.
                        mPlayer.start();
                        finishBoosting();
                        // The button frame is removed and the card takes index 0 with
                        // paramsAddSuccess, which replace the layout params given to it in
                        // onCreate.
                        rootLayout.removeView(frBoosterMain);
                        rootLayout.addView(dialogSuccess, 0, paramsAddSuccess);

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                final BaseCreative mRotation = new BaseCreative();

                final ObjectAnimator animatorRotationSlow = ObjectAnimator
                        .ofFloat(imvRotation, BaseObjectAnimator.ROTATION, 0, 2160);
                // 6 turns in 1000 ms; this stage starts only when the fast stage ends, and it
                // starts the final stage when it ends.
                mRotation.setDuration(1000);

                mRotation.addAnimator(animatorRotationSlow);
                mRotation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mRotationFinal.startAnimationTogether();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });


                final BaseCreative mRotationFast = new BaseCreative();

                final ObjectAnimator animatorRotation = ObjectAnimator
                        .ofFloat(imvRotation, BaseObjectAnimator.ROTATION, 0, 5400);
                // 15 turns in 2000 ms; this is the only stage started right here, while the other
                // two wait on listeners.
                mRotationFast.setDuration(2000);

                mRotationFast.addAnimator(animatorRotation);
                mRotationFast.startAnimationTogether();
                mRotationFast.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mRotation.startAnimationTogether();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The card is built now, during onCreate, so it already exists when the final spin's
        // listener adds it.
        this.dialogSuccess = new FrameLayout(this);
        RelativeLayout.LayoutParams lpDialogSuccess = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                300);
        // Inflated with the card frame as parent for its layout params but not attached, then
        // added explicitly below.
        final View viewSuccess = LayoutInflater.from(ShortcutActivity.this).inflate(R.layout.dialog_success_home, this.dialogSuccess, false);
        ImageView imvCancle = viewSuccess.findViewById(R.id.imv_cancle);
        imvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canExit is already true whenever the card is visible, so this finishes the
                // activity.
                onBackPressed();
            }
        });
        TextView txvResult = viewSuccess.findViewById(R.id.txv_result);
        // Shows the gap to maximum: percent 60 gives "Boosted 40 %", and a stream already at
        // maximum gives 0.
        txvResult.setText("Volume Booster : Boosted " + (100 - percent) + " %");

        LinearLayout llGoApp = viewSuccess.findViewById(R.id.ll_go_app);
        llGoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back path finishes this overlay, and the main screen is then opened.
                onBackPressed();
                Intent mainIntent = new Intent(ShortcutActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });
        this.dialogSuccess.addView(viewSuccess);
        this.dialogSuccess.setLayoutParams(lpDialogSuccess);

        lpBoosterMain.leftMargin = mRect.left;
        lpBoosterMain.topMargin = mRect.top;
        frBoosterMain.setLayoutParams(lpBoosterMain);
        // setBackground needs API 16, which the JELLY_BEAN requirement on onCreate reflects.
        frBoosterMain.setBackground(getResources().getDrawable(R.drawable.boost_btn_bg));
        rootLayout.addView(frBoosterMain);

        // The window's own attributes object, with the flags set above, is passed as the root's
        // layout params when the root is added to the content.
        window.addContentView(rootLayout, attributes);


    }

    /**
     * Reads the saved mode (5 when nothing is saved), stores current and percent for that mode and
     * prepares mPlayer on a matching stream. Percent uses integer division: level 7 of maximum 15
     * gives 700 / 15 = 46. A mode outside 0 to 5 matches no case, which leaves current and percent
     * unchanged and the player on its default stream.
     */
    @SuppressLint("WrongConstant")
    public void calculationBooster() {
        Log.e("test","vao calculationBooster");
        // create returns a player that is already prepared, so it has to be stopped before it can
        // be prepared again.
        mPlayer = MediaPlayer.create(ShortcutActivity.this, R.raw.ringtone);
        // A stream type takes effect at the next prepare, which follows the switch below.
        mPlayer.stop();
        // The player frees itself after one full play; in this class it is started only once, when
        // the boost ends.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentMode = SharedPreferencesUtil.getTagValueInt(ShortcutActivity.this, "CURRENT_MODE", 5);
        Log.e("test", "currentMode = " + currentMode);
        switch (currentMode) {
            case 0:
                current = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                percent = (current * 100) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                break;
            case 1:
                current = mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                percent = (current * 100) / mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                mPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                break;
            case 2:
                current = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                percent = (current * 100) / mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                break;
            case 3:
                current = mgr.getStreamVolume(AudioManager.STREAM_RING);
                percent = (current * 100) / mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                mPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                break;
            case 4:
                current = mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                percent = (current * 100) / mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                break;
            case 5:
                Log.e("test", "dang tinh toan cho current 5");
                current = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                current += mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                current += mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                current += mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                current += mgr.getStreamVolume(AudioManager.STREAM_RING);
                // The summed level against the summed maxima: 45 of 75 gives 60.
                percent = (current * 100) / (mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        + mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
                        + mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)
                        + mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                        + mgr.getStreamMaxVolume(AudioManager.STREAM_RING));
                // Mode 5 measures five streams but plays the sound on the music stream.
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                break;
        }
        // A failed prepare is only logged and does not stop onCreate.
        try {
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the stream or streams for the saved mode to their maximum. With flags 0, no system
     * volume UI is shown. The mode is read again here, so it matches calculationBooster only if it
     * has not changed in the meantime.
     */
    public void finishBoosting() {
        int currentMode = SharedPreferencesUtil.getTagValueInt(ShortcutActivity.this, "CURRENT_MODE", 5);
        switch (currentMode) {
            case 0:
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                break;
            case 1:
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
                break;
            case 2:
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
                break;
            case 3:
                mgr.setStreamVolume(AudioManager.STREAM_RING, mgr.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                break;
            case 4:
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                break;
            // Mode 5 raises the same five streams that calculationBooster summed.
            case 5:
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                mgr.setStreamVolume(AudioManager.STREAM_RING, mgr.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Until canExit is set, back presses are swallowed and the overlay stays for the whole
        // animation.
        if (canExit) {
            super.onBackPressed();
        }

    }
}
