/*
 * Static facade over one SharedPreferences store that holds the camera's user settings. init must
 * run first: it sets the shared prefs and editor fields, and until then every getter and setter
 * throws NullPointerException on the null field. Each put method writes through the single shared
 * editor and commits straight away. Getters read prefs directly and fall back to a fixed default
 * when the key is absent. Some names differ from their keys, such as guide mode, which is stored
 * as "disp".
 */
package jp.dravotro.camera_ktk.preference;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.dravotro.gl.PreferenceHolder;

/**
 * ユーザ設定保存先の共通クラス
 */
public class AppSettings {

    // 設定保存用の領域
    static SharedPreferences prefs;
    /**
     * One editor, made in init and reused by every write; values staged on it become visible to
     * prefs only after commit.
     */
    static SharedPreferences.Editor editor;

    public static boolean isKeepFocus() {
        return AppSettings.prefs.getBoolean("keep_focus", false);
    }

    public static boolean isKeepDrive() {
        return AppSettings.prefs.getBoolean("keep_drive", false);
    }

    public static boolean isKeepSize() {
        return AppSettings.prefs.getBoolean("keep_size", false);
    }

    /**
     * The keep flag for guide mode is stored under "keep_disp", the same short name as the "disp"
     * key used by setGuideMode.
     */
    public static boolean isGuideModeSaved() {
        return AppSettings.prefs.getBoolean("keep_disp", false);
    }

    public static boolean isKeepHiLux() {
        return AppSettings.prefs.getBoolean("keep_hi_lux", false);
    }

    /**
     * Each put commits on its own, so this makes eleven separate writes, and "set" comes last so
     * isSet turns true only once the rest are stored. The written values can differ from getter
     * fallbacks: auto_review and vibration are written true here, while isAutoReview and
     * isVibration return false when the key is absent.
     */
    public static void setDefaults() {
        AppSettings.putBoolean("auto_screen_off", false);
        AppSettings.putBoolean("auto_review", true);
        AppSettings.putBoolean("touch_focus", false);
        AppSettings.putBoolean("face_detection", false);
        AppSettings.putString("af_priority", "focus");
        AppSettings.putBoolean("wb_lock", false);
        AppSettings.putBoolean("vibration", true);
        AppSettings.putString("sound", "sound_auto");
        AppSettings.putBoolean("make_date_dir", false);
        AppSettings.putBoolean("geotag", false);
        AppSettings.putBoolean("set", true);
    }

    /**
     * 写真サイズを直接設定する
     */
    public static void setPictureSize(int sz) {
        AppSettings.putInt("picture_size", sz);
    }

    /**
     * 設定を削除
     */
    public static void remove(String key) {
        // The removal is staged on the shared editor and committed at once, so a later getter sees
        // its fallback default.
        editor.remove(key);
        AppSettings.commit();
    }

    /**
     * Integer値を設定
     */
    public static void putInt(String key, int val) {
        editor.putInt(key, val);
        AppSettings.commit();
    }

    /**
     * String値を設定
     */
    public static void putString(String key, String val) {
        editor.putString(key, val);
        AppSettings.commit();
    }

    /**
     * boolean値を設定
     */
    public static void putBoolean(String key, boolean b) {
        editor.putBoolean(key, b);
        AppSettings.commit();
    }

    /**
     * PreferenceHolderから初期化
     */
    public static void init(PreferenceHolder holder) {
        // Order matters: the editor is made from prefs, so prefs must be assigned first.
        AppSettings.prefs = holder.getPreferences();
        AppSettings.editor = prefs.edit();
    }

    public static void setHiLux(boolean b) {
        AppSettings.putBoolean("hi_lux", b);
    }

    public static void setExposure(int ec) {
        AppSettings.putInt("exposure", ec);
    }

    /**
     * Returns false on a fresh store until setDefaults, or any write of "set", has run.
     */
    public static boolean isSet() {
        return AppSettings.prefs.getBoolean("set", false);
    }

    /**
     * A generic boolean lookup with a false default; it works for any key, including those behind
     * the named getters.
     */
    public static boolean getFlag(String key) {
        return AppSettings.prefs.getBoolean(key, false);
    }

