/*
 * Forwards the game's lifecycle to one media reporter: the first onStart initialises it with that
 * Activity, after which resume and pause are passed on; stop, destroy and exit are only logged.
 */
package com.jaltano.bnsmallsdk.ad.statistics;

import android.app.Activity;
import android.content.Context;

import com.galtetec.lrsmallsdk.LrMediaApi;
import com.galtetec.toutiao.ToutiaoLogicMedia;
import com.jaltano.basecompose.utils.SmallLog;

/**
 * The ad-statistics reporter: hands the game's lifecycle to the media reporter.
 */
public class BnStatisticsAdSDK {
    private static volatile BnStatisticsAdSDK bnStatisticsAdSDK;
    /**
     * Created with the singleton, so one reporter serves the whole process.
     */
    private final LrMediaApi media = new ToutiaoLogicMedia();
    private boolean isInit;

    public static BnStatisticsAdSDK getInstance() {
        if (bnStatisticsAdSDK == null) {
            synchronized (BnStatisticsAdSDK.class) {
                if (bnStatisticsAdSDK == null) {
                    bnStatisticsAdSDK = new BnStatisticsAdSDK();
                }
            }
        }
        return bnStatisticsAdSDK;
    }

    private void showLog(String msg) {
        SmallLog.show("BnStatisticsAdSDK", msg);
    }

    /**
     * Only the first call initialises; later starts, even with another Activity, do nothing.
     */
    public void onStart(Activity activity) {
        if (!isInit) {
            isInit = true;
            media.init(activity);
        }
    }

    /**
     * Before the first onStart this call is dropped, so resumes and pauses that come earlier than
     * the first start are never reported.
     */
    public void onResume(Activity activity) {
        if (isInit) {
            media.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (isInit) {
            media.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        showLog("onStop");
    }

    public void onDestroy(Activity activity) {
        showLog("onDestroy");
    }

    public void exitGame(Context context) {
        showLog("exitGame");
    }
}
