/*
 * Takes the channel SDK's init and Activity lifecycle calls but forwards nothing: init reports
 * success at once with an empty JSON object, and every lifecycle method only writes a log line.
 * Callers can therefore rely on init's callback arriving synchronously, before init returns.
 */
package com.jaltano.bnsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.sdk.QDCallBack;

import org.json.JSONObject;

/**
 * The channel SDK's adapter. No channel SDK is part of this build: init answers at once and the
 * lifecycle is only logged.
 */
public class BnChannelAdapter {
    private static volatile BnChannelAdapter bnChannelAdapter;

    public static BnChannelAdapter getInstance() {
        if (bnChannelAdapter == null) {
            synchronized (BnChannelAdapter.class) {
                if (bnChannelAdapter == null) {
                    bnChannelAdapter = new BnChannelAdapter();
                }
            }
        }
        return bnChannelAdapter;
    }

    private void showLog(String msg) {
        SmallLog.show("BnChannelAdapter", msg);
    }

    /**
     * callBack must not be null; the code 1 and the empty object are fixed, so nothing
     * channel-specific reaches the caller.
     */
    public void init(QDCallBack callBack) {
        showLog("init");
        callBack.cannelResult(1, new JSONObject());
    }

    public void onCreate(Activity activity) {
        showLog("onCreate");
    }

    public void onStart(Activity activity) {
        showLog("onStart");
    }

    public void onRestart(Activity activity) {
        showLog("onRestart");
    }

    public void onResume(Activity activity) {
        showLog("onResume");
    }

    public void onPause(Activity activity) {
        showLog("onPause");
    }

    public void onStop(Activity activity) {
        showLog("onStop");
    }

    public void onDestroy(Activity activity) {
        showLog("onDestroy");
    }

    /**
     * The intent is not read; only the event is logged.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        showLog("onNewIntent");
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        showLog("onWindowFocusChanged " + hasFocus);
    }

    /**
     * Only the request and result codes are logged; data is ignored, so results routed here reach
     * nothing else.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        showLog("onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Permissions and grant results are not read.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        showLog("onRequestPermissionsResult " + requestCode);
    }
}
