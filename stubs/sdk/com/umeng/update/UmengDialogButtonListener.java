/* Stand-in for the Umeng update SDK (not the vendor's code): the update dialog's button callback. */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
