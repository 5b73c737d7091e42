/*
 * Sets up the main screen: it colours the system bars, starts the music player and support
 * services, builds three fragments, wires a menu and registers three broadcast receivers, then
 * picks the first fragment to show from the launch intent. Menu clicks swap fragments in
 * frame_container while Constant.canClickMenu is true, but the visualizer item opens
 * MusicPlayerActivity whatever that flag says. Every receiver registered in onCreate is
 * unregistered in onDestroy. While Constant.editing is true, volume key events are consumed here
 * and never change the volume.
 */
package bellatec.highvolumebosster;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bellatec.highvolumebosster.broadcast.RestartServiceReceiver;
import bellatec.highvolumebosster.broadcast.VolumeBroadcast;
import bellatec.highvolumebosster.service.SupportService;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

/**
 * Implementing the equalizer fragment's listener lets that fragment call back into this activity.
 * The callback at the end of the class is empty, so those calls have no effect.
 */
public class MainActivity extends Activity implements FragmentEqualizer.OnFragmentInteractionListener {
    private FrameLayout frMode, frBooster, frVisual, rlEqualizer;
    private ImageView iconMode, iconBooster, iconEqualizer, iconMusic;

    private FragmentEqualizer fragmentEqualizer;
    private FragmentBooster fragmentBooster;
    private FragmentMode fragmentMode;
    private RestartServiceReceiver restartServiceReceiver;
    private VolumeBroadcast volumeBroadcast;
    private MyCallReceiver myCallReceiver;

    /**
     * The counter is static, so every instance shares it, and it is reset to zero each time
     * onCreate runs.
     */
    public static  int countToAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        countToAds=0;

        // Change color of navigation and status bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }

        Window window = this.getWindow();
        // A translucent status flag would override the colour, and without the system bar
        // background flag setStatusBarColor has no visible effect. That is why both flags are set
        // before the Lollipop-only colour call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }

        startService(new Intent(this, MusicPlayerService.class));

        setContentView(R.layout.activity_main);

        // Init fragment
        fragmentEqualizer = new FragmentEqualizer();
        fragmentBooster = new FragmentBooster();
        fragmentMode = new FragmentMode();

        // Init menu layouts
        frMode = findViewById(R.id.layout_mode);
        frBooster = findViewById(R.id.layout_volume);
        frVisual = findViewById(R.id.layout_visualizer);
        rlEqualizer = findViewById(R.id.layout_equalizer);

        // Init menu icons
        iconMode = findViewById(R.id.imv_mode);
        iconBooster = findViewById(R.id.imv_booster);
        iconEqualizer = findViewById(R.id.equalizer_image);
        iconMusic = findViewById(R.id.imv_music);

        // The listener compares views by identity. The visualizer is checked first, so it never
        // depends on canClickMenu. Of the rest, frMode and frBooster pick their own fragments and
        // any other clicked view (here rlEqualizer) falls through to fragmentEqualizer.
        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == frVisual) {
                    startActivity(new Intent(MainActivity.this, MusicPlayerActivity.class));
                } else if (Constant.canClickMenu) {
                    // Each click replaces the container with one of the same three fragment
                    // instances created above, not a fresh fragment.
                    getFragmentManager().beginTransaction().replace(R.id.frame_container, view == frMode
                            ? fragmentMode : view == frBooster ? fragmentBooster : fragmentEqualizer).commit();
                }
            }
        };
        frMode.setOnClickListener(menuClick);
        frBooster.setOnClickListener(menuClick);
        rlEqualizer.setOnClickListener(menuClick);
        frVisual.setOnClickListener(menuClick);

        // Enable click on menu
        Constant.canClickMenu = true;

        // Start SuportService
        startService(new Intent(this, SupportService.class));

        // Register Broadcast
        registerReceiver(restartServiceReceiver = new RestartServiceReceiver(), new IntentFilter("YouWillNeverKillMe"));
        // Each receiver is kept in a field only so onDestroy can unregister it. Adding a receiver
        // here without a matching unregister call leaks it when the activity is destroyed.
        registerReceiver(volumeBroadcast = new VolumeBroadcast(), new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        registerReceiver(myCallReceiver = new MyCallReceiver(), new IntentFilter("android.intent.action.PHONE_STATE"));

        // This local variable shadows the fragmentBooster field and commits a separate booster
        // instance. checkOpenMain then commits its own replace, which runs after this one, so its
        // choice is the fragment left on screen.
        FragmentBooster fragmentBooster = new FragmentBooster();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragmentBooster);
        fragmentTransaction.commit();
        checkOpenMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these three calls must stay paired with the three registrations in onCreate.
        unregisterReceiver(restartServiceReceiver);
        unregisterReceiver(volumeBroadcast);
        unregisterReceiver(myCallReceiver);
    }



    /**
     * The extras are checked in a fixed order. FROM_NOTI_CALL wins first: it clears the FIRSTMISS
     * tag and shows fragmentMode. Next, FROM_NOTI_CHANGE_VOLUME shows fragmentBooster. Otherwise a
     * FROM extra equal to RSActivity, ignoring case, shows fragmentEqualizer, so FROM="rsactivity"
     * opens the equalizer. A missing extra, any other value or a null intent shows
     * fragmentBooster. If both boolean flags are true, the mode fragment is shown.
     */
    public void checkOpenMain() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("FROM_NOTI_CALL", false)) {
                SharedPreferencesUtil.setTagEnable(this, "FIRSTMISS", false);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragmentMode);
                fragmentTransaction.commit();
            } else if (intent.getBooleanExtra("FROM_NOTI_CHANGE_VOLUME", false)) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_container, fragmentBooster);
                fragmentTransaction.commit();
            } else {
                String from = intent.getStringExtra("FROM");
                if (from != null) {
                    if (from.equalsIgnoreCase("RSActivity")) {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragmentEqualizer);
                        fragmentTransaction.commit();
                    } else {
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragmentBooster);
                        fragmentTransaction.commit();
                    }
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragmentBooster);
                    fragmentTransaction.commit();
                }
            }
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragmentBooster);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true for both the down and up events of the volume keys stops them here, so
        // neither onKeyDown nor the system volume handling sees them while editing.
        if(Constant.editing) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Swallow volume keys while editing
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, any non-volume key that reaches here is reported as handled, so the
        // default key handling is skipped. Volume keys return false instead, though
        // dispatchKeyEvent has normally already consumed them.
        if(Constant.editing) return (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
