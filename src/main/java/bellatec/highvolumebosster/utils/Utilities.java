package bellatec.highvolumebosster.utils;

/**
 * Text helpers for the equalizer's band labels and the player's times.
 */
public class Utilities {

    /** A band label from Hertz: 60 gives "60Hz", 3600 gives "3.6kHz", 14000 gives "14kHz". */
    public static String changerTitleNumberHZ(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        return (hz % 1000 == 0 ? String.valueOf(hz / 1000) : String.valueOf(hz / 1000f)) + "kHz";
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /** The position in milliseconds that a progress of 0..100 stands for in a track of totalDuration ms. */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
