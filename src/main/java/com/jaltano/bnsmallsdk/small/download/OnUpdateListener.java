/*
 * Callback that reports an update state as a string.
 */
package com.jaltano.bnsmallsdk.small.download;

public interface OnUpdateListener {
    void result(String state);
}
