/* Stand-in for the Yuntongxun (Hisun) voice SDK's Build constants; only the members the app calls. */
package com.hisun.phone.core.voice;

public final class Build {

    public static final class LIBVERSION {
        public static final String FULL_VERSION = "stand-in";
    }
}
