package bellatec.highvolumebosster;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import bellatec.highvolumebosster.object.MessageEvent;
import bellatec.highvolumebosster.object.SongStruct;
import bellatec.highvolumebosster.utils.Constant;
import bellatec.highvolumebosster.utils.Utilities;

/**
 * Plays the songs of Constant.mListSongPlaylist and holds the audio effects on the player's
 * session. Screens reach the running service through getInstance(); every EventBus post is made
 * on the main thread.
 */
public class MusicPlayerService extends Service {
    private static final String TAG = "MusicPlayerService";
    private static final int UPDATE_TIME_DELAY = 1000;
    private static MusicPlayerService instance;
    private MediaPlayer mediaPlayer;
    private Equalizer mEqualizer;
    private BassBoost mBassbooter;
    private Virtualizer mVirtualizer;
    private PresetReverb mReverb;
    private Handler mHandler;
    private boolean isChangingSeekbar;

    /**
     * Posts the current time while a song plays and the seek bar is not dragged, then again a
     * second later. It stops when playback stops; playing or resuming starts it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (isChangingSeekbar || !mediaPlayer.isPlaying()) {
                return;
            }
            long position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            int progress = duration > 0 ? (int) Math.min(100, position * 100 / duration) : 0;
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_currentime", progress,
                    Utilities.milliSecondsToTimer(position)));
            mHandler.postDelayed(this, UPDATE_TIME_DELAY);
        }
    };

    /** The running service, or null before it is created and after it is destroyed. */
    public static MusicPlayerService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mHandler = new Handler(Looper.getMainLooper());
        mediaPlayer = new MediaPlayer();
        int sessionId = mediaPlayer.getAudioSessionId();
        mEqualizer = new Equalizer(0, sessionId);
        mBassbooter = new BassBoost(0, sessionId);
        mVirtualizer = new Virtualizer(0, sessionId);
        mReverb = new PresetReverb(0, sessionId);
        EventBus.getDefault().register(this);
    }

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
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mUpdateTimeTask);
        mEqualizer.release();
        mBassbooter.release();
        mVirtualizer.release();
        mReverb.release();
        mediaPlayer.release();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    public Virtualizer getmVirtualizer() {
        return mVirtualizer;
    }

    public PresetReverb getmReverb() {
        return mReverb;
    }

    /** Asks the running service, so a plain new MusicPlayerService() answers too. */
    public boolean isPlaying() {
        MusicPlayerService service = instance;
        return service != null && service.mediaPlayer.isPlaying();
    }

    public void playSong(String path, String name, String artist) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            Log.d(TAG, "playSong : " + name + " - " + artist);
            EventBus.getDefault().post(new MessageEvent("volum_booster_update_song_info"));
            EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
            startUpdateTime();
        } catch (Exception e) {
            Log.e(TAG, "playSong failed : " + path, e);
        }
    }

    /** Pauses a playing song, otherwise resumes it. */
    public void clickPlayMusic() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mHandler.removeCallbacks(mUpdateTimeTask);
            EventBus.getDefault().post(new MessageEvent("volume_booster_pause"));
        } else {
            mediaPlayer.start();
            EventBus.getDefault().post(new MessageEvent("volume_booster_play"));
            startUpdateTime();
        }
    }

    public void clickNextMusic() {
        int size = Constant.mListSongPlaylist.size();
        if (size == 0) {
            return;
        }
        Constant.positionInAlbum = (Constant.positionInAlbum + 1) % size;
        playSongInAlbum();
    }

    public void clickPreMusic() {
        int size = Constant.mListSongPlaylist.size();
        if (size == 0) {
            return;
        }
        Constant.positionInAlbum = (Constant.positionInAlbum - 1 + size) % size;
        playSongInAlbum();
    }

    private void playSongInAlbum() {
        SongStruct song = Constant.mListSongPlaylist.get(Constant.positionInAlbum);
        playSong(song.getSongpath(), song.getNameSong(), song.getNameArtist());
    }

    /** Posted rather than run, so a seek made right after the drag ends is reported. */
    private void startUpdateTime() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.post(mUpdateTimeTask);
    }

    /**
     * The seek bar's drag pauses the time updates until it ends. Next and previous are handled by
     * the activity's direct calls, so their messages are ignored here.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            case "volum_booster_start_change_seekbar":
                isChangingSeekbar = true;
                mHandler.removeCallbacks(mUpdateTimeTask);
                break;
            case "volum_booster_stop_change_seekbar":
                isChangingSeekbar = false;
                startUpdateTime();
                break;
        }
    }
}
