/*
 * Drives MusicPlayerService directly over a three-song playlist of 10 s files and listens on the
 * EventBus for its current-time updates. setUp resets the bus, fills the shared static playlist,
 * registers each path with the shadow player, creates the service and subscribes this test. From
 * then on, onEvent records every update as progress and time. One test checks that next and
 * previous wrap; the other checks the once-a-second ticks and how they stop while the seek bar is
 * dragged or playback is paused.
 */
package bellatec.highvolumebosster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import bellatec.highvolumebosster.object.MessageEvent;
import bellatec.highvolumebosster.object.SongStruct;
import bellatec.highvolumebosster.utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    /**
     * Each entry is progress then time, such as 20 0:02 two seconds into a 10 s song.
     */
    private final List<String> times = new ArrayList<>();
    private MusicPlayerService service;

    @Subscribe
    public void onEvent(MessageEvent e) {
        if (e.getMessage().equals("volum_booster_update_currentime")) {
            times.add(e.getmProgress() + " " + e.getmCurrentTime());
        }
    }

    @Before
    public void setUp() {
        // A fresh bus keeps subscribers from earlier tests from seeing this test's posts.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Constant.mListSongPlaylist = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/s" + i), new ShadowMediaPlayer.MediaInfo(10000, 0));
            Constant.mListSongPlaylist.add(new SongStruct("" + i, "/s" + i, "n" + i, "a" + i, 10000L));
        }
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        EventBus.getDefault().register(this);
    }

    private void assertPlays(int i) {
        assertEquals(i, Constant.positionInAlbum);
        assertEquals(DataSource.toDataSource("/s" + i), shadowOf(service.getMediaPlayer()).getDataSource());
        assertTrue(service.getMediaPlayer().isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() {
        // From the last song next wraps to 0, and previous from 0 wraps back to 2.
        Constant.positionInAlbum = 2;
        service.clickNextMusic();
        assertPlays(0);
        service.clickPreMusic();
        assertPlays(2);
        // With an empty list, both calls are expected to leave the position at 2.
        Constant.mListSongPlaylist.clear();
        service.clickNextMusic();
        service.clickPreMusic();
        assertEquals(2, Constant.positionInAlbum);
    }

    @Test
    public void currentTimeWhilePlayingNotWhileDraggedOrPaused() {
        // A fresh instance that was never created reports the running service's state, so playing
        // state is shared, not held per instance.
        assertFalse(new MusicPlayerService().isPlaying());
        service.playSong("/s1", "n1", "a1");
        assertTrue(new MusicPlayerService().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // One tick at the start and one each second: 1 s of a 10 s song is progress 10.
        assertEquals("[0 0:00, 10 0:01, 20 0:02]", times.toString());
        EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
        times.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[]", times.toString());
        // Release posts one tick with the position reached meanwhile: 2 s plus 3 s is 5 s,
        // progress 50.
        EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[50 0:05]", times.toString());
        // Pauses the playing song, after which no more ticks come.
        service.clickPlayMusic();
        assertFalse(new MusicPlayerService().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[50 0:05]", times.toString());
    }
}
