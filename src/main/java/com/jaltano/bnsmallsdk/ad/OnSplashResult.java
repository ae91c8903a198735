/*
 * Callback for a splash ad result, with only a code and message.
 */
package com.jaltano.bnsmallsdk.ad;

public interface OnSplashResult {
    void result(int code, String msg);
}
