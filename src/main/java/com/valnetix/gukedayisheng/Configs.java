/*
 * Keeps the database constants, the cache paths under external storage and the server URL read at
 * startup. The static block runs once, when the class is first loaded, and creates any of the four
 * cache folders not yet present. Loading Configs, for example through ConfigManager.init, is
 * therefore what sets these folders up.
 */
package com.valnetix.gukedayisheng;

import android.os.Environment;

import java.io.File;

/*
  *
  * 相关配置项
  *
 */

public class Configs {

    public static final String DB_NAME="gkdysyhd.db";
    public static final int DB_VERSION=1;
    /**
     * 缓存文件路径
     */
    public static final String CACHE_DIR= Environment.getExternalStorageDirectory()+"/gukedayisheng/";
    public static final String IMAGE_CACHE_DIR=CACHE_DIR+".pic/";
    public static final String VOICE_FILE_CACHE_DIR=CACHE_DIR+".voice/";
    public static final String LOG_FILE_CACHE_DIR=CACHE_DIR+".log/";
    public static final String DOWNLOAD_FILE_CACHE_DIR=CACHE_DIR+".downloads";
    /**
     * Same text as the key that ConfigManager.init reads from the properties.
     */
    public static final String SERVERURL="apiServerUrl";
    static {
        //使用之前先初始化文件夹，如果没有则创建
        File imageDir=new File(IMAGE_CACHE_DIR);
        if(!imageDir.exists())imageDir.mkdirs();
        File voiceDir=new File(VOICE_FILE_CACHE_DIR);
        if(!voiceDir.exists())voiceDir.mkdirs();
        File logDir=new File(LOG_FILE_CACHE_DIR);
        if(!logDir.exists())logDir.mkdirs();
        File downloadDir=new File(DOWNLOAD_FILE_CACHE_DIR);
        if(!downloadDir.exists())downloadDir.mkdirs();
    }
    public String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
