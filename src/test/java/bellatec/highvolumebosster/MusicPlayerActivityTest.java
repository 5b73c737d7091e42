/*
 * Plays songs from a fake MediaStore through MusicPlayerActivity and the music service behind it,
 * using Robolectric's media player, paused frames and captured AsyncTasks. setUp registers the
 * three fake files, creates the service and holds back every task. open then builds the screen,
 * runs only the song query and idles so the list is bound. Helpers read rows, texts, the player's
 * data source and the play icon. The tests cover play, pause, next, previous, seeking, the
 * empty-library toast and the switch to the visualizer.
 */
package bellatec.highvolumebosster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import bellatec.highvolumebosster.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    /** The MediaStore's music: song i lasts (i + 1) * 10 s. */
    public static class Songs extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores all query arguments and returns the same three rows; for i = 2 the duration of
         * 30000 ms is what the list shows as 0:30.
         */
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "title", "artist", "duration"});
            for (int i = 0; i < 3; i++) {
                cursor.addRow(new Object[] {i, "/m/" + i, "Song" + i, "Singer" + i, (i + 1) * 10000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /**
     * Takes every AsyncTask runnable in place of an executor, so no background work runs unless a
     * test calls it.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private MusicPlayerActivity activity;
    private View screen;
    private MusicPlayerService service;

    @Before
    public void setUp() {
        // Drops the default EventBus so subscribers left from an earlier test cannot receive this
        // test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Constant.isPlayingFirst = false;
        Constant.positionInAlbum = 0;
        for (int i = 0; i < 3; i++) {
            // The shadow player knows only sources registered this way; each path the provider
            // returns gets the same duration the provider reports.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/m/" + i),
                    new ShadowMediaPlayer.MediaInfo((i + 1) * 10000, 0));
        }
        // Kept so tests can inspect the player the activity drives.
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        // Frames come only as the clock moves, one per idle: the playing row's bars animate without end.
        ShadowChoreographer.setPaused(true);
        // The tasks wait here; the first is the ads' 5 s wait, the last the song query.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    private void open() {
        activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
        // Runs only the last captured task, the song query, so the ads' wait never ends during a
        // test.
        tasks.get(tasks.size() - 1).run();
        idle(0);
    }

    /**
     * Each 20 ms step moves the clock, and with frames paused each lets one more frame run; even
     * idle(0) therefore advances 40 ms.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The play button keeps its 500 ms by the wall clock, which Robolectric leaves running. */
    private void tapPlay() throws InterruptedException {
        Thread.sleep(600);
        tap(R.id.play_or_pause);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        // The holder exists only after the list has been laid out, so callers idle first.
        return ((RecyclerView) activity.findViewById(R.id.recycle_view)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * For i = 1 it expects Song1, Singer1, a total of 0:20 and source /m/1, with only row 1 in the
     * playing colour.
     */
    private void assertPlaying(int i) {
        assertEquals("Song" + i, text(screen, R.id.text_name_song));
        assertEquals("Singer" + i, text(screen, R.id.text_singer));
        assertEquals("0:" + (i + 1) + "0", text(screen, R.id.time_total));
        assertEquals(DataSource.toDataSource("/m/" + i), shadowOf(service.getMediaPlayer()).getDataSource());
        for (int r = 0; r < 3; r++) {
            int color = ((ColorDrawable) row(r).findViewById(R.id.content_item_view).getBackground()).getColor();
            assertEquals(r == i, color == activity.getResources().getColor(R.color.color_song_playing));
        }
    }

    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private int playIcon() {
        // Compares the resource id the icon's drawable was made from.
        return shadowOf(((ImageView) activity.findViewById(R.id.play_or_pause)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlayPauseNextPreviousSeekAndButtons() throws InterruptedException {
        // Registers the fake songs under the media authority that MediaStore queries use.
        Robolectric.setupContentProvider(Songs.class, "media");
        open();
        assertEquals("Song2", text(row(2), R.id.txt_name_song));
        assertEquals("Singer2", text(row(2), R.id.txt_name_artist));
        assertEquals("0:30", text(row(2), R.id.text_time));
        row(1).findViewById(R.id.content_item_view).performClick();
        idle(0);
        assertPlaying(1);
        assertEquals(R.drawable.ic_pause_song, playIcon());
        // Two seconds into the 20 s Song1 gives progress 2000 * 100 / 20000 = 10 and a start time
        // of 0:02.
        idle(2000);
        SeekBar seekBar = activity.findViewById(R.id.sb_media);
        assertEquals(10, seekBar.getProgress());
        assertEquals("0:02", text(screen, R.id.time_start));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60);
        drag.onStopTrackingTouch(seekBar);
        idle(1000);
        // 60 % of 20 s is 12 s; after the further second the bar reads 65 and the clock reads
        // 0:13.
        assertEquals(65, seekBar.getProgress());
        assertEquals("0:13", text(screen, R.id.time_start));
        tapPlay();
        assertFalse(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_play_song, playIcon());
        // Falls within 500 ms of the last play tap, so it is ignored and playback stays paused.
        tap(R.id.play_or_pause);
        assertFalse(service.getMediaPlayer().isPlaying());
        tapPlay();
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.ic_pause_song, playIcon());
        // Next from Song1 plays Song2; two taps on previous then step back to Song0.
        tap(R.id.next);
        assertPlaying(2);
        tap(R.id.previous);
        tap(R.id.previous);
        assertPlaying(0);
        tap(R.id.equalizer_image);
        assertEquals(equalizerActivity.class.getName(), started());
        tap(R.id.imv_booster);
        assertEquals(boosterActivity.class.getName(), started());
        tap(R.id.btn_back_music_player);
        assertTrue(activity.isFinishing());
    }

    /**
     * No provider is registered here, so the song query finds nothing.
     */
    @Test
    public void noSongsShowsNoContentAndNoMediaToast() throws InterruptedException {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_content).getVisibility());
        tapPlay();
        assertEquals("No Media", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekBeforeAnySongThenListAreaShowsTheVisualizer() throws InterruptedException {
        Robolectric.setupContentProvider(Songs.class, "media");
        open();
        SeekBar seekBar = activity.findViewById(R.id.sb_media);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60);
        drag.onStopTrackingTouch(seekBar);
        // Taps in the first 800 ms are ignored.
        Thread.sleep(850);
        // With no song chosen, a tap on the list area hides the list and shows the visualizer.
        tap(R.id.layout_list_song);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.recycle_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wave_visualizer).getVisibility());
    }
}
