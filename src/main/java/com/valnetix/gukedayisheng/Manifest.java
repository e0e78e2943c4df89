/*
 * Holds the push service's custom permission name as a constant.
 */
package com.valnetix.gukedayisheng;

public final class Manifest {
    public static final class permission {
        public static final String gukedayisheng = "getui.permission.GetuiService.com.ymy.gukedayisheng";
    }
}
