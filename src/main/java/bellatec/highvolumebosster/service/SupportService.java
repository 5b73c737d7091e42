package bellatec.highvolumebosster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps running in the background. When it is destroyed it sends "YouWillNeverKillMe", which
 * RestartServiceReceiver answers by starting it again.
 */
public class SupportService extends Service {
    private static final String TAG = "SupportService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy : ask for a restart");
        sendBroadcast(new Intent("YouWillNeverKillMe"));
    }
}
