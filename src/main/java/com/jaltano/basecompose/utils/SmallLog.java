/*
 * Writes messages to the Android log under one fixed tag, each prefixed with a bracketed label;
 * show logs at verbose and showText at debug priority, and the three-argument show filters by
 * level first.
 */
package com.jaltano.basecompose.utils;

import android.text.TextUtils;
import android.util.Log;

import com.jaltano.basecompose.BuildConfig;

public class SmallLog {
    public static final String LogTag = "BN_SMALL";
    private static void showLog(String content){
        Log.v(LogTag, content);
    }
    public static void show(String tag, String content){
        showLog("[" + tag + "] " + content);
    }
    public static void showText(String from_where, String text) {
        Log.d(LogTag, "[" + from_where + "] " + text);
    }
    public static void show(int level, String tag, String content) {
        try {
            String debugLevel = "";
            if (BuildConfig.DEBUG) {
                // 可根据需求在此处设置默认日志输出范围
                debugLevel = "1";
            }
            // Debug builds set the threshold to 1, so only levels 0 and below pass; release builds
            // leave it empty and nothing is logged here.
            if (!TextUtils.isEmpty(debugLevel) && level < Integer.parseInt(debugLevel)) {
                show(tag, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
