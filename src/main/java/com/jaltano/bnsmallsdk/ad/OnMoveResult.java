/*
 * Callback for a move ad result, with only a code and message.
 */
package com.jaltano.bnsmallsdk.ad;

public interface OnMoveResult {
    void result(int code, String string);
}
