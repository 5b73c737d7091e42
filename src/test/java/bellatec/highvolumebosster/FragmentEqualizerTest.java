/*
 * Checks the equalizer screen against a shadowed Equalizer with five bands, a range of -1500 to
 * 1500 millibels and three presets. Each test creates MusicPlayerService first, opens
 * equalizerActivity and acts on its views. It then reads back the service's effect objects, the
 * views and the strings saved through SharedPreferencesUtil. Reopening the activity checks that
 * the saved state comes back.
 */
package bellatec.highvolumebosster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import java.time.Duration;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import bellatec.highvolumebosster.utils.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentEqualizerTest.DeviceEqualizer.class)
public class FragmentEqualizerTest {
    /**
     * Band levels in millibels for each preset; usePreset copies one row into the five bands.
     */
    static final short[][] PRESETS = {{0, 0, 0, 0, 0}, {600, 300, -300, 0, 900}, {-1500, 1500, 0, 0, 0}};
    /**
     * SeekBar ids for bands 0 to 4, in band order.
     */
    static final int[] BANDS = {R.id.eq_band50hz_seekbar, R.id.eq_band130hz_seekbar, R.id.eq_band320hz_seekbar,
            R.id.eq_band800hz_seekbar, R.id.eq_band2khz_seekbar};

    /** Answers as a device's five-band equalizer with three presets does. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * The real Equalizer, so usePreset goes through setBandLevel and the levels read back from
         * it.
         */
        @RealObject Equalizer equalizer;

        @Implementation
        protected short[] getBandLevelRange() {
            return new short[] {-1500, 1500};
        }

        @Implementation
        protected int getCenterFreq(short band) {
            // Centre frequencies in milliHertz, as Equalizer reports them, so band 0 is 60 Hz and
            // band 4 is 14 kHz.
            return new int[] {60000, 230000, 910000, 3600000, 14000000}[band];
        }

        @Implementation
        protected short getNumberOfPresets() {
            return 3;
        }

        @Implementation
        protected String getPresetName(short preset) {
            return "Preset" + preset;
        }

