package com.valnetix.gukedayisheng.yuntongxun.manager;

import android.os.Environment;

import java.io.File;

/**
 * 语音/IM 文件工具。
 */
public class CCPUtil {

    /** True when external storage is mounted read-write. */
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes everything inside the folder at path (files and sub-folders), keeping the folder.
     */
    public static void delAllFile(String path) {
        if (path == null) return;
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }
}
