/*
 * Checks two background behaviours under Robolectric, both driven by broadcasts. The first test
 * destroys SupportService directly and expects a start of it to be queued. It then turns
 * notifications off on the settings screen and expects no restart after a second destroy. The
 * second test lowers the music volume through musicVolume and expects notification 2 only below a
 * third of the maximum. It checks that the notification's tap opens FragmentBooster, and that no
 * notification is posted once ENABLE_NOTI is false.
 */
package bellatec.highvolumebosster;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import bellatec.highvolumebosster.service.SupportService;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SupportService comes back after it is destroyed, and low volume notifies, while notifications are on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void destroyedSupportServiceIsStartedAgainUntilSwitchedOff() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowApplication s = shadowOf(app);
        // Clears services started during setup, so the next queued start can only come from the
        // destroy.
        s.clearStartedServices();
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1).destroy();
        // The restart broadcast is handled on the main looper, so the looper must be idled before
        // the queue is read.
        ShadowLooper.idleMainLooper();
        assertEquals(SupportService.class.getName(), s.getNextStartedService().getComponent().getClassName());
        // A tap on the notification switch turns it off; after the second destroy, no start is
        // queued.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.notification_on_off).performClick();
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1).destroy();
        ShadowLooper.idleMainLooper();
        assertNull(s.getNextStartedService());
    }

    /** Sets the music volume, sends the volume change and returns the volume notification, if posted. */
    private Notification musicVolume(int volume) {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification is cancelled after it is read, so each call sees only what its own
        // volume change posted.
        Notification n = shadowOf(nm).getNotification(2);
        nm.cancelAll();
        return n;
    }

    @Test
    public void lowMusicVolumeNotifiesAndItsTapOpensTheBooster() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Uses integer division. With a music maximum of 15, third is 5: volume 5 posts nothing,
        // and 4 posts the notification.
        int third = ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3;
        assertNull(musicVolume(third));
        // The tap's intent carries FROM_NOTI_CHANGE_VOLUME, which makes the new MainActivity open
        // on FragmentBooster.
        Intent open = shadowOf(musicVolume(third - 1).contentIntent).getSavedIntent();
        assertTrue(open.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(opened.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentBooster);
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        assertNull(musicVolume(0));
    }
}
