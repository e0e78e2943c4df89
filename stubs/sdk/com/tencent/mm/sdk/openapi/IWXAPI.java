/* Stand-in for the WeChat open SDK's IWXAPI (not the vendor's code): the app only declares a field of this type. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
