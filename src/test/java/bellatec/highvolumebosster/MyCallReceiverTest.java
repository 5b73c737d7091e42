/*
 * Sends phone-state broadcasts to the call receiver that MainActivity registers and checks when a
 * missed-call notification is posted. setUp resets the receiver's static flags, starts the
 * activity and sets a low ring volume. call sends the states in order, runs the looper to deliver
 * them and returns notification 1 or null. One test follows the notification's open and swipe
 * intents and the FIRSTMISS flag; the other covers the cases that post nothing.
 */
package bellatec.highvolumebosster;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
import static android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The missed-call notification, through the receiver MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class MyCallReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        // These flags carry a call's progress from one broadcast to the next, so a call from a
        // previous test must not leak in.
        MyCallReceiver.isRinging = false;
        MyCallReceiver.isReceived = false;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Volume 1 counts as low, which is needed for a notification.
        am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
    }

    /** Sends the phone states in turn and returns notification 1, if posted. */
    private Notification call(String... states) {
        for (String state : states) {
            app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void missedCallAtLowRingVolumeNotifies() {
        // Ringing followed by idle, with no off-hook between them, is a missed call.
        Notification n = call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The delete intent holds a stack of intents; the last one names the screen opened when
        // the notification is swiped.
        Intent[] swiped = shadowOf(n.deleteIntent).getSavedIntents();
        assertEquals(NoneActivity.class.getName(), swiped[swiped.length - 1].getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.isTagEnable(app, "FIRSTMISS", false));
        // NoneActivity finishes as soon as it is created and clears FIRSTMISS, so a later missed
        // call can notify again.
        assertTrue(Robolectric.buildActivity(NoneActivity.class).setup().get().isFinishing());
        assertFalse(SharedPreferencesUtil.isTagEnable(app, "FIRSTMISS", true));
        // Opening with the notification's own intent shows the mode screen.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(opened.getFragmentManager().findFragmentById(R.id.frame_container) instanceof FragmentMode);
    }

    @Test
    public void noNotificationWhenOffBlockedLoudOrAnswered() {
        // Each block turns on one condition that must block the post: notifications disabled,
        // FIRSTMISS already set, a loud ring, or an answered call.
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", false);
        assertNull(call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE));
        SharedPreferencesUtil.setTagEnable(app, "ENABLE_NOTI", true);
        SharedPreferencesUtil.setTagEnable(app, "FIRSTMISS", true);
        assertNull(call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE));
        SharedPreferencesUtil.setTagEnable(app, "FIRSTMISS", false);
        // A third of the maximum, rounded down, already counts as loud.
        am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamMaxVolume(AudioManager.STREAM_RING) / 3, 0);
        assertNull(call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE));
        am.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        assertNull(call(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE));
        // The same call without the off-hook does notify, so the answer alone blocked the post
        // before.
        assertNotNull(call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE));
    }
}
