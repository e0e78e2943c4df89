/* Stand-in for the Umeng social SDK (not the vendor's code): share content for one platform. */
package com.umeng.socialize.media;

public class SinaShareContent extends SimpleShareContent {
}
