/*
 * Forwards to SmallLog.show. One-argument calls use the tag LrSdk, and w and e only prefix the
 * message with "warn: " or "error: ".
 */
package com.galtetec.lrsmallsdk.utils;

import com.jaltano.basecompose.utils.SmallLog;

public class LogUtil {
    public static void i(String msg) {
        SmallLog.show("LrSdk", msg);
    }

    public static void i(String tag, String msg) {
        SmallLog.show(tag, msg);
    }

    public static void w(String msg) {
        SmallLog.show("LrSdk", "warn: " + msg);
    }

    public static void e(String msg) {
        SmallLog.show("LrSdk", "error: " + msg);
    }
}
