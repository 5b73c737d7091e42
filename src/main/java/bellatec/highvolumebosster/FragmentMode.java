/*
 * Inflates the mode layout and binds its seek bars, pairing entries of STREAMS, LABELS and BARS by
 * index. The three arrays must therefore keep the same length and order. Each bar starts at its
 * stream's current volume and writes back through AudioManager when a drag ends.
 */
package bellatec.highvolumebosster;

import android.app.Fragment;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bellatec.highvolumebosster.utils.Constant;

/**
 * Mode screen: one bar per stream, in the booster spinner's order, each setting that stream's
 * volume.
 */
public class FragmentMode extends Fragment {
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private static final int[] LABELS = {R.string.control_media, R.string.system,
            R.string.notification, R.string.control_phone, R.string.control_alarm};
    private static final int[] BARS = {R.id.mode_media, R.id.mode_system, R.id.mode_notification,
            R.id.mode_ring, R.id.mode_alarm};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mode, container, false);
        // Final so every listener can capture it; one manager serves all the bars.
        final AudioManager mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            // Copied into a final local so each listener keeps its own stream, not the loop index.
            final int stream = STREAMS[i];
            MySeekbarTwoLine bar = view.findViewById(BARS[i]);
            bar.init(mgr.getStreamMaxVolume(stream), LABELS[i], mgr.getStreamVolume(stream));
            bar.addListener(new MySeekbarTwoLine.CommucationDoubleSeekbar() {
                @Override
                public void onStopedChange(int progress, boolean sound) {
                    // FLAG_PLAY_SOUND plays the volume tone when the bar asks for sound; 0 changes
                    // the volume silently.
                    mgr.setStreamVolume(stream, progress, sound ? AudioManager.FLAG_PLAY_SOUND : 0);
                }
            });
        }
        // The position that FragmentBooster's slide-in reads.
        Constant.currentPos = 3;
        return view;
    }
}
