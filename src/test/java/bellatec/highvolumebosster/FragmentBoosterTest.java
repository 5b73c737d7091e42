/*
 * Drives the booster fragment in MainActivity and boosterActivity against Robolectric's
 * AudioManager. Each test saves CURRENT_MODE and builds a new activity. It then reads the
 * BoosterView from the fragment in frame_container, taps it, and advances the main looper clock to
 * watch the chosen stream step upward. The positions used are 0 for media, 3 for ring, 4 for alarm
 * and 5 for all streams.
 */
package bellatec.highvolumebosster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;

/** The booster screen in MainActivity and in boosterActivity. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBoosterTest {
    /**
     * The five streams checked after an all-streams boost.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        // Static state survives between tests in one JVM, so each test starts from 0.
        Constant.currentPos = 0;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The booster screen of a new activity, with mode saved as CURRENT_MODE (-1: none). */
    private View open(Class<? extends Activity> type, int mode) {
        // -1 leaves whatever was saved before, so a reopened screen shows the previous choice.
        if (mode >= 0) {
            SharedPreferencesUtil.setTagValueInt(app, "CURRENT_MODE", mode);
        }
        Activity a = Robolectric.buildActivity(type).setup().get();
        // Runs messages already due, so the fragment finishes setting its first state.
        idle(0);
        return a.getFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private static BoosterView dial(View screen) {
        return (BoosterView) screen.findViewById(R.id.imv_booster_all);
    }

    @Test
    public void spinnerChoiceIsStoredAndShownAgain() {
        Spinner spinner = (Spinner) open(MainActivity.class, -1).findViewById(R.id.spn_type_booster);
        // Set after the first screen: opened without a saved mode it writes "all"'s level to every stream.
        am.setStreamVolume(AudioManager.STREAM_ALARM, 4, 0);
        spinner.setSelection(4);
        idle(0);
        assertEquals(4, SharedPreferencesUtil.getTagValueInt(app, "CURRENT_MODE", -1));
        View screen = open(MainActivity.class, -1);
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spn_type_booster)).getSelectedItemPosition());
        // The reopened dial shows the alarm stream's live level, 4.
        assertEquals(4, dial(screen).getProgress());
    }

    @Test
    public void tapBoostsStepByStepToMusicMaxOnce() {
        am.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        BoosterView dial = dial(open(MainActivity.class, 3));
        // The dial starts at the ring stream's live level, 2.
        assertEquals(2, dial.getProgress());
        dial.performClick();
        // 10 ms lets only the first step run: one level per step, 2 to 3.
        idle(10);
        assertEquals(3, dial.getProgress());
        assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
        // A second tap while boosting would start a second chain of steps.
        dial.performClick();
        // After 700 ms only one more step has run, so the level is 4, not 5.
        idle(700);
        assertEquals(4, dial.getProgress());
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_RING));
        idle(10000);
        // The asserted end state: the dial shows the music maximum, ring reads 7, and music stays
        // at 0.
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), dial.getProgress());
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void allRaisesEveryStreamAndFullStreamStays() {
        am.setStreamVolume(AudioManager.STREAM_ALARM, 7, 0);
        BoosterView dial = dial(open(MainActivity.class, 4));
        dial.performClick();
        idle(10000);
        // Alarm was already 7, and the dial still reads 7 after the boost.
        assertEquals(7, dial.getProgress());
        // A full stream keeps its level while the others are raised to it.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        dial = dial(open(boosterActivity.class, 5));
        // Opening the all-streams screen leaves music at 15.
        assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        dial.performClick();
        idle(10000);
        for (int stream : STREAMS) {
            assertEquals(am.getStreamMaxVolume(stream), am.getStreamVolume(stream));
        }
    }

    @Test
    public void boostStartsFromTheLiveVolumeAndAgainAfterAPause() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        BoosterView dial = dial(main.get().getFragmentManager().findFragmentById(R.id.frame_container).getView());
        // The spinner's first selection is media.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        dial.performClick();
        idle(10);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After pause and resume, the next tap boosts again from the live level 4 up to the
        // maximum, 15.
        main.pause().resume();
        dial.performClick();
        idle(10000);
        assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
