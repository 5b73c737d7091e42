/*
 * Wraps one private preferences file with two ways in. The Context-taking methods open the file on
 * each call and commit each write at once. The no-Context getters and setters go through the
 * static mSP and mEditor, which stay null until a SharedPreferencesUtil is constructed. Effect
 * settings are stored as strings and the tutorial flag as a boolean.
 */
package bellatec.highvolumebosster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file behind both the Context methods and the static getters and setters. The
 * static ones need mSP and mEditor, which the constructor sets.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "volume_booster";
    /**
     * Static and shared by every instance. Each construction replaces it, but it always points at
     * the same volume_booster file.
     */
    public static SharedPreferences mSP;
    /**
     * One editor that every static setter reuses; each setter commits straight after its put.
     */
    public static SharedPreferences.Editor mEditor;

    public SharedPreferencesUtil(Context context) {
        mSP = prefs(context);
        mEditor = mSP.edit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isTagEnable(Context context, String tag, boolean defaultValue) {
        return prefs(context).getBoolean(tag, defaultValue);
    }

    public static void setTagEnable(Context context, String tag, boolean value) {
        // commit writes synchronously, so the value is on disk before the call returns.
        prefs(context).edit().putBoolean(tag, value).commit();
    }

    public static int getTagValueInt(Context context, String tag, int defaultValue) {
        return prefs(context).getInt(tag, defaultValue);
    }

    public static void setTagValueInt(Context context, String tag, int value) {
        prefs(context).edit().putInt(tag, value).commit();
    }

    /**
     * Puts and commits together, so every string setter's value is written before it returns.
     */
    private static void putString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static String getnumnberProgressBassBooster() {
        // Defaults to "0" when nothing was saved, so the stored progress starts at zero.
        return mSP.getString("numnberProgressBassBooster", "0");
    }

    public static void setnumnberProgressBassBooster(String value) {
        putString("numnberProgressBassBooster", value);
    }

    public static String getnumnberProgressVirtualize() {
        return mSP.getString("numnberProgressVirtualize", "0");
    }

    public static void setnumnberProgressVirtualize(String value) {
        putString("numnberProgressVirtualize", value);
    }

    /** "1" when the effects are on, which they are until switched off. */
    public static String getturnON_OFEQUALIZER() {
        return mSP.getString("turnON_OFEQUALIZER", "1");
    }

    public static void setturnON_OFEQUALIZER(String value) {
        putString("turnON_OFEQUALIZER", value);
    }

    /** "1" when a preset was chosen last, "0" when the custom rows apply. */
    public static String getOn_SPPreIsCustomEqualizer() {
        return mSP.getString("On_SPPreIsCustomEqualizer", "0");
    }

    public static void setOn_SPPreIsCustomEqualizer(String value) {
        putString("On_SPPreIsCustomEqualizer", value);
    }

    /**
     * Defaults to "0", the first spinner position, when no preset was ever chosen.
     */
    public static String getpositionPresetEqualizer() {
        return mSP.getString("positionPresetEqualizer", "0");
    }

    public static void setpositionPresetEqualizer(String value) {
        putString("positionPresetEqualizer", value);
    }

    public static String getnumnbernumberPresetReverb() {
        return mSP.getString("numnbernumberPresetReverb", "0");
    }

    public static void setnumnbernumberPresetReverb(String value) {
        putString("numnbernumberPresetReverb", value);
    }

    /** The music player's tutorial shows until setTuts(false). */
    public static boolean getTuts() {
        return mSP.getBoolean("tuts", true);
    }

    public static void setTuts(boolean value) {
        // Writes through the shared editor like putString does, but for a boolean.
        mEditor.putBoolean("tuts", value);
        mEditor.commit();
    }
}
