/*
 * Holds one process-wide Configs built from a properties resource. init reads its apiServerUrl
 * entry and replaces any earlier config, so getConfig returns null until init or setConfig has
 * run.
 */
package com.valnetix.gukedayisheng;

import android.content.Context;

import com.valnetix.gukedayisheng.util.MyProperUtil;

import java.util.Properties;

/**
 * 管理 application 启动后的一些配置项
 */
public class ConfigManager {

    private static ConfigManager instance;

    private Configs config;

    private ConfigManager(){}

    public static ConfigManager getInstance(){
        if(instance==null)instance=new ConfigManager();
        return instance;
    }

    /**
     * Creating a Configs here also loads that class the first time, and its static block then
     * makes the cache folders.
     */
    public void init(Context mContext,String name){
        Properties p= MyProperUtil.getProperties(mContext,name);
        String serverUrl=p.getProperty("apiServerUrl");
        config=new Configs();
        config.setServerUrl(serverUrl);
    }

    public Configs getConfig() {
        return config;
    }

    public void setConfig(Configs config) {
        this.config = config;
    }
}
