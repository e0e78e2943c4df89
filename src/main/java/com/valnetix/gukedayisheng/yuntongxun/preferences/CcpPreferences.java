/*
 * Reads and writes voice/IM settings in the application's shared preferences, keyed by each
 * CCPPreferenceSettings id. getSharedPreferences hands back GkApplication's store, so
 * savePreference writes to the same file the rest of the app uses.
 */
package com.valnetix.gukedayisheng.yuntongxun.preferences;

import android.content.SharedPreferences;

import com.valnetix.gukedayisheng.GkApplication;

/**
 * 语音/IM 设置的读写，存于应用的设置文件。
 */
public class CcpPreferences {

    public static SharedPreferences getSharedPreferences() {
        return GkApplication.getInstance().getSharedPreferences();
    }

    /**
     * Stores value under the setting's id (Boolean, Integer, Long, Float or String; others as text).
     * commit=true writes synchronously, false in the background.
     */
    public static void savePreference(CCPPreferenceSettings setting, Object value, boolean commit) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String key = setting.getId();
        // A null value deletes the key rather than storing an empty entry.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text: a Double 1.5 is saved as the string "1.5" and must
            // be read back as a string.
            editor.putString(key, String.valueOf(value));
        }
        if (commit) editor.commit(); else editor.apply();
    }
}
