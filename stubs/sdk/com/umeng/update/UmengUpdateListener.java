/* Stand-in for the Umeng update SDK (not the vendor's code): the result callback of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {
    /** status: 0 update found, 1 no update, 2 no Wi-Fi, 3 time out. */
    void onUpdateReturned(int status, UpdateResponse updateInfo);
}
