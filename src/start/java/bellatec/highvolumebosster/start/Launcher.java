/*
 * Runs the app on the JVM under Robolectric from the command line. main stores the step list in
 * the start.taps property, runs the single test start through JUnit, and exits 0 only if it
 * passes. start opens the launcher activity, then for each step either taps a view or simulates a
 * device event, and follows any activity that step starts. It ends by drawing the shown window to
 * target/start.png. settle runs after every open and step: it turns each service start the app
 * requested into a started controller kept in running, which kill later destroys, then drains the
 * main looper.
 */
package bellatec.highvolumebosster.start;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import bellatec.highvolumebosster.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this host: opens the manifest's launcher activity as a launcher does, creates
 * the services the app starts as Android would, takes the steps named in -Dtaps (comma separated),
 * prints the screen shown and writes target/start.png. A step is a view id name to tap, or one of
 * what the device does: ring=N or music=N (set that volume, as the volume keys do), call=RINGING,
 * call=OFFHOOK or call=IDLE (the phone state), notification=N or swipe=N (tap or swipe away
 * notification N), kill=SupportService (the system destroys that running service).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Only the first argument is used. With none, the step list is empty, so only the launch
     * screen is described and captured.
     */
    public static void main(String[] args) {
        // Must be set before JUnit runs, because start reads the property.
        System.setProperty("start.taps", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            // Each failure's stack trace goes to stderr; the exit code carries whether the run
            // passed.
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent a home-screen launcher uses, resolved from the manifest's launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(launch);
        // Steps are split on commas. Blank entries, from an empty property or a trailing comma,
        // are skipped.
        for (String tap : System.getProperty("start.taps").split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            Intent next;
            // A step with "=" is a device event. For example, "music=5" splits into {"music",
            // "5"}: step[0] names the event and step[1] gives its value.
            if (tap.contains("=")) {
                next = device(tap.trim().split("="), app);
            } else {
                // The id name is resolved at run time through resources, and only views in the
                // current activity's window are searched.
                View view = activity.findViewById(app.getResources().getIdentifier(tap.trim(), "id", app.getPackageName()));
                System.out.println("tap " + tap.trim());
                view.performClick();
                settle();
                // Robolectric does not launch a started activity itself, so the tap's result is
                // taken from the shadow's queue.
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                // An activity that closes at once leaves the one under it shown.
                Activity opened = open(next);
                activity = opened.isFinishing() ? activity : opened;
            } else {
                // No new screen, so the same activity is described again to show what the step
                // changed.
                describe(activity);
            }
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image is exactly the window as
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Service controllers keyed by simple class name. settle fills it and kill removes from it; a
     * second start of the same class replaces the earlier entry.
     */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    /** Takes one device step; returns the intent a notification opens, if any. */
    private Intent device(String[] step, Application app) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = null;
        switch (step[0]) {
            case "ring":
            case "music":
                AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
                // Sets the stream with no UI flags, then sends the volume-changed broadcast itself
                // so receivers listening for it react as they would to the keys.
                am.setStreamVolume(step[0].equals("ring") ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC, Integer.parseInt(step[1]), 0);
                app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
                break;
            case "call":
                // The state string is passed as given, so RINGING, OFFHOOK and IDLE arrive as
                // TelephonyManager's EXTRA_STATE values.
                app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, step[1]));
                break;
            case "notification":
            case "swipe":
                int id = Integer.parseInt(step[1]);
                Notification n = shadowOf(nm).getNotification(id);
                // A swipe fires the notification's delete intent and a tap fires its content
                // intent. The last saved intent is returned as the one that opens.
                Intent[] intents = shadowOf(step[0].equals("swipe") ? n.deleteIntent : n.contentIntent).getSavedIntents();
                opened = intents[intents.length - 1];
                // A swipe always removes the notification. A tap removes it only when it was
                // posted with FLAG_AUTO_CANCEL, as the status bar does.
                if (step[0].equals("swipe") || (n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(id);
                }
                break;
            case "kill":
                // The controller is removed as it is destroyed, so a restarted instance is tracked
                // afresh when settle creates it.
                running.remove(step[1]).destroy();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
        System.out.println("step " + String.join("=", step));
        settle();
        // Prints every notification still posted after the step, by id, with its title or, when it
        // has none, its ticker text.
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            System.out.println("notification " + posted.getId() + ": " + (title != null ? title : n.tickerText));
        }
        return opened;
    }

    private Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component; its class is loaded and checked to be an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the lifecycle through resume and makes the activity visible, so it is laid
        // out before it is described.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        describe(activity);
        return activity;
    }

    private void describe(Activity activity) {
        // The fragment in frame_container, if any, names which screen the activity shows.
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.frame_container);
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "")
                + (shown != null ? " showing " + shown.getClass().getSimpleName() : ""));
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Stream volumes are printed in a fixed order: music, system, notification, ring, alarm.
        System.out.println("volumes: music " + am.getStreamVolume(AudioManager.STREAM_MUSIC)
                + ", system " + am.getStreamVolume(AudioManager.STREAM_SYSTEM)
                + ", notification " + am.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
                + ", ring " + am.getStreamVolume(AudioManager.STREAM_RING)
                + ", alarm " + am.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    /**
     * Creates each service the app started, then lets the main looper run for a second while
     * background tasks finish.
     */
    private void settle() throws Exception {
        Intent started;
        // Loops until the queue is empty, so services started from another service's onCreate or
        // onStartCommand are created too.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("service started: " + type.getSimpleName());
            // Each service is created and sent one start command with flags 0 and startId 1.
            running.put(type.getSimpleName(), Robolectric.buildService(type, started).create().startCommand(0, 1));
        }
        // Ten rounds of 20 ms real sleep plus 100 ms of looper time, about 1 s of looper clock in
        // all. The sleep lets background threads progress; the looper time runs their posted
        // results and delayed messages.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
