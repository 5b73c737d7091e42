package bellatec.highvolumebosster.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Answers "android.media.VOLUME_CHANGED_ACTION" by logging the stream and its new volume.
 */
public class VolumeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
        int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
        Log.d("VolumeBroadcast", "stream type : " + streamType + " volume : " + volume);
    }
}
