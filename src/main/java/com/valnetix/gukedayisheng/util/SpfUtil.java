/*
 * Stores strings and search-history lists in one SharedPreferences file shared by the whole app,
 * reached through a lazily created singleton. Every write goes through put(String, String), which
 * commits synchronously. History lists are written as Gson JSON under a caller-chosen key and read
 * back into SearchHistoryBean lists. putHistory reads the current list, skips entries that are
 * already present, and rewrites the whole list.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnetix.gukedayisheng.bean.SearchHistoryBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared Preference 通用用
 */
public class SpfUtil {

    private static SpfUtil sInstance = null;
    private static final String DEFAULT_NAME = "gkdys_cache";

    private SharedPreferences spf = null;

    private SpfUtil(Context ct) {
        spf = ct.getSharedPreferences(DEFAULT_NAME, Context.MODE_APPEND);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; any context passed after
     * the first call is ignored.
     */
    public static synchronized SpfUtil getInstance(Context ct) {
        if (sInstance == null) {
            sInstance = new SpfUtil(ct);
        }
        return sInstance;
    }

    public void put(String key, String value) {
        SharedPreferences.Editor editor = spf.edit();
        editor.putString(key, value);
        // commit() writes synchronously before returning, so a get() right after sees the new
        // value.
        editor.commit();
    }

    public String get(String key, String defValue) {
        return spf.getString(key, defValue);
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = spf.edit();
        editor.remove(key);
        editor.commit();
    }

    ////////////////////// 便捷方法/////////////////////////

    /**
     * 保存一个历史记录，已存在相同的记录时不保存
     *
     * @param spfKey 存储键
     * @param obj    历史记录
     */
    public void putHistory(String spfKey, SearchHistoryBean obj)
    {
        // Returns null when the key is absent or holds an empty string, which sends control to the
        // else branch that starts a new list.
        List<SearchHistoryBean> list = getList(spfKey);
        if (null != list)
        {
            int type = obj.type;
            String keyword = obj.keyword;
            for (SearchHistoryBean searchHistoryBean : list)
            {
                // Null entries in stored JSON are skipped rather than compared.
                if (null != searchHistoryBean)
                {
                    // Two records count as the same only when both type and keyword match; the
                    // same keyword under another type is still appended.
                    if (searchHistoryBean.type == type && searchHistoryBean.keyword.equals(keyword))
                    {
                        return;
                    }
                }
            }
            list.add(obj);
            // The whole list is serialized again and replaces the old JSON; entries are never
            // removed, so the list only grows.
            put(spfKey, list);
        } else
        {
            list = new ArrayList<>();
            list.add(obj);
            put(spfKey, list);
        }
    }

    private void put(String spfName, List<SearchHistoryBean> list)
    {
        Gson gson = new Gson();
        String strJson = gson.toJson(list);
        put(spfName, strJson);
    }

    public List<SearchHistoryBean> getList(String spfName)
    {
        List<SearchHistoryBean> list = null;
        String strJson = get(spfName, null);
        if (!TextUtils.isEmpty(strJson))
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // SearchHistoryBean objects instead of generic maps.
            Type type = new TypeToken<List<SearchHistoryBean>>()
            {
            }.getType();
            list = gson.fromJson(strJson, type);
        }

        return list;
    }
}
