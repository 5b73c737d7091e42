/*
 * Lists the device's songs in a RecyclerView and drives playback through the MusicPlayerService
 * singleton, with play, previous, next, a seek bar and a toggle between the list and a visualizer
 * area. onCreate starts a background media-store query. Its result becomes both the adapter data
 * and the shared Constant.mListSongPlaylist, which row taps, play and seeking later index with
 * Constant.positionInAlbum and gate with Constant.isPlayingFirst. Playback state comes back as
 * EventBus MessageEvent strings handled in getEventBus, which update the play icon, song labels
 * and seek bar, while this activity posts its own strings for seek-bar drags and previous/next. A
 * Facebook interstitial is requested on every resume and shown after a five-second task and on
 * back press.
 */
package bellatec.highvolumebosster;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gauravk.audiovisualizer.visualizer.WaveVisualizer;

import java.util.ArrayList;
import java.util.Random;

import bellatec.highvolumebosster.animation.BaseCreative;
import bellatec.highvolumebosster.animation.BaseObjectAnimator;
import bellatec.highvolumebosster.object.MessageEvent;
import bellatec.highvolumebosster.object.SongStruct;
import bellatec.highvolumebosster.query.ImusicQueryFromMediaStore;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.SharedPreferencesUtil;
import bellatec.highvolumebosster.utils.ToastUtil;
import bellatec.highvolumebosster.utils.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both click and seek-bar listeners, so findViews can register the activity itself on
 * the buttons and on sbMedia.
 */
