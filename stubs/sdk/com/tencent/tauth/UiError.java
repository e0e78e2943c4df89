/* Stand-in for the QQ sign-in SDK (com.tencent.tauth): a failed login. Not the vendor's code. */
package com.tencent.tauth;

public class UiError {
}
