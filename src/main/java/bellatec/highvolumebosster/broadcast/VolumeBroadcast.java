package bellatec.highvolumebosster.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import bellatec.highvolumebosster.MainActivity;
import bellatec.highvolumebosster.R;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

/**
 * Answers "android.media.VOLUME_CHANGED_ACTION": while ENABLE_NOTI is on (the default) and the
 * music volume is under a third of its maximum, it posts a notification whose tap opens the
 * booster screen (FROM_NOTI_CHANGE_VOLUME).
 */
public class VolumeBroadcast extends BroadcastReceiver {
    /** Notification 1 is the missed call's. */
    public static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("VolumeBroadcast", "music volume : " + volume);
        if (volume < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 3) {
            Intent open = new Intent(context, MainActivity.class);
            open.putExtra("FROM_NOTI_CHANGE_VOLUME", true);
            // Its own request code, so this intent's extras don't replace the missed call's.
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.volume_icon)
                    .setContentTitle(context.getString(R.string.volume_low))
                    .setContentText(context.getString(R.string.tap_to_boost))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
