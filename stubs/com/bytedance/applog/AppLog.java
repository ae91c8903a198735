package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the outside analytics SDK behind ToutiaoLogicMedia, which no registry serves: only
 * the members that class uses. It records what it gets in the log under the tag "AppLog".
 */
public class AppLog {
    static final String TAG = "AppLog";
    private static InitConfig config;

    static void record(String text) {
        Log.i(TAG, text);
        if (config != null && config.logger != null) {
            config.logger.log(text, null);
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init appId=" + initConfig.appId + " channel=" + initConfig.channel
                + " uriConfig=" + initConfig.uriConfig + " enablePlay=" + initConfig.enablePlay);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID " + id);
    }

    public static void onEventV3(String event) {
        record("onEventV3 " + event);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3 " + event + " " + params);
    }
}
