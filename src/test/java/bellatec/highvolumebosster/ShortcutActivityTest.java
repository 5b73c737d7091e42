/*
 * Robolectric tests for ShortcutActivity, which is started by the shortcut intent with a mode
 * saved in shared preferences and the icon's on-screen bounds. Each case builds the activity
 * through boost, then advances the main looper with idle so posted work finishes before stream
 * volumes, the player and the result text are checked. Clicks then confirm that cancel finishes
 * the activity, that the app link starts MainActivity and finishes, and that missing bounds close
 * it at once.
 */
package bellatec.highvolumebosster;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen shortcut's boost. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private static final String ACTION = "com.loudsound.bassbooster.volumebooster.shortcut";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * Gives the ringtone resource a 60000 ms duration and no preparation delay, so the activity's
     * player can start as soon as it is created.
     */
    @Before
    public void setUp() {
        // Robolectric's MediaPlayer.create(context, resId) plays "android.resource://<package>/<resId>".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
                + "/" + R.raw.ringtone), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private ShortcutActivity boost(int mode, Rect bounds) {
        // The mode must be stored before the activity is built, since it is read during setup.
        SharedPreferencesUtil.setTagValueInt(app, "CURRENT_MODE", mode);
        Intent intent = new Intent(ACTION);
        intent.setSourceBounds(bounds);
        return Robolectric.buildActivity(ShortcutActivity.class, intent).setup().get();
    }

    /**
     * Delayed posts on the main looper run only when this moves its clock forward.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void boostRaisesTheModesStreamsThenOffersCancelOrApp() {
        // Starting ring at 3 lets the test see the boost raise it to 7 in mode 3.
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        ShortcutActivity a = boost(3, new Rect(40, 60, 140, 160));
        idle(6500);
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(a.mPlayer.isPlaying());
        assertEquals("Volume Booster : Boosted 58 %", ((TextView) a.findViewById(R.id.txv_result)).getText().toString());
        a.findViewById(R.id.imv_cancle).performClick();
        assertTrue(a.isFinishing());

        a = boost(5, new Rect(0, 0, 90, 90));
        idle(6500);
        for (int stream : new int[]{AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
                AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM}) {
            // A stream whose maximum is below 15 is expected at its own maximum.
            assertEquals(Math.min(15, am.getStreamMaxVolume(stream)), am.getStreamVolume(stream));
        }
        a.findViewById(R.id.ll_go_app).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutIconBoundsItCloses() {
        assertTrue(boost(5, null).isFinishing());
    }
}
