/*
 * Has no content of its own: starting it clears the FIRSTMISS preference, so MyCallReceiver may
 * post a missed-call notification again, and it finishes at once.
 */
package bellatec.highvolumebosster;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

public class NoneActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test_noti", "dimiss noty");
        SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);
        finish();
    }
}
