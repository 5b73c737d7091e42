/*
 * Drives MainActivity under Robolectric and checks what its start sets up: the booster screen in
 * the fragment container, the bar colours, two started services and three receivers. The helpers
 * work as a set. open builds and resumes the activity, then runs 100 ms of the main looper. tap
 * clicks a view and commits only the pending fragment swap. shown reads the class now in the
 * container. Later tests check menu taps, the screen picked by notification extras, and that the
 * mode screen's bars read and write the audio streams.
 */
package bellatec.highvolumebosster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main menu, opening from a notification, and the mode screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application, so the shadow's records of started services
     * and registered receivers start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static state outlives a test in the same JVM, so it is reset before any activity is
        // built.
        Constant.currentPos = 0;
        // The equalizer reads the service MainActivity started; Android would have created it.
        Robolectric.buildService(MusicPlayerService.class).create();
    }

    /**
     * A null intent gives a plain launch; the 100 ms of looper time let work posted during start
     * run before any assertion.
     */
    private static Activity open(Intent intent) {
        Activity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return a;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Only works once the container holds a fragment, which open's start ensures.
     */
    private static Class<?> shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the swap alone: idling would also play the booster's slide-in to its end.
        a.getFragmentManager().executePendingTransactions();
    }

    @Test
    public void startShowsBoosterStartsServicesAndRegistersReceivers() {
        Activity a = open(null);
        assertEquals(FragmentBooster.class, shown(a));
        assertEquals(a.getColor(R.color.color_status_bar), a.getWindow().getStatusBarColor());
        assertEquals(a.getColor(R.color.color_nagava), a.getWindow().getNavigationBarColor());
        ShadowApplication s = shadowOf(app);
        // getNextStartedService pops records in start order, so this also checks that the music
        // service starts before the support service.
        assertEquals(MusicPlayerService.class.getName(), s.getNextStartedService().getComponent().getClassName());
        assertEquals("bellatec.highvolumebosster.service.SupportService", s.getNextStartedService().getComponent().getClassName());
        List<String> got = new ArrayList<>();
        // Each receiver is recorded as class name plus its filter's first action; containsAll
        // allows extra receivers, and the message lists all found.
        for (ShadowApplication.Wrapper w : s.getRegisteredReceivers()) {
            got.add(w.broadcastReceiver.getClass().getSimpleName() + " " + w.intentFilter.getAction(0));
        }
        assertTrue(got.toString(), got.containsAll(Arrays.asList("RestartServiceReceiver YouWillNeverKillMe",
                "VolumeBroadcast android.media.VOLUME_CHANGED_ACTION", "MyCallReceiver android.intent.action.PHONE_STATE")));
    }

    @Test
    public void menuSwapsFragmentsOnlyWhileMenuIsFree() {
        Activity a = open(null);
        tap(a, R.id.layout_mode);
        assertEquals(FragmentMode.class, shown(a));
        // Coming from the mode screen the booster slides in; the menu waits for the slide's end.
        tap(a, R.id.layout_volume);
        assertEquals(FragmentBooster.class, shown(a));
        tap(a, R.id.layout_equalizer);
        // Ignored, since the booster's slide-in is still running and the menu is not free yet.
        assertEquals(FragmentBooster.class, shown(a));
        // Runs the main-looper work due now, which is expected to end the slide so the next tap is
        // taken.
        idle(0);
        tap(a, R.id.layout_equalizer);
        assertEquals(FragmentEqualizer.class, shown(a));
        tap(a, R.id.layout_visualizer);
        // The visualizer item starts a separate activity instead of swapping a fragment.
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationIntentsPickTheScreen() {
        // Set first so the test can see that opening from the missed-call notification clears it.
        SharedPreferencesUtil.setTagEnable(app, "FIRSTMISS", true);
        Activity a = open(new Intent().putExtra("FROM_NOTI_CALL", true).putExtra("FROM", "RSActivity"));
        assertEquals(FragmentMode.class, shown(a));
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "FIRSTMISS", true));
        // The FROM extra alone, here in lower case, leads to the equalizer.
        assertEquals(FragmentEqualizer.class, shown(open(new Intent().putExtra("FROM", "rsactivity"))));
        // The volume-change flag with the same FROM leads back to the booster.
        assertEquals(FragmentBooster.class, shown(open(new Intent()
                .putExtra("FROM_NOTI_CHANGE_VOLUME", true).putExtra("FROM", "RSActivity"))));
    }

    @Test
    public void modeBarsShowAndSetTheirStreams() {
        Activity a = open(null);
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Set before the mode screen opens, so the ring bar must read it when it is created.
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        tap(a, R.id.layout_mode);
        SeekBar ring = a.findViewById(R.id.mode_ring).findViewById(R.id.my_sb);
        assertEquals(3, ring.getProgress());
        // The ring bar's range is expected to follow the ring stream's maximum, 7 here.
        assertEquals(7, ring.getMax());
        ((SeekBar) a.findViewById(R.id.mode_media).findViewById(R.id.my_sb)).setProgress(12);
        // The media bar was moved to 12 just above; the music stream must follow at once.
        assertEquals(12, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