    /**
     * チェックされた写真サイズの番号リストを取得
     */
    public static List getSupportedPictureSizes() {
        // Scans "pictureSize_0", "pictureSize_1" and so on, stopping at the first missing index.
        // For example, keys 0=true, 1=false, 2=true and no key 3 give [0, 2]. If only 0 and 2
        // exist, the scan stops at 1 and returns [0]. With no "pictureSize_0" the list is empty.
        // Indices are added as autoboxed Integers.
        List res = new ArrayList();
        int index = 0;
        // The contains check ends the loop, because getBoolean's false default cannot tell an
        // absent key from an unchecked one.
        while (prefs.contains("pictureSize_" + index)) {
            if (AppSettings.prefs.getBoolean("pictureSize_" + index, false)) {
                res.add(index);
            }
            index++;
        }
        return res;
    }

    public static void setWb(int wb) {
        AppSettings.putInt("wb", wb);
    }

    public static int getPictureSize() {
        return AppSettings.prefs.getInt("picture_size", 0);
    }

    public static void setFlash(int fm) {
        AppSettings.putInt("flash", fm);
    }

    /**
     * 設定を保存
     */
    public static void commit() {
        // Editor.commit writes synchronously on the calling thread, and every put method ends
        // here.
        editor.commit();
    }

    public static void setFocus(int fm) {
        AppSettings.putInt("focus", fm);
    }

    public static int getExposure() {
        return AppSettings.prefs.getInt("exposure", 0);
    }

    public static void setDrive(int dm) {
        AppSettings.putInt("drive", dm);
    }

    public static int getWb() {
        return AppSettings.prefs.getInt("wb", 0);
    }

    public static void setGuideMode(int dm) {
        // Stored under "disp" and read back by getGuideMode.
        AppSettings.putInt("disp", dm);
    }

    public static int getFlash() {
        return AppSettings.prefs.getInt("flash", 0);
    }

    public static void setLcd(int b) {
        AppSettings.putInt("lcd", b);
    }

    public static int getFocus() {
        return AppSettings.prefs.getInt("focus", 0);
    }

    public static int getDrive() {
        return AppSettings.prefs.getInt("drive", 0);
    }

    public static int getGuideMode() {
        return AppSettings.prefs.getInt("disp", 0);
    }

    public static int getLcd() {
        return AppSettings.prefs.getInt("lcd", 0);
    }

    public static boolean isHiLux() {
        return AppSettings.prefs.getBoolean("hi_lux", false);
    }

    public static boolean isAutoReview() {
        return AppSettings.prefs.getBoolean("auto_review", false);
    }

    public static boolean isAutoScreenOff() {
        return AppSettings.prefs.getBoolean("auto_screen_off", false);
    }

    public static boolean isTouchFocus() {
        return AppSettings.prefs.getBoolean("touch_focus", false);
    }

    public static boolean isFaceDetection() {
        return AppSettings.prefs.getBoolean("face_detection", false);
    }

    public static boolean isWbLock() {
        return AppSettings.prefs.getBoolean("wb_lock", false);
    }

    /**
     * Both string fallbacks match the values setDefaults writes, so an unset store reads the same
     * as a defaulted one.
     */
    public static String getAfPriority() {
        return AppSettings.prefs.getString("af_priority", "focus");
    }

    public static String getSound() {
        return AppSettings.prefs.getString("sound", "sound_auto");
    }

    public static boolean isVibration() {
        return AppSettings.prefs.getBoolean("vibration", false);
    }

    public static boolean isMakeDateDir() {
        return AppSettings.prefs.getBoolean("make_date_dir", false);
    }

    public static boolean isGeotag() {
        return AppSettings.prefs.getBoolean("geotag", false);
    }

    public static boolean isKeepExposure() {
        return AppSettings.prefs.getBoolean("keep_exposure", false);
    }

    public static boolean isKeepWb() {
        return AppSettings.prefs.getBoolean("keep_wb", false);
    }

    public static boolean isKeepFlash() {
        return AppSettings.prefs.getBoolean("keep_flash", false);
    }

}
