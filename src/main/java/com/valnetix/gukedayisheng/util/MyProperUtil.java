/*
 * Loads a properties file from the app's assets into a Properties object, decoded as UTF-8, and
 * returns whatever was read even when opening or reading fails.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets 下的 properties 配置文件。
 */
public class MyProperUtil {

    /**
     * Reads assets/name (UTF-8). Returns empty Properties when the file is missing or unreadable.
     */
    public static Properties getProperties(Context context, String name) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Wrapping the stream in a UTF-8 reader keeps non-ASCII values intact, since
            // Properties.load on a raw InputStream decodes ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Log.e("MyProperUtil", "cannot read " + name, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
