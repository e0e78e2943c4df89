/* Stand-in for the Yuntongxun (Hisun) voice SDK's IM message base type; the app only uses it as a type. */
package com.hisun.phone.core.voice.model.im;

public class InstanceMsg {
}