public class MusicPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ArrayList<Integer> arrRandomNum;
    GifMovieView gifMovieView;
    private TextView txt_title_music_player;
    private ImageButton btn_back_music_player;
    private RelativeLayout toolbar;
    private RelativeLayout layoutVisualizer;
    private RecyclerView recycleView;
    private ProgressBar loadingView;
    private TextView textNoContent;
    private LinearLayout controlMedia;
    private LinearLayout layoutNameSong;
    private TextView textNameSong;
    private TextView textSinger;
    private SeekBar sbMedia;
    private TextView timeStart;
    private TextView timeTotal;
    private FrameLayout layoutListSong;
    private ImageView next, previous, playOrPause;
    private SongListAdapterRcv mMusicFragmentAdapter;
    private ArrayList<SongStruct> mSongsStructArrayList;
    private WebView wvAds;
    /**
     * Scratch value shared by the play-button and list-toggle debounces in onClick.
     */
    private long delta;
    /**
     * Time of the last accepted list/visualizer toggle. It starts at construction time, so a
     * toggle tap within 800 ms of creation is ignored.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Time of the last play-button tap, accepted or rejected. It starts at construction time, so
     * play taps in the first 500 ms are dropped.
     */
    private long timeClickPause = System.currentTimeMillis();
    private MusicPlayerService musicPlayerService;
    /**
     * Row last started from this activity instance. -1 matches no adapter position, so the first
     * row tap always starts playback.
     */
    private int currentPlaying = -1;
    /**
     * Static reference set to this activity in findViews; it outlives nothing on its own and is
     * overwritten by each new instance.
     */
    public static Activity activityForAds;
    private boolean enableTuts;
    private View viewTust;
    private ImageButton btnUnderstand;
    ImageView equalizer_image, imv_booster;
    SharedPreferencesUtil sharedPreferencesUtil;
    private InterstitialAd interstitialAdFB;
    /**
     * fb_main_show is set to true when the booster screen is opened from imv_booster.
     */
    public static boolean fb_main_show, loadAdOK;
    /**
     * Created only when a non-empty song list has loaded; the list toggle in onClick dereferences
     * it.
     */
    LinearLayoutManager linearLayoutManager;
    LinearLayout adContainer;
    private FrameLayout visualizerView;
    private WaveVisualizer mVisualizerView;
    private Random random;

    /**
     * Builds a fresh InterstitialAd from the string-resource placement id on each call, replacing
     * any previous one. The listener callbacks do nothing, so load success is only seen through
     * isAdLoaded in showFBInterstitial.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // The ad fills in asynchronously; nothing here waits for it.
        interstitialAdFB.loadAd();

    }

    /**
     * Shows nothing unless an ad object exists and has finished loading, so callers can invoke
     * this at any time without checks.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.color_nagava));
        }
        // Runs on AsyncTask's default serial executor; its ProgressDialog appears over this
        // activity for the five-second wait.
        new LongOperation(this).execute();
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }

        setContentView(R.layout.activity_music_player);
        findViews();
        mSongsStructArrayList = new ArrayList<>();
        // This plain instance only chooses the initial play/pause icon; every later control call
        // replaces it with MusicPlayerService.getInstance().
        musicPlayerService = new MusicPlayerService();
        if (musicPlayerService.isPlaying()) {
            playOrPause.setImageResource(R.drawable.ic_pause_song);
        } else {
            playOrPause.setImageResource(R.drawable.ic_play_song);
        }

        // Constant.isPlayingFirst becomes true once any song is started (row tap, first play
        // press), so reopening the screen shows the last song's details.
        if (Constant.isPlayingFirst) {
            layoutNameSong.setVisibility(View.VISIBLE);
            updateSongInfor();
        } else {
            layoutNameSong.setVisibility(View.GONE);
        }

        // Uses the thread-pool executor so the song query does not queue behind LongOperation's
        // five-second sleep on the serial executor.
        new GetListAllListSongTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads all songs off the UI thread, then builds the adapter and layout manager and publishes
     * the list as the shared playlist.
     */
    public class GetListAllListSongTask extends AsyncTask<Void, Void, ArrayList<SongStruct>> {
        Context mContext;
        ArrayList<SongStruct> arrayList;

        public GetListAllListSongTask(Context context) {
            this.mContext = context;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query, emptying the shared playlist so no stale
            // entries are indexed while loading.
            arrayList = new ArrayList<>();
            loadingView.setVisibility(View.VISIBLE);
            textNoContent.setVisibility(View.GONE);
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SongStruct> doInBackground(Void... voids) {
            // The query result may be null or empty; onPostExecute handles both.
            arrayList = ImusicQueryFromMediaStore.getAllListSong(mContext);
            return arrayList;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(ArrayList<SongStruct> song) {
            super.onPostExecute(song);
            // Null and empty results both show the no-content text, and no adapter or layout
            // manager is created then.
            if (song == null) {
                textNoContent.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else {
                if (song.isEmpty()) {
                    textNoContent.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                } else {

                    // The first assignment is overwritten at 220. The shared playlist ends as the
                    // same list object the adapter shows, because doInBackground returns
                    // arrayList, so adapter positions index Constant.mListSongPlaylist directly.
                    Constant.mListSongPlaylist = mSongsStructArrayList;

                    loadingView.setVisibility(View.GONE);
                    mMusicFragmentAdapter = new SongListAdapterRcv(mContext, song, MusicPlayerActivity.this);
                    linearLayoutManager = new LinearLayoutManager(MusicPlayerActivity.this);
                    recycleView.setLayoutManager(linearLayoutManager);
                    // Starts the list at the first row with a 10 px offset from the top.
                    linearLayoutManager.scrollToPositionWithOffset(0, 10);
                    recycleView.setHasFixedSize(true);
                    mSongsStructArrayList = arrayList;
                    Constant.mListSongPlaylist = arrayList;
                    // Every row tap reveals the GIF view and passes the adapter position to
                    // XuLyTuongTacItem.
                    mMusicFragmentAdapter.setListener(new SongListAdapterRcv.CommucationListSong() {
                        @Override
                        public void clickSong(int position) {
                            gifMovieView.setVisibility(View.VISIBLE);
                            XuLyTuongTacItem(position);

                        }
                    });

                    recycleView.setAdapter(mMusicFragmentAdapter);
                    mMusicFragmentAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Shrinks the song list to zero scale while fading the wave visualizer in, then on animation
     * end hides the list and sets the GIF resource. The animation runs on every tap, but playback
     * starts only for a new position. Example: tapping row 3 twice sets currentPlaying and
     * positionInAlbum to 3 and plays it the first time; the second tap only replays the animation.
     */
    @SuppressLint("WrongConstant")
    public void XuLyTuongTacItem(int position) {
        BaseCreative creative = new BaseCreative();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 1.0f, 0.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 1.0f, 0.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.ALPHA, 0.0f, 1f);
        creative.addAnimator(animator1);
        creative.addAnimator(animator2);
        creative.addAnimator(animator3);
        creative.startAnimationTogether();
        creative.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                try {
                    mVisualizerView.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE matters: the layoutListSong toggle in onClick checks
                // for exactly INVISIBLE to decide which way to switch.
                recycleView.setVisibility(View.INVISIBLE);
                gifMovieView.setMovieResource(R.drawable.giphy);
                if (enableTuts) {

                } else {

                }
                initForVisulizer();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Comparing against currentPlaying keeps a repeated tap on the playing row from restarting
        // the song.
        if (position != currentPlaying) {
            currentPlaying = position;
            Constant.positionInAlbum = position;
            Constant.isPlayingFirst = true;
            layoutNameSong.setVisibility(View.VISIBLE);
            musicPlayerService = MusicPlayerService.getInstance();
            // Reads the shared playlist at the new index, so it relies on the list published by
            // GetListAllListSongTask.
            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
        }
    }


    /**
     * Looks up every view and wires listeners; it must run after setContentView, and
     * GetListAllListSongTask relies on loadingView, textNoContent and recycleView being set here.
     */
    @SuppressLint("WrongConstant")
    private void findViews() {
        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        activityForAds = this;
        txt_title_music_player = findViewById(R.id.txt_title_music_player);
        btn_back_music_player = findViewById(R.id.btn_back_music_player);
        layoutVisualizer = findViewById(R.id.layout_visualizer);
        recycleView = findViewById(R.id.recycle_view);
        loadingView = findViewById(R.id.loading_view);
        textNoContent = findViewById(R.id.text_no_content);
        controlMedia = findViewById(R.id.control_media);
        gifMovieView = findViewById(R.id.visualizer_view);
        mVisualizerView = findViewById(R.id.wave_visualizer);
        arrRandomNum = new ArrayList<>();
        random = new Random();
        layoutNameSong = findViewById(R.id.layout_name_song);
        textNameSong = findViewById(R.id.text_name_song);
        textSinger = findViewById(R.id.text_singer);
        sbMedia = findViewById(R.id.sb_media);
        // The seek bar runs 0 to 100; onStopTrackingTouch converts that progress, together with
        // the player's duration, into a seek position.
        sbMedia.setMax(100);
        sbMedia.setOnSeekBarChangeListener(this);
        timeStart = findViewById(R.id.time_start);
        timeTotal = findViewById(R.id.time_total);
        layoutListSong = findViewById(R.id.layout_list_song);
        viewTust = findViewById(R.id.hand_tuts);
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        playOrPause = findViewById(R.id.play_or_pause);
        btnUnderstand = findViewById(R.id.btn_understand);
        btnUnderstand.setOnClickListener(this);
        // Read once here. Pressing btnUnderstand later stores false, but this field keeps its
        // value for this instance.
        enableTuts = SharedPreferencesUtil.getTuts();
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        btn_back_music_player.setOnClickListener(this);
        layoutListSong.setOnClickListener(this);
        equalizer_image = findViewById(R.id.equalizer_image);
        imv_booster = findViewById(R.id.imv_booster);
        equalizer_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MusicPlayerActivity.this, equalizerActivity.class));

            }
        });

        imv_booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MusicPlayerActivity.this, boosterActivity.class));
                // Flag set after launching the booster screen.
                fb_main_show = true;
            }
        });
    }

    /**
     * Hides the wave visualizer whenever the activity leaves the foreground; any exception is only
     * printed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mVisualizerView != null) {
                mVisualizerView.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded because onStart runs on each return to the foreground while unregistering happens
     * only in onDestroy; EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus so events stop reaching a destroyed activity's views, then hides
     * the visualizer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }

        try {
            mVisualizerView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the wave view and picks a random value from 0 to 5, which is only logged. Called on
     * resume and after the list-shrink animation.
     */
    public void initForVisulizer() {
        try {
            mVisualizerView.hide();
            int i = new Random().nextInt(6);
            Log.e("musicplayer", "effect : " + i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("WrongConstant")
    @Subscribe
    public void getEventBus(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "volume_booster_pause":
                playOrPause.setImageResource(R.drawable.ic_play_song);
                break;
            case "volume_booster_play":
                layoutNameSong.setVisibility(View.VISIBLE);
                playOrPause.setImageResource(R.drawable.ic_pause_song);
                break;
            case "volum_booster_update_currentime":
                updateSeekBar(messageEvent);
                break;
            case "volum_booster_update_song_info":
                // The adapter exists only once the song list task has finished.
                if (mMusicFragmentAdapter != null) {
                    mMusicFragmentAdapter.notifyDataSetChanged();
                }
                playOrPause.setImageResource(R.drawable.ic_pause_song);
                updateSongInfor();
                break;
        }
    }

    /**
     * Fills the title, artist and total-time labels from the shared playlist at
     * Constant.positionInAlbum. If the list is empty or the index is out of range, the exception
     * is caught and the labels keep their previous text.
     */
    public void updateSongInfor() {
        try {
            textNameSong.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong());
            textSinger.setText(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());
            timeTotal.setText("" + Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getDurationSong()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the progress value and formatted current time carried by the event straight into the
     * seek bar and start-time label.
     */
    public void updateSeekBar(MessageEvent messageEvent) {
        sbMedia.setProgress(messageEvent.getmProgress());
        timeStart.setText(messageEvent.getmCurrentTime());
    }

    /**
     * Requests a new interstitial on each resume, so one may be ready for LongOperation or the
     * back press.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        initForVisulizer();
    }

    /**
     * The whole handler is wrapped in try, so any failure in a branch is printed and the tap is
     * dropped.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        try {
            if (view == btn_back_music_player) {
                finish();
            } else if (view == playOrPause) {
                try {
                    // Debounce: a tap within 500 ms of the previous play tap is ignored and still
                    // resets the window. Example: last tap at t=1000, a tap at 1300 is rejected
                    // and moves the mark to 1300, so a tap at 1700 (delta 400) is rejected too.
                    delta = System.currentTimeMillis() - timeClickPause;
                    Log.e("test_click", "delta : " + delta + "   start time = " + timeClickPause);
                    if (delta < 500) {
                        timeClickPause = System.currentTimeMillis();
                        return;
                    }

                    // Checks the activity's own list, which stays empty until the song query has
                    // finished with results.
                    if (mSongsStructArrayList.isEmpty()) {
                        ToastUtil.showToast(this, "No Media");
                    } else {
                        musicPlayerService = MusicPlayerService.getInstance();
                        // The first play ever starts the song at index 0; after that, the press
                        // toggles playback via clickPlayMusic, but only when the service already
                        // holds a MediaPlayer.
                        if (!Constant.isPlayingFirst) {
                            Constant.isPlayingFirst = true;
                            Constant.positionInAlbum = 0;
                            layoutNameSong.setVisibility(View.VISIBLE);
                            musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getSongpath(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameSong(),
                                    Constant.mListSongPlaylist.get(Constant.positionInAlbum).getNameArtist());

                        } else {
                            if (musicPlayerService.getMediaPlayer() != null) {
                                Constant.isPlayingFirst = true;
                                musicPlayerService.clickPlayMusic();
                            }
                        }
                    }
                    // Recorded after every handled press, including the No Media case, which
                    // starts the next debounce window.
                    timeClickPause = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (view == previous) {
                // Tells subscribers about the move before asking the service to switch songs; next
                // does the same below.
                EventBus.getDefault().post(new MessageEvent("volume_booster_pre"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickPreMusic();
            } else if (view == next) {
                EventBus.getDefault().post(new MessageEvent("volume_booster_next"));
                musicPlayerService = MusicPlayerService.getInstance();
                musicPlayerService.clickNextMusic();
            } else if (view == layoutListSong) {
                // Taps within 800 ms of the last accepted toggle, the length of the scale
                // animations, are ignored. Unlike the play debounce, rejected taps do not move
                // startTime.
                delta = System.currentTimeMillis() - startTime;
                Log.e("test_click", "delta : " + delta + "   start time = " + startTime);
                if (delta < 800) {
                    return;
                }

                // If the list is hidden, show it, scroll to the current song, hide the GIF and
                // scale the list up from zero.
                if (recycleView.getVisibility() == View.INVISIBLE) {
                    recycleView.setVisibility(View.VISIBLE);

                    recycleView.scrollToPosition(Constant.positionInAlbum);
                    // linearLayoutManager exists only after a non-empty list has loaded; otherwise
                    // the outer catch ends this branch after the list was already made visible.
                    linearLayoutManager.scrollToPositionWithOffset(Constant.positionInAlbum, 10);
                    gifMovieView.setVisibility(View.INVISIBLE);
                    BaseCreative creative = new BaseCreative();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(recycleView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);
                    creative.addAnimator(animator1);
                    creative.addAnimator(animator2);
                    creative.startAnimationTogether();
                    creative.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                mVisualizerView.hide();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });


                } else {
                    // Any state other than INVISIBLE hides the list and scales the wave view in;
                    // the wave view is hidden again when that animation ends.
                    recycleView.setVisibility(View.INVISIBLE);
                    if (enableTuts) {

                    } else {

                    }
                    mVisualizerView.setVisibility(View.VISIBLE);
                    BaseCreative creative = new BaseCreative();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_X, 0f, 1f).setDuration(800);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mVisualizerView, BaseObjectAnimator.SCALE_Y, 0f, 1f).setDuration(800);
                    creative.addAnimator(animator1);
                    creative.addAnimator(animator2);
                    creative.startAnimationTogether();
                    creative.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                mVisualizerView.hide();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                // Only accepted toggles reach here, so the 800 ms window counts from the last real
                // switch.
                startTime = System.currentTimeMillis();
            } else if (view == btnUnderstand) {
                // Persists that the tutorial was acknowledged; enableTuts for this instance is
                // unchanged.
                SharedPreferencesUtil.setTuts(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; dragging does not seek until the finger is lifted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        Log.d("seekbar1", "onProgressChanged");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("seekbar1", "onStartTrackingTouch");
        // Tells subscribers a drag has begun; its matching stop message is posted on release.
        EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stop message is posted even when no song has played yet, before the early return.
        Log.d("seekbar1", "onStopTrackingTouch");
        EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
        // Before the first song the player holds nothing to seek in.
        if (!Constant.isPlayingFirst) {
            return;
        }
        // Converts the 0 to 100 progress with the current MediaPlayer's duration into a position,
        // then seeks there. It relies on the service holding a MediaPlayer once isPlayingFirst is
        // true.
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), MusicPlayerService.getInstance().getMediaPlayer().getDuration());
        musicPlayerService = MusicPlayerService.getInstance();
        musicPlayerService.getMediaPlayer().seekTo(currentPosition);
    }


    /**
     * Shows a loaded interstitial, if there is one, before the default back handling finishes the
     * activity, then hides the visualizer.
     */
    @Override
    public void onBackPressed() {
        showFBInterstitial();
        super.onBackPressed();
        try {
            mVisualizerView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a modal "Ads is loading" dialog, waits about five seconds in the background, then
     * tries to show the interstitial requested in onResume.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        private ProgressDialog pd;
        private Activity activity;

        public LongOperation(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Five one-second sleeps. An interrupt only cuts the current sleep short and the loop
            // continues, so the wait is at most five seconds.
            for (int i = 0; i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    Thread.interrupted();
                }
            }
            // Dismisses the dialog before returning, so it is gone by the time onPostExecute shows
            // the ad.
            pd.dismiss();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and shows the ad only if it has loaded by now; otherwise
            // nothing is shown.
            showFBInterstitial();
        }

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground starts, so pd is already set when
            // doInBackground dismisses it.
            pd = ProgressDialog.show(activity, "Please wait ", "Ads is loading...");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }


}