        @Implementation
        protected void usePreset(short preset) {
            for (short i = 0; i < 5; i++) {
                equalizer.setBandLevel(i, PRESETS[preset][i]);
            }
        }
    }

    private MusicPlayerService service;
    private Activity activity;

    @Before
    public void setUp() {
        // The service must exist before the screen opens; the tests read its effects through its
        // getters.
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
    }

    private void open() {
        activity = Robolectric.buildActivity(equalizerActivity.class).setup().get();
        idle(0);
    }

    private void idle(long ms) {
        // Advances the main looper clock by ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private String pref(String key) {
        // Returns null for a key never written, so an unsaved setting fails the comparison instead
        // of matching a default.
        return SharedPreferencesUtil.mSP.getString(key, null);
    }

    private void assertBands(short[] levels) {
        for (short i = 0; i < 5; i++) {
            assertEquals(levels[i], service.getEqualizer().getBandLevel(i));
            // Progress maps a level onto 0..100 as (level + 1500) / 30, so 600 gives 70, -300
            // gives 40 and 900 gives 80; row_i stores the same number as text.
            assertEquals((levels[i] + 1500) / 30, ((SeekBar) find(BANDS[i])).getProgress());
            assertEquals((levels[i] + 1500) / 30 + "", pref("row_" + i));
        }
    }

    @Test
    public void bandsPresetsPopupAndChart() {
        open();
        assertEquals("60Hz", text(R.id.eq_band50hz_text));
        assertEquals("230Hz", text(R.id.eq_band130hz_text));
        assertEquals("14kHz", text(R.id.eq_band2khz_text));
        Spinner presets = find(R.id.spinnerPreset);
        // Spinner position 2 applies preset 1, because position 0 is custom; the saved position is
        // the spinner's, "2".
        presets.setSelection(2);
        idle(0);
        assertBands(PRESETS[1]);
        assertEquals("2", pref("positionPresetEqualizer"));
        // A drag of the 910 Hz band to 80 % of its height.
        SeekBar band = find(R.id.eq_band320hz_seekbar);
        touch(band, MotionEvent.ACTION_DOWN, 5, band.getHeight() / 2f);
        // Moving the thumb to a fifth of the height from the top gives progress 80, and 80 * 30 -
        // 1500 = 900 millibels, shown as +9 db.
        touch(band, MotionEvent.ACTION_MOVE, 5, band.getHeight() * 0.2f);
        touch(band, MotionEvent.ACTION_UP, 5, band.getHeight() * 0.2f);
        idle(1000);
        assertEquals(900, service.getEqualizer().getBandLevel((short) 2));
        assertEquals("+9 db", text(R.id.eq_band320hz_gain_text));
        assertEquals("80", pref("row_2"));
        // Editing a band returns the spinner to position 0, custom.
        assertEquals(0, presets.getSelectedItemPosition());
        // The chart's third point carries band 2's progress, 80.
        assertEquals(80f, ((LineChartView) find(R.id.line_chart)).getLineChartData().getLines().get(0)
                .getValues().get(2).getY(), 0.01f);
        open();
        // Reopening restores the custom rows: preset 1's levels with band 2 at 900.
        assertBands(new short[] {600, 300, 900, 0, 900});
        find(R.id.layout_choose_preset).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.lv_equalizer);
        // Custom plus the three presets.
        assertEquals(4, list.getCount());
        assertEquals("Custom", list.getItemAtPosition(0));
        assertEquals("Preset2", list.getItemAtPosition(3));
        // Item 3 is Preset2. Choosing it closes the popup and selects spinner position 3.
        list.performItemClick(null, 3, 3);
        idle(0);
        assertFalse(popup.isShowing());
        assertEquals(3, ((Spinner) find(R.id.spinnerPreset)).getSelectedItemPosition());
        assertBands(PRESETS[2]);
        open();
        assertEquals(3, ((Spinner) find(R.id.spinnerPreset)).getSelectedItemPosition());
        assertBands(PRESETS[2]);
    }

    @Test
    public void switchDialsReverbStoredAndRestored() {
        open();
        // One tap turns off all three effects and the band SeekBars, and saves "0".
        find(R.id.image_on_off).performClick();
        assertFalse(service.getEqualizer().getEnabled() || service.getmBassbooter().getEnabled()
                || service.getmVirtualizer().getEnabled() || find(R.id.eq_band50hz_seekbar).isEnabled());
        assertEquals("0", pref("turnON_OFEQUALIZER"));
        find(R.id.image_on_off).performClick();
        assertTrue(service.getEqualizer().getEnabled() && service.getmBassbooter().getEnabled()
                && service.getmVirtualizer().getEnabled() && find(R.id.eq_band2khz_seekbar).isEnabled());
        View bass = find(R.id.bb_boosterview);
        View virtualizer = find(R.id.bb_visualizerview);
        // Around each dial's centre: lower right is its end (18), straight up its middle (9).
        float x = bass.getWidth() / 2f;
        float y = bass.getHeight() / 2f;
        touch(bass, MotionEvent.ACTION_DOWN, x, y);
        // Bass strength follows progress * 1000 / 18: the end, 18, gives 1000, and the middle, 9,
        // gives 500 for the virtualizer.
        touch(bass, MotionEvent.ACTION_MOVE, x + 1000, y + 1000);
        touch(bass, MotionEvent.ACTION_UP, x + 1000, y + 1000);
        touch(virtualizer, MotionEvent.ACTION_DOWN, x, y);
        touch(virtualizer, MotionEvent.ACTION_MOVE, x, y - 1000);
        touch(virtualizer, MotionEvent.ACTION_UP, x, y - 1000);
        assertEquals(1000, service.getmBassbooter().getRoundedStrength());
        assertEquals(500, service.getmVirtualizer().getRoundedStrength());
        assertEquals("18", pref("numnberProgressBassBooster"));
        assertEquals("9", pref("numnberProgressVirtualize"));
        ((Spinner) find(R.id.spinner_reverb)).setSelection(3);
        idle(0);
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, service.getmReverb().getPreset());
        assertEquals("3", pref("numnbernumberPresetReverb"));
        // The screen is switched off before reopening, so the off state, both dial positions and
        // the reverb choice must all be restored.
        find(R.id.image_on_off).performClick();
        open();
        assertFalse(service.getEqualizer().getEnabled() || find(R.id.eq_band800hz_seekbar).isEnabled());
        assertEquals(R.drawable.ic_off_custom,
                shadowOf(((ImageView) find(R.id.image_on_off)).getDrawable()).getCreatedFromResId());
        // The dial's progress field is private, so it is read by reflection.
        assertEquals(18, (int) ReflectionHelpers.getField(find(R.id.bb_boosterview), "mProgress"));
        assertEquals(9, (int) ReflectionHelpers.getField(find(R.id.bb_visualizerview), "mProgress"));
        assertEquals(3, ((Spinner) find(R.id.spinner_reverb)).getSelectedItemPosition());
        find(R.id.imv_settings).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragPastTheTopStopsThereAndTapsPassTheScrollView() {
        open();
        SeekBar band = find(R.id.eq_band50hz_seekbar);
        touch(band, MotionEvent.ACTION_DOWN, 5, band.getHeight() / 2f);
        // Dragging above the top stops at the maximum, 1500 millibels, shown as +15 db.
        touch(band, MotionEvent.ACTION_MOVE, 5, -band.getHeight());
        touch(band, MotionEvent.ACTION_UP, 5, -band.getHeight());
        assertEquals(1500, service.getEqualizer().getBandLevel((short) 0));
        assertEquals("+15 db", text(R.id.eq_band50hz_gain_text));
        // A tap on the switch as the window delivers it, through the scroll view.
        View onOff = find(R.id.image_on_off);
        int[] at = new int[2];
        onOff.getLocationInWindow(at);
        float x = at[0] + onOff.getWidth() / 2f;
        float y = at[1] + onOff.getHeight() / 2f;
        // The switch's window position plus half its size gives its centre. Dispatching there from
        // the decor view lets the scroll view decide whether the tap passes through, and the saved
        // "0" shows the switch received it.
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, x, y);
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_UP, x, y);
        idle(0);
        assertEquals("0", pref("turnON_OFEQUALIZER"));
    }
}
