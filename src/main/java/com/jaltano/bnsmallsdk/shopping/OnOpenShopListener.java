/*
 * Mall callbacks: onLogin then onClose on success, or onError alone.
 */
package com.jaltano.bnsmallsdk.shopping;

public interface OnOpenShopListener {
    void onLogin(String uid);

    void onClose();

    void onError(String msg);
}
