/*
 * One share answer: platform type as text, 1 or 0, text, message.
 */
package com.jaltano.bnsmallsdk.share;

public interface OnShareLitsener {
    void result(String sharePlat, int result, String extra, String msg);
}
