/*
 * Holds string key constants. Each value is spelled the same as its constant's name, so renaming a
 * constant leaves the runtime key unchanged unless the literal changes too.
 */
package com.valnetix.gukedayisheng.util;

public class JsonDataKey {

    /*** 登录态 */
    public final static String LOGIN_TOKEN_KEY = "LOGIN_TOKEN_KEY";
    /*** 广告位 */
    public final static String BANNERADS_JSON_KEY = "BANNERADS_JSON_KEY";
    /*** 城市 */
    public final static String CITY_JSON_KEY = "CITY_JSON_KEY";
    public final static String JING_ZHUI = "JING_ZHUI";
    public final static String XI_GUAN_JIE = "XI_GUAN_JIE";
    public final static String YAO_ZHUI = "YAO_ZHUI";
    public final static String ALL_INFORMATION = "ALL_INFORMATION";
}
