/*
 * Runs a fullscreen settings screen with rows for adding a launcher shortcut, opening the privacy
 * policy and switching the app's notifications on or off. When a static flag in FragmentEqualizer
 * is set, it loads a Facebook interstitial ad on creation and shows it as soon as it loads. The
 * notification switch keeps the ENABLE_NOTI preference, SupportService and three broadcast
 * receivers in step: switching on starts the service and registers the receivers, and switching
 * off stops the service and unregisters any receivers this screen added. The receivers are held in
 * fields so that the switch and onDestroy unregister exactly those.
 */
package bellatec.highvolumebosster;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import bellatec.highvolumebosster.broadcast.RestartServiceReceiver;
import bellatec.highvolumebosster.broadcast.VolumeBroadcast;
import bellatec.highvolumebosster.service.SupportService;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

public class SettingActivity extends Activity {

    private RelativeLayout rlRating, rlTips, rlCreateShortCut, rlPolicy;
    private ImageView imgNotification;
    // The receivers this screen registered, or null.
    private RestartServiceReceiver restartServiceReceiver;
    private VolumeBroadcast volumeBroadcast;
    private MyCallReceiver myCallReceiver;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is static, so once an ad is dismissed, later openings of this screen skip the
        // ad until something sets the flag true again.
        if (FragmentEqualizer.fb_main_show){
            interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    FragmentEqualizer.fb_main_show = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Shows the ad the moment it finishes loading, which can be after the settings
                    // layout is already on screen.
                    interstitialAdFB.show();

                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };
            interstitialAdFB.setAdListener(interstitialAdListener);
            interstitialAdFB.loadAd();
        }

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        // Window features must be requested before setContentView, otherwise the framework throws,
        // so both window calls stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setting);

        rlCreateShortCut = findViewById(R.id.create_shortcut);

        rlRating = findViewById(R.id.setting_rate);
        rlTips = findViewById(R.id.setting_tip);

        rlCreateShortCut.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                addShortcut();
                Toast toast = Toast.makeText(SettingActivity.this, "Shortcut was created successly !!", Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        rlPolicy = findViewById(R.id.setting_policy);
        rlPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the address to whatever app handles ACTION_VIEW for it, usually a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy/"));
                SettingActivity.this.startActivity(browserIntent);
            }
        });

        imgNotification = findViewById(R.id.notification_on_off);
        // The icon is set from the stored preference, so it matches the current state each time
        // the screen opens.
        if (SharedPreferencesUtil.isTagEnable(this, "ENABLE_NOTI", true)) {
            imgNotification.setImageResource(R.drawable.ic_on_custom);
        } else {
            imgNotification.setImageResource(R.drawable.ic_off_custom);
        }
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again on each tap rather than cached, so the switch
                // always flips from the stored state.
                if (SharedPreferencesUtil.isTagEnable(SettingActivity.this, "ENABLE_NOTI", true)) {
                    imgNotification.setImageResource(R.drawable.ic_off_custom);
                    try {
                        stopService(new Intent(SettingActivity.this, SupportService.class));
                        // On a screen that never switched notifications on, this unregisters
                        // nothing.
                        unregisterOwnReceivers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is written after the try, so it flips even if stopping the service
                    // throws. The receivers MainActivity registered stay; they check this flag
                    // themselves, so missed-call and low-volume notifications stop regardless.
                    SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", false);
                } else {
                    imgNotification.setImageResource(R.drawable.ic_on_custom);
                    try {
                        startService(new Intent(SettingActivity.this, SupportService.class));
                        // Each receiver is assigned to its field inside the call so
                        // unregisterOwnReceivers can reach it later; the filters cover the custom
                        // restart action, volume changes and phone state changes.
                        registerReceiver(restartServiceReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
                        SettingActivity.this.registerReceiver(volumeBroadcast = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                        registerReceiver(myCallReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Written after the try, as in the off branch, so the stored state follows the
                    // tap even if starting the service throws.
                    SharedPreferencesUtil.setTagEnable(SettingActivity.this, "ENABLE_NOTI", true);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers registered through an Activity must be unregistered before it is destroyed, or
        // Android reports them as leaked.
        unregisterOwnReceivers();
    }

    /** Unregisters the receivers that this screen registered, if it holds any. */
    private void unregisterOwnReceivers() {
        // All three receivers are registered together, so one field stands for the set. Nulling it
        // lets a later call, such as onDestroy after switching off, skip unregistering receivers
        // that are no longer registered, which would throw.
        if (restartServiceReceiver != null) {
            unregisterReceiver(restartServiceReceiver);
            unregisterReceiver(volumeBroadcast);
            unregisterReceiver(myCallReceiver);
            restartServiceReceiver = null;
        }
    }

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to place an icon whose tap sends
     * the custom shortcut action with the default category, so it opens whichever activity
     * declares that action. Setting the duplicate extra to false asks the launcher not to add a
     * second copy.
     */
    @SuppressLint("WrongConstant")
    private void addShortcut() {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction("com.loudsound.bassbooster.volumebooster.shortcut");
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Volume Booster");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.shortcut_192));
        addIntent.putExtra("duplicate", false);

        addIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        sendBroadcast(addIntent);

    }
}
