package com.valnetix.gukedayisheng.yuntongxun.preferences;

/**
 * 语音/IM 设置项：键与默认值。
 */
public enum CCPPreferenceSettings {

    /** True until the app has run once (the voice folder is emptied on first use). */
    SETTINGS_FIRST_USE("com.valnetix.gukedayisheng.setting.first_use", Boolean.TRUE);

    private final String id;
    private final Object defaultValue;

    CCPPreferenceSettings(String id, Object defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
