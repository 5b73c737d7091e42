package bellatec.highvolumebosster.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import bellatec.highvolumebosster.service.SupportService;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

/**
 * Starts SupportService again after it was destroyed, unless the notifications were switched off
 * in the settings (ENABLE_NOTI, on when never written).
 */
public class RestartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SharedPreferencesUtil.isTagEnable(context, "ENABLE_NOTI", true)) {
            Log.d("RestartServiceReceiver", "restart SupportService");
            context.startService(new Intent(context, SupportService.class));
        }
    }
}
