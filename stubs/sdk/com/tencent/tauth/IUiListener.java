/* Stand-in for the QQ sign-in SDK (com.tencent.tauth): the answer of login(). Not the vendor's code. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
