/*
 * Posts a notification for a call that rang, was never answered and came in while the ring volume
 * was low, by following phone-state broadcasts through ringing, off-hook and idle. The RINGING and
 * OFFHOOK states only set flags; the IDLE state decides whether a notification is due and then
 * clears them. The flags are static, so every instance of this receiver shares them and they last
 * between broadcasts. The FIRSTMISS preference allows one notification at a time: it is set when
 * one is posted, and NoneActivity clears it.
 */
package bellatec.highvolumebosster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

public class MyCallReceiver extends BroadcastReceiver {
    /**
     * Set on RINGING and cleared on IDLE, so the IDLE branch knows the call came in rather than
     * going out.
     */
    public static boolean isRinging = false;
    static String callerPhoneNumber;
    static boolean isReceived = false;
    boolean showed = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        // While the ENABLE_NOTI preference is off, nothing is recorded, and the flags keep
        // whatever they held before.
        if (SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (stateStr != null){
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    isRinging = true;
                    callerPhoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }

                // OFFHOOK means the call was picked up, which rules out a missed call when IDLE
                // arrives.
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    isReceived = true;
                }

                if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    if (isRinging && !isReceived && !SharedPreferencesUtil.isTagEnable(context, "FIRSTMISS", false)) {
                        // Integer division sets the threshold: with a maximum ring volume of 7 the
                        // limit is 7 / 3 = 2, so only volumes 0 and 1 qualify.
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Missed call while the ringer volume is below a third of its maximum
                        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) < audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) / 3) {

                            Log.e("test_noti", "show noti from missed call");
                            Notification notification = new Notification(R.drawable.volume_icon, "Custom Notification", System.currentTimeMillis());
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_miss_call);
                            Intent mainIntent = new Intent(context, MainActivity.class);
                            mainIntent.putExtra("FROM_NOTI_CALL", true);
                            notification.contentIntent = PendingIntent.getActivity(context, 0, mainIntent, 0);

                            // Xoa~ khi noti mat`
                            Intent noneIntent = new Intent(context, NoneActivity.class);
                            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                            taskStackBuilder.addParentStack(NoneActivity.class);
                            taskStackBuilder.addNextIntent(noneIntent);
                            // deleteIntent fires when the user dismisses the notification and
                            // starts NoneActivity, which clears FIRSTMISS and closes at once.
                            notification.deleteIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                            notification.icon = R.drawable.volume_icon;
                            notification.defaults |= Notification.DEFAULT_LIGHTS;
                            // The fixed id 1 means a new post replaces an earlier one with the
                            // same id instead of adding a second.
                            mNotificationManager.notify(1, notification);
                            // Blocks further missed-call notifications until this one is opened
                            // or swiped away.
                            SharedPreferencesUtil.setTagEnable(context, "FIRSTMISS", true);
                        }
                    }
                    // The call has ended, so the next call starts with fresh flags.
                    isRinging = false;
                    isReceived = false;
                }
            }
        } else {
            Log.e("test_suggest", " return because not enable noti");
            return;
        }
    }
}
