/*
 * Shows a volume dial for one chosen audio stream, or for five streams at once, and keeps the dial
 * and the system volumes in step. onCreateView wires the dial, the stream spinner and the entry
 * slide, then initData copies the live volume onto the dial. Each progress change the dial reports
 * goes to boosterChanger, which writes it back to the stream. A tap on the dial runs
 * XuLyTangAmThanh, which starts mRunnable, a handler chain that reposts itself and raises the
 * progress step by step until it reaches max. The boosting flag blocks a second chain while one
 * runs, and onPause and onDestroy cancel the pending steps.
 */
package bellatec.highvolumebosster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import bellatec.highvolumebosster.animation.BaseCreative;
import bellatec.highvolumebosster.animation.BaseObjectAnimator;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

public class FragmentBooster extends Fragment {
    private static AnimationDrawable animation;
    private BoosterView imvBooster;
    private AudioManager mgr;
    private Spinner spnTypeBooster;
    /**
     * True while a step chain is pending. The click handler starts a new chain only when it is
     * false, and each step sets it again until the chain ends at max.
     */
    private boolean boosting;
    private AdView mAdView;
    /**
     * Index of the spinner entry: 0 music, 1 system, 2 notification, 3 ring, 4 alarm, 5 all five
     * streams. Every switch in this class follows that order, so the spinner list and the cases
     * must change together.
     */
    private int currentMode;
    /**
     * Highest music stream index, read in onCreateView. It is the top of the dial for every mode,
     * including the single-stream modes, whose own maximum may differ. Being static, it is shared
     * by all instances.
     */
    public static int max;
    private float ratioVolume;
    /**
     * maxTotal and currentTotal are scratch values that XuLyTangAmThanh and initData rewrite for
     * the current mode. In mode 5 they hold sums over five streams.
     */
    int maxTotal;
    int currentTotal;
    int percent;
    MediaPlayer mPlayer;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it. mRunnable
     * reposts itself through this handler, and these are the posts that onPause and onDestroy
     * cancel.
     */
    private Handler mHandler = new Handler();
    /**
     * One step of the boost: the gap to max decides both the increment and the delay before the
     * next step. With max 15, the integer third and half are 5 and 7. Progress 0 to 4 rises by 1
     * every 700 ms, 5 and 6 rise by 2 every 300 ms (6 jumps to 8), and from 7 on it rises by 1
     * every 100 ms up to 15.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (imvBooster.getProgress() < max / 3) {
                boosting = true;
                    imvBooster.setProgress(imvBooster.getProgress() + 1);
                    imvBooster.setmPercentOffset(20);
                    mHandler.postDelayed(this, 700);
            }
            else if(imvBooster.getProgress()<max/2){
                boosting = true;
                imvBooster.setProgress(imvBooster.getProgress() + 2);
                mHandler.postDelayed(this, 300);
                imvBooster.setmPercentOffset(30);
            }
            else if (imvBooster.getProgress() < max ) {
                boosting = true;
                imvBooster.setProgress(imvBooster.getProgress() + 1);
                mHandler.postDelayed(this, 100);
                imvBooster.setmPercentOffset(50);
            }
            else if(imvBooster.getProgress() == max)
            {
                mHandler.removeCallbacks(mRunnable);
                imvBooster.setmPostDelayed(30);
                imvBooster.setmPercentOffset(5);
                boosting = false;
            }

        }
    };
    /**
     * Starts a boost for the current mode. It refreshes the dial, replaces any previous player so
     * only one is held, then reads the target stream's current and maximum volume. A stream
     * already at its maximum ends the method with no chain started. Otherwise the first step is
     * posted after 10 ms.
     */
    @SuppressLint("WrongConstant")
    public void XuLyTangAmThanh()
    {
        // The dial starts from the live volume, which the volume keys may have changed since.
        initData();
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(),R.raw.ringtone);
        switch (currentMode)
        {
            case 0:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxTotal = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Equal values mean there is nothing to raise. The early return skips the chain,
                // so boosting stays false and the dial just shows the value initData set.
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else{

                    // The offset is set to 10 before the first step, and each step then replaces
                    // it with 20, 30 or 50 depending on its phase.
                    imvBooster.setmPercentOffset(10);
                    // The first step goes through the view's queue; the steps after it go through
                    // mHandler.
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            case 1:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxTotal=mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else{

                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            case 2:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxTotal=mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else{
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            case 3:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxTotal=mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_RING);
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else
                {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            case 4:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                maxTotal=mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else{
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            case 5:{
                mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                // Both sums restart from zero because they are fields that still hold earlier
                // values.
                maxTotal=0;
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentTotal=0;
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_RING);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                // A single stream below its maximum is enough to make the sum fall short and start
                // the chain.
                if(currentTotal==maxTotal)
                {
                    return;
                }
                else
                {
                    imvBooster.setmPercentOffset(10);
                    imvBooster.postDelayed(mRunnable,10);
                }
                break;
            }
            default:{
                break;
            }
        }
    }
    /**
     * Cancels any pending step so it cannot touch the dial after the fragment is gone, and frees
     * the player's native resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRunnable);
        // The chain is gone, so a tap after resuming starts a new one.
        boosting = false;
    }
    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_booster,container,false);
        imvBooster=view.findViewById(R.id.imv_booster_all);
        spnTypeBooster=view.findViewById(R.id.spn_type_booster);

        mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The dial's top comes from the music stream alone, and the view is given max - 1 as its
        // own limit.
        max = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        imvBooster.setMax(max -1);

        mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A tap while a chain is pending is ignored, so two chains cannot step the dial at once.
        imvBooster.setListenerClick(new BoosterView.Commucation() {
            @Override
            public void clickBooster()
            {
                Log.e("test","click booster !!!!");
                if(!boosting)
                {
                    XuLyTangAmThanh();
                }
            }
        });

        // Progress reported by the dial is written straight to the stream or streams of the
        // current mode.
        imvBooster.setOnProgressChangedListener(new BoosterView.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                boosterChanger(progress);
            }
        });
        final ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.control_media));
        list.add(getString(R.string.system));
        list.add(getString(R.string.notification));
        list.add(getString(R.string.control_phone));
        list.add(getString(R.string.control_alarm));
        list.add(getString(R.string.control_all));
        ArrayAdapter<String> adapterSpn = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_equalizer, list);
        adapterSpn.setDropDownViewResource(R.layout.spinner_show);
        spnTypeBooster.setAdapter(adapterSpn);

        // Default to boosting all streams
        currentMode = 5;
        // -1 marks a missing value. Only a saved mode overrides the default of 5, and only then is
        // the spinner moved to it.
        int currentMode1=SharedPreferencesUtil.getTagValueInt(getActivity(),"CURRENT_MODE",-1);
        Log.e("FragmentBooster","currentMode = "+currentMode1+"");
        if (currentMode1!=-1){
            currentMode=currentMode1;
            spnTypeBooster.setSelection(currentMode);
        }
        // Each pick is saved under the same key read above, and the dial is refreshed from the
        // newly chosen stream.
        spnTypeBooster.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentMode=position;
                SharedPreferencesUtil.setTagValueInt(getActivity(),"CURRENT_MODE",currentMode);
                initData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Menu clicks stay blocked until the slide-in ends. The start offset depends on the
        // previous position: 1 slides in from the right (+800) and 3 from the left (-800), over
        // 300 ms.
        Constant.canClickMenu = false;
        if(Constant.currentPos == 1){
            BaseCreative creative = new BaseCreative();
            creative.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, 800f, 0));
            creative.setDuration(300);
            creative.startAnimationTogether();
            creative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The end of the slide is what enables the menu again.
                    Constant.canClickMenu = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }else if(Constant.currentPos == 3){
            BaseCreative creative = new BaseCreative();
            creative.addAnimator(ObjectAnimator.ofFloat(view, BaseObjectAnimator.TRANSLATION_X, -800f, 0));
            creative.setDuration(300);
            creative.startAnimationTogether();
            creative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Constant.canClickMenu = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }else{
            // Any other previous position gets no slide, so the menu is enabled at once.
            Constant.canClickMenu = true;
        }

        // Marks position 2 as current in the shared Constant state, which the checks above read on
        // the next entry.
        Constant.currentPos = 2;
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the volume each time the screen returns, since it may have changed while the
        // screen was away.
        initData();
    }

    /**
     * Copies the live volume of the current mode's stream onto the dial without changing any
     * volume. It reads through mgr, so mgr must be set first. Modes 0 to 4 pass the raw index,
     * mode 5 scales the sum, and any other mode leaves the dial as it is.
     */
    public void initData() {
        switch (currentMode)
        {
            case 0:{
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.e("FragmentBooster","current STREAM_MUSIC : "+currentTotal);
                imvBooster.setProgress(currentTotal);
                break;
            }
            case 1:{
                currentTotal =mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                imvBooster.setProgress(currentTotal);
                break;
            }
            case 2:{
                currentTotal =mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                imvBooster.setProgress(currentTotal);
                break;
            }
            case 3:{
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_RING);
                imvBooster.setProgress(currentTotal);
                break;
            }
            case 4:{
                currentTotal=mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                Log.e("FragmentBooster","current Alarm : "+currentTotal);
                imvBooster.setProgress(currentTotal);
                break;
            }
            case 5:{
                maxTotal = 0;
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
                maxTotal += mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                currentTotal = 0;
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_ALARM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_RING);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_SYSTEM);
                currentTotal += mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                // The summed volume is scaled to the 0..max range. With maxTotal 45, max 15 and
                // currentTotal 30, the result is 30 / 3.0 = 10. The float cast keeps 43 / 15 at
                // 2.87 instead of 2.
                imvBooster.setProgress((int) (currentTotal / ((float) maxTotal / max)));
                break;
            }
            default:{
                break;
            }

        }
    }
    /**
     * Writes a dial position back as a stream index for the current mode. Flag 0 passes no
     * AudioManager flags, so no system volume panel or sound comes with the change. Any other mode
     * does nothing.
     */
    public void boosterChanger(int progress) {
        Log.e("FragmentBooster","boosterChanger : progress = "+progress);
        switch (currentMode)
        {
            case 0:{
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                break;
            }
            case 1:{
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, progress,0);
                break;
            }
            case 2:{
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress,0);
                break;
            }
            case 3:{
                mgr.setStreamVolume(AudioManager.STREAM_RING, progress,0);
                break;
            }
            case 4:{
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, progress,0);
                break;
            }
            // Every stream gets the same index, even though each stream can have a different
            // maximum. The index is the scaled sum, so a stream already above it keeps its level.
            case 5:{

                mgr.setStreamVolume(AudioManager.STREAM_ALARM, Math.max(progress, mgr.getStreamVolume(AudioManager.STREAM_ALARM)),0);
                mgr.setStreamVolume(AudioManager.STREAM_RING, Math.max(progress, mgr.getStreamVolume(AudioManager.STREAM_RING)),0);
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, Math.max(progress, mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION)),0);
                mgr.setStreamVolume(AudioManager.STREAM_SYSTEM, Math.max(progress, mgr.getStreamVolume(AudioManager.STREAM_SYSTEM)),0);
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(progress, mgr.getStreamVolume(AudioManager.STREAM_MUSIC)),0);
                break;
            }
            default:{
                break;
            }

        }
    }
}
