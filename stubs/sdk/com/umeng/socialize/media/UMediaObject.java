/* Stand-in for the Umeng social SDK (not the vendor's code): anything a share can carry. */
package com.umeng.socialize.media;

public interface UMediaObject {
}
