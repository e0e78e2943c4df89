package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the last good server reply under a key, for showing it again offline. */
public class JsonDataUtil {

    private static final String PREFS = "json_data_cache";

    /** Stores the object under the key (replacing what was there). */
    public static void updataJsonData(Context context, String key, JSONObject data) {
        if (context == null || key == null || data == null) {
            return;
        }
        prefs(context).edit().putString(key, data.toString()).apply();
    }

    /** The object stored under the key, or null if none. */
    public static JSONObject getJson(Context context, String key) {
        if (context == null) {
            return null;
        }
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
