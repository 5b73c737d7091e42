/*
 * Shows FragmentBooster in frame_container. While MusicPlayerActivity.fb_main_show is true, it
 * also loads a com.facebook.ads interstitial, which is displayed as soon as it loads. Dismissing
 * the ad clears that shared flag, so later openings skip the ad; a load error is only logged and
 * leaves the flag set for the next attempt.
 */
package bellatec.highvolumebosster;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class boosterActivity extends AppCompatActivity implements FragmentEqualizer.OnFragmentInteractionListener {
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster);

        if (MusicPlayerActivity.fb_main_show) {
            this.interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            this.interstitialAdFB.setAdListener(new InterstitialAdListener() {
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                public void onInterstitialDismissed(Ad ad) {
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Cleared only on dismissal, so an ad that is never shown leaves the flag
                    // true.
                    MusicPlayerActivity.fb_main_show = false;
                }

                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    boosterActivity.this.interstitialAdFB.show();
                }

                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            this.interstitialAdFB.loadAd();
        }

        // The fragment is added whatever happens with the ad, so the screen works whether or not
        // the ad loads.
        FragmentBooster mFragmentBooster = new FragmentBooster();
        getFragmentManager().beginTransaction()
                .replace(R.id.frame_container, mFragmentBooster)
                .commit();


    }

    /**
     * Required by FragmentEqualizer.OnFragmentInteractionListener; calls are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
