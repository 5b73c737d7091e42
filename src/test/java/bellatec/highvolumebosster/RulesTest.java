/*
 * Checks fixed rules: the time and frequency formatters, BaseCreative's duration and listener
 * handling, and SharedPreferencesUtil's defaults and persistence. The preference test relies on
 * the constructor filling the static mSP and mEditor that the static getters and setters use. It
 * mimics a restart by clearing them.
 */
package bellatec.highvolumebosster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bellatec.highvolumebosster.animation.BaseCreative;
import bellatec.highvolumebosster.animation.BaseObjectAnimator;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;
import bellatec.highvolumebosster.utils.Utilities;

import static java.lang.Integer.parseInt;
import static org.junit.Assert.*;

/** The rules of utils.Utilities, animation.BaseCreative and utils.SharedPreferencesUtil. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void timesAndBandLabels() {
        // 65999 ms is 65 whole seconds; the leftover 999 ms are dropped, giving 1:05.
        assertEquals("1:05", Utilities.milliSecondsToTimer(65999));
        // 3725000 ms is 1 h 2 min 5 s, and the hours add a leading field.
        assertEquals("1:02:05", Utilities.milliSecondsToTimer(3725000));
        // 99 % of 30000000 ms is 29700000 ms.
        assertEquals(29700000, Utilities.progressToTimer(99, 30000000));
        // Below 1000 the label stays in Hz; 3600 gives 3.6kHz and 14000 gives 14kHz with no
        // trailing .0.
        assertEquals("910Hz", Utilities.changerTitleNumberHZ(910));
        assertEquals("3.6kHz", Utilities.changerTitleNumberHZ(3600));
        assertEquals("14kHz", Utilities.changerTitleNumberHZ(14000));
    }

    @Test
    public void creativeKeepsItsDurationAndLateListeners() {
        View view = new View(app);
        final long start = SystemClock.uptimeMillis();
        final long[] ended = {-1};
        BaseCreative creative = new BaseCreative();
        creative.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, 80f, 0f));
        creative.setDuration(900);
        creative.startAnimationTogether();
        // Added after the start, yet it must still be told of the end.
        creative.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ended[0] = SystemClock.uptimeMillis() - start;
            }
        });
        // Robolectric's frames move the clock on: the end's time tells the duration used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An end between 900 and 999 ms shows the 900 ms set on the group was the one used.
        assertTrue(ended[0] + " ms", ended[0] >= 900 && ended[0] < 1000);
        // The animation stopped on its end value, 0.
        assertEquals(0f, view.getTranslationX(), 0f);
    }

    @Test
    public void preferencesDefaultsAndOneFileAcrossRestart() {
        new SharedPreferencesUtil(app);
        // The four numeric defaults come back as strings and must sum to 0.
        assertEquals(0, parseInt(SharedPreferencesUtil.getnumnberProgressBassBooster())
                + parseInt(SharedPreferencesUtil.getnumnberProgressVirtualize())
                + parseInt(SharedPreferencesUtil.getpositionPresetEqualizer())
                + parseInt(SharedPreferencesUtil.getnumnbernumberPresetReverb()));
        // Defaults: the equalizer is on, the custom preset is off and the tutorial is still to be
        // shown.
        assertTrue(SharedPreferencesUtil.getturnON_OFEQUALIZER().equals("1"));
        assertFalse(SharedPreferencesUtil.getOn_SPPreIsCustomEqualizer().equals("1"));
        assertTrue(SharedPreferencesUtil.getTuts());
        SharedPreferencesUtil.setTuts(false);
        SharedPreferencesUtil.setTagValueInt(app, "CURRENT_MODE", 4);
        // As after a restart: the statics are gone until a screen makes a new instance.
        SharedPreferencesUtil.mSP = null;
        SharedPreferencesUtil.mEditor = null;
        // The new instance must read the same file that setTuts and setTagValueInt wrote before.
        new SharedPreferencesUtil(app);
        assertFalse(SharedPreferencesUtil.getTuts());
        assertEquals(4, SharedPreferencesUtil.mSP.getInt("CURRENT_MODE", -1));
    }
}
