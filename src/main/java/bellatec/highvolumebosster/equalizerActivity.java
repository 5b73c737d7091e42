/*
 * Hosts FragmentEqualizer in frame_container and implements its interaction listener with an empty
 * callback.
 */
package bellatec.highvolumebosster;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class equalizerActivity extends AppCompatActivity implements FragmentEqualizer.OnFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        FragmentEqualizer mFragmentEqualizer = new FragmentEqualizer();
        // replace drops any fragment already in the container, so the equalizer is the only
        // fragment shown there.
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_container, mFragmentEqualizer)
                .commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
