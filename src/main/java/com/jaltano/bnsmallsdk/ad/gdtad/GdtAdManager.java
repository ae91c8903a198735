/*
 * Answers every ad call for a network that nothing here initialises: each call with a non-null
 * callback logs the failure and answers at once, on the caller's thread, with code 20011 and the
 * not-initialised message. Callers get one synchronous answer per call and must treat it as a
 * failed load or show.
 */
package com.jaltano.bnsmallsdk.ad.gdtad;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;

/**
 * The GDT ad network's path. No SDK of that network is part of this build and nothing
 * initialises it, so every call answers as CsjAdManager does before init.
 */
public class GdtAdManager extends BaseAdManager {
    /**
     * Fixed error code that every method here returns together with MSG_NO_INIT.
     */
    private static final int CODE_NO_INIT = 20011;
    private static final String MSG_NO_INIT = "广告未进行初始化或者初始化失败";
    private static volatile GdtAdManager gdtAdManager;

    /**
     * Lazy double-checked singleton; the volatile field lets other threads see the fully built
     * instance.
     */
    public static GdtAdManager getInstance() {
        if (gdtAdManager == null) {
            synchronized (GdtAdManager.class) {
                if (gdtAdManager == null) {
                    gdtAdManager = new GdtAdManager();
                }
            }
        }
        return gdtAdManager;
    }

    private void showLog(String msg) {
        SmallLog.show("GdtAdManager", msg);
    }

    /**
     * With a null callback nothing happens, not even a log; otherwise the entity is handed back so
     * the caller can tell which load failed.
     */
    public void loadingMoveAd(BnLoadEntity bnLoadEntity, OnMoveLoadingResult onMoveLoadingResult) {
        if (onMoveLoadingResult == null) {
            return;
        }
        showLog("load move ad error, don`t init gdt");
        onMoveLoadingResult.result(CODE_NO_INIT, MSG_NO_INIT, bnLoadEntity);
    }

    /**
     * Unlike the other two methods, this failure carries no entity.
     */
    public void showMoveAd(BnShowEntity bnShowEntity, OnMoveResult onMoveResult) {
        if (onMoveResult == null) {
            return;
        }
        showLog("show move ad error, don`t init gdt");
        onMoveResult.result(CODE_NO_INIT, MSG_NO_INIT);
    }

    public void showBannerAd(BnShowEntity bnShowEntity, OnBannerAdResult onBannerAdResult) {
        if (onBannerAdResult == null) {
            return;
        }
        showLog("show banner ad error, don`t init gdt");
        onBannerAdResult.result(CODE_NO_INIT, MSG_NO_INIT, bnShowEntity);
    }
}
