/*
 * Wraps the TTAdSdk library in a process-wide singleton that loads and shows reward video,
 * full-screen video, native express (infoflow) and banner ads, and reports each step to a caller
 * callback as an integer code plus a message. init must run first: it resolves the app id,
 * initialises the SDK and sets isInit. Each load path and showBannerAd checks isInit before
 * creating a TTAdNative from the stored context. Video and infoflow ads are loaded in one call and
 * stored on the BnLoadEntity, then read back from a BnShowEntity's ad object by the matching show
 * method. Banner ads are loaded and attached to the main content view in a single call.
 */
package com.jaltano.bnsmallsdk.ad.csjad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BaseAdManager;
import com.jaltano.bnsmallsdk.ad.OnBannerAdResult;
import com.jaltano.bnsmallsdk.ad.OnInfoflowResult;
import com.jaltano.bnsmallsdk.ad.OnMoveLoadingResult;
import com.jaltano.bnsmallsdk.ad.OnMoveResult;
import com.jaltano.bnsmallsdk.ad.entity.BnCsjAdObject;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.List;
import java.util.Map;

public class CsjAdManager extends BaseAdManager {
    private Context context;
    /**
     * Set only when TTAdSdk.init and getAdManager both succeed; each load path dereferences it
     * right after the isInit check, so the two must stay in step.
     */
    private TTAdManager ttAdManager;
    /**
     * Reset to false at the start of every init call, so a failed re-init makes later loads report
     * 20011 even if an earlier init had succeeded.
     */
    private boolean isInit;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile CsjAdManager csjAdManager;

    private CsjAdManager() {
        isInit = false;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static CsjAdManager getInstance() {
        if (csjAdManager == null) {
            synchronized (CsjAdManager.class) {
                if (csjAdManager == null) {
                    csjAdManager = new CsjAdManager();
                }
            }
        }
        return csjAdManager;
    }

    private void showLog(String msg) {
        SmallLog.show("CsjAdManager", msg);
    }

    /**
     * Reads the app id from BnSmallManager's init entity and falls back to getQdConfigData when
     * the entity yields a null id, then initialises the SDK. A null context, an empty id or an
     * exception from the SDK each leave isInit false, so later loads report 20011. The closing log
     * line is written whether or not init succeeded.
     */
    public void init(Context context) {
        isInit = false;
        if (context == null) {
            showLog("the context is null , can`t user AATd");
            return;
        }
        // Kept for createAdNative in every load path; showing an ad uses BnSmallManager.getContext
        // instead.
        this.context = context;
        String csjAppId = "";
        // An exception while reading the init entity is logged and leaves csjAppId empty, and the
        // emptiness check below turns that into an early return.
        try {
            if (BnSmallManager.getInstance().getInitEntity() != null) {
                csjAppId = BnSmallManager.getInstance().getInitEntity().getAdcsj_appid();
            }
        } catch (Exception e) {
            showLog("get ttAdAppId error, " + e.getMessage());
            e.printStackTrace();
        }
        if (csjAppId == null) {
            csjAppId = BnSmallManager.getInstance().getQdConfigData("adcsj_appid");
        }
        if (TextUtils.isEmpty(csjAppId)) {
            showLog("the csjAppId is null , can`t user AATd");
            return;
        }
        try {
            // The app name, debug flag and notify flag are fixed values; only the app id comes
            // from configuration.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(csjAppId)
                    .appName("DemoSDK")
                    .debug(true)
                    .allowShowNotify(true)
                    .build());
            ttAdManager = TTAdSdk.getAdManager();
            isInit = true;
        } catch (Exception e) {
            showLog("create ttAdConfig/ttAdManager/ mTTAdNative error, " + e.getMessage());
            e.printStackTrace();
        }
        showLog("csj init finish");
    }

    /**
     * Requests a reward video for the ad unit id from getAdObtainV2Entity and reports through
     * onMoveLoadingResult. It sends 20011 if the SDK is not initialised, 20012 if there is no unit
     * id, 20014 if the slot cannot be built, 20021 for an SDK error or an exception from the
     * request, and 5 once the ad is stored on the entity. A null callback returns silently,
     * because there is nowhere to report.
     */
    public void loadingMoveAd(final BnLoadEntity bnLoadEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        showLog("start loading csj move ad");
        if (onMoveLoadingResult == null) {
            return;
        }
        if (isInit == false) {
            showLog("load move ad error, don`t init csj");
            onMoveLoadingResult.result(20011, "广告未进行初始化或者初始化失败", bnLoadEntity);
            return;
        }
        TTAdNative adNative = ttAdManager.createAdNative(context);
        // Any exception while reading the unit id, such as a null entity or inner entity, leaves
        // codeId null, which becomes 20012.
        String codeId = null;
        try {
            codeId = bnLoadEntity.getAdObtainV2Entity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            showLog("load move ad error, the codeId is null");
            onMoveLoadingResult.result(20012, "广告配置失败，请检查广告参数是否正确", bnLoadEntity);
            return;
        }
        // Both values default to empty strings. The casts mean a non-String game_uid throws, and
        // because both reads share one try block, extra is then not read either.
        String userId = "";
        String mediaExtra = "";
        try {
            if (bnLoadEntity.getParams() != null) {
                if (bnLoadEntity.getParams().containsKey("game_uid")) {
                    userId = (String) bnLoadEntity.getParams().get("game_uid");
                }
                if (bnLoadEntity.getParams().containsKey("extra")) {
                    mediaExtra = (String) bnLoadEntity.getParams().get("extra");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdSlot adSlot = null;
        try {
            // Asks for a 1080 by 1920 image size; userId and mediaExtra go to the SDK as read from
            // the params.
            adSlot = new AdSlot.Builder().setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(userId)
                    .setMediaExtra(mediaExtra)
                    .build();
        } catch (Exception e) {
            showLog("move create AdSlot error, " + e.getMessage());
            e.printStackTrace();
        }
        // adSlot is null here only when the builder threw, because the catch above logs without
        // returning.
        if (adSlot == null) {
            onMoveLoadingResult.result(20014, "广告创建失败", bnLoadEntity);
            return;
        }
        try {
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    showLog("move error, " + code + "  " + message);
                    // SDK load errors are all reported under 20021, with the SDK code and message
                    // turned into text by BaseModel.getHttpErrorMsg.
                    onMoveLoadingResult.result(20021, BaseModel.getHttpErrorMsg(code, message), bnLoadEntity);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    showLog("move onRewardVideoAdLoad");
                    // The ad is stored on the entity before 5 is reported, so the caller can pass
                    // the same object to showMoveAd, which finds it through the BnCsjAdObject
                    // type.
                    BnCsjAdObject bnCsjAdObject = new BnCsjAdObject();
                    bnCsjAdObject.setTtRewardVideoAd(ttRewardVideoAd);
                    bnLoadEntity.setBnAdObject(bnCsjAdObject);
                    onMoveLoadingResult.result(5, UIManager.getText(BnR.string.bn_tips_ad_loading_success), bnLoadEntity);
                }

                @Override
                public void onRewardVideoCached() {
                    // Only logged; success is reported on load, not when the video is cached.
                    showLog("move onRewardVideoCached");
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown by the loadRewardVideoAd call itself; the exception message
            // is appended to the reported text.
            e.printStackTrace();
            showLog("load move catch " + e.getMessage());
            onMoveLoadingResult.result(20021, "激励视频加载失败," + e.getMessage(), bnLoadEntity);
        }
    }

    /**
     * Looks up the reward video that loadingMoveAd stored on the entity's ad object and hands it
     * to playMove. If the ad object is missing, is of another type or holds no reward video, the
     * caller gets 20032 instead. No isInit check is made here.
     */
    public void showMoveAd(final BnShowEntity bnShowEntity, final OnMoveResult onShowResult) {
        showLog("will show move ad");
        TTRewardVideoAd object = null;
        try {
            // instanceof is false for null, so a missing ad object falls through to the 20032
            // branch without throwing.
            if (bnShowEntity.getAdObject() instanceof BnCsjAdObject) {
                object = ((BnCsjAdObject) bnShowEntity.getAdObject()).getTtRewardVideoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            showLog("get cache ad success");
            playMove(bnShowEntity, object, onShowResult);
        } else {
            showLog("get cache ad error");
            onShowResult.result(20032, "获取广告对象失败");
        }
    }

    /**
     * Both listeners are set before showRewardVideoAd, so they are in place when the SDK starts
     * raising events. Codes sent to onMoveResult are 1 on show, 3 on a bar click, 2 on close, 4
     * for a valid reward and 6 for an invalid one. 20030 covers a playback error, a skip or a
     * non-Activity context. Video completion and download progress are only logged.
     */
    public void playMove(final BnShowEntity bnShowEntity, final TTRewardVideoAd ttRewardVideoAd, final OnMoveResult onMoveResult) {
        showLog("will play move ad");
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                showLog("move onAdShow");
                onMoveResult.result(1, UIManager.getText(BnR.string.bn_tips_ad_show));
            }

            @Override
            public void onAdVideoBarClick() {
                showLog("move onAdVideoBarClick");
                onMoveResult.result(3, UIManager.getText(BnR.string.bn_tips_ad_click));
            }

            @Override
            public void onAdClose() {
                showLog("move onAdClose");
                onMoveResult.result(2, UIManager.getText(BnR.string.bn_tips_ad_close));
            }

            @Override
            public void onVideoComplete() {
                showLog("move onVideoComplete");
            }

            @Override
            public void onVideoError() {
                showLog("move onVideoError");
                onMoveResult.result(20030, UIManager.getText(BnR.string.bn_tips_ad_show_error));
            }

            // The reward details are written to the entity before the callback fires, so whoever
            // receives code 4 or 6 can read them from bnShowEntity.
            public void onRewardVerify(boolean validAd, int rewardAmount, String rewardName) {
                showLog("move onRewardVerify, " + validAd + " " + rewardAmount + " " + rewardName);
                bnShowEntity.setRewardExtra(validAd, rewardAmount, rewardName);
                if (validAd) {
                    onMoveResult.result(4, UIManager.getText(BnR.string.bn_tips_ad_show_reward));
                } else {
                    onMoveResult.result(6, UIManager.getText(BnR.string.bn_tips_ad_show_error));
                }
            }

            @Override
            public void onSkippedVideo() {
                showLog("move onSkippedVideo");
                onMoveResult.result(20030, UIManager.getText(BnR.string.bn_tips_ad_skip));
            }
        });

        // Download events only log their byte counts and names; none of them reaches onMoveResult.
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                showLog("move onIdle");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                showLog("move onDownloadActive, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                showLog("move onDownloadPaused, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                showLog("move onDownloadFailed, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                showLog("move onDownloadFinished, " + totalBytes + "  " + fileName + "  " + appName);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                showLog("move onInstalled, " + fileName + "  " + appName);
            }
        });
        // Showing needs an Activity from BnSmallManager.getContext; any other context ends in
        // 20030, and nothing is shown.
        Context context = BnSmallManager.getInstance().getContext();
        if (context instanceof Activity) {
            ttRewardVideoAd.showRewardVideoAd((Activity) context);
        } else {
            showLog("move onVideoError");
            onMoveResult.result(20030, UIManager.getText(BnR.string.bn_tips_ad_show_error));
        }
    }


    /**
     * Follows the same steps and codes as loadingMoveAd, but requests a full-screen video and
     * stores it with setTtFullScreenVideoAd. The method is synchronized on the singleton, so
     * concurrent callers run this setup one at a time. Here a builder exception reports 20014 and
     * returns from inside the catch.
     */
    public synchronized void loadingFullScreenVideoAd(final BnLoadEntity bnLoadEntity, final OnMoveLoadingResult onMoveLoadingResult) {
        if (null == onMoveLoadingResult) {
            return;
        }
        showLog("start loading csj FullScreenVideo ad");
        if (isInit == false) {
            showLog("don`t init csj");
            onMoveLoadingResult.result(20011, "广告未进行初始化或者初始化失败", bnLoadEntity);
            return;
        }

        TTAdNative adNative = ttAdManager.createAdNative(context);
        String codeId = null;
        try {
            codeId = bnLoadEntity.getAdObtainV2Entity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            showLog("the codeId is null");
            onMoveLoadingResult.result(20012, "广告配置失败，请检查广告参数是否正确", bnLoadEntity);
            return;
        }
        String userId = "";
        String mediaExtra = "";
        try {
            if (bnLoadEntity.getParams() != null) {
                if (bnLoadEntity.getParams().containsKey("game_uid")) {
                    userId = (String) bnLoadEntity.getParams().get("game_uid");
                }
                if (bnLoadEntity.getParams().containsKey("extra")) {
                    mediaExtra = (String) bnLoadEntity.getParams().get("extra");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same defaults and single-try reading of game_uid and extra as the reward path, so a bad
        // game_uid also leaves extra empty.
        AdSlot adSlot = null;
        try {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID(userId)
                    .setMediaExtra(mediaExtra)
                    .build();
        } catch (Exception e) {
            showLog("move create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            onMoveLoadingResult.result(20014, "广告创建失败", bnLoadEntity);
            return;
        }
        if (adSlot == null) {
            onMoveLoadingResult.result(20014, "广告创建失败", bnLoadEntity);
            return;
        }
        try {
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    showLog("move error, " + code + "  " + message);
                    onMoveLoadingResult.result(20021, BaseModel.getHttpErrorMsg(code, message), bnLoadEntity);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    showLog("move onRewardVideoAdLoad");
                    BnCsjAdObject bnCsjAdObject = new BnCsjAdObject();
                    // Stored under the full-screen slot of a new BnCsjAdObject, which is what
                    // showFullScreenMoveAd reads back.
                    bnCsjAdObject.setTtFullScreenVideoAd(ttFullScreenVideoAd);
                    bnLoadEntity.setBnAdObject(bnCsjAdObject);
                    onMoveLoadingResult.result(5, UIManager.getText(BnR.string.bn_tips_ad_loading_success), bnLoadEntity);
                }

                @Override
                public void onFullScreenVideoCached() {
                    showLog("move onFullScreenVideoCached");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showLog("load fullscreen move catch " + e.getMessage());
            // Unlike the reward path, the exception message is not included in the reported text.
            onMoveLoadingResult.result(20021, "全屏视频加载失败", bnLoadEntity);
        }
    }

    /**
     * Reads getTtFullScreenVideoAd from a BnCsjAdObject on the entity and reports 20032 when no
     * such ad is found; otherwise it hands the ad to playFullScreenMove.
     */
    public void showFullScreenMoveAd(final BnShowEntity bnShowEntity, final OnMoveResult onShowResult) {
        showLog("will show fullscreen move ad");
        TTFullScreenVideoAd object = null;
        try {
            if (bnShowEntity.getAdObject() instanceof BnCsjAdObject) {
                object = ((BnCsjAdObject) bnShowEntity.getAdObject()).getTtFullScreenVideoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            showLog("get fullscreen ad cache success");
            playFullScreenMove(bnShowEntity, object, onShowResult);
        } else {
            showLog("get fullscreen ad cache error");
            onShowResult.result(20032, "获取广告对象失败");
        }
    }

    /**
     * Codes are 1 on show, 3 on a bar click and 2 on close, and a skip reports 7 rather than the
     * 20030 used by playMove. There is no reward callback and no download listener here, and
     * completion is only logged.
     */
    public void playFullScreenMove(final BnShowEntity bnShowEntity, final TTFullScreenVideoAd ttFullScreenVideoAd, final OnMoveResult onMoveResult) {
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                showLog("ful move onAdShow");
                onMoveResult.result(1, UIManager.getText(BnR.string.bn_tips_ad_show));
            }

            @Override
            public void onAdVideoBarClick() {
                showLog("ful move onAdVideoBarClick");
                onMoveResult.result(3, UIManager.getText(BnR.string.bn_tips_ad_click));
            }

            @Override
            public void onAdClose() {
                showLog("ful move onAdClose");
                onMoveResult.result(2, UIManager.getText(BnR.string.bn_tips_ad_close));
            }

            @Override
            public void onVideoComplete() {
                showLog("ful move onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                showLog("ful move onSkippedVideo");
                onMoveResult.result(7, UIManager.getText(BnR.string.bn_tips_ad_skip));
            }
        });
        Context context = BnSmallManager.getInstance().getContext();
        // As with reward video, showing needs an Activity from BnSmallManager.getContext, or the
        // caller gets 20030.
        if (context instanceof Activity) {
            ttFullScreenVideoAd.showFullScreenVideoAd((Activity) context);
        } else {
            showLog("move onVideoError");
            onMoveResult.result(20030, UIManager.getText(BnR.string.bn_tips_ad_show_error));
        }
    }


    /**
     * Requests one native express ad sized by the entity's width and height params, 350 by 350 by
     * default, and loads it through a CsjInfoflowAd wrapper. Setup failures report 20011, 20012
     * and 20014 as in the other load paths. 20021 covers an SDK error, an empty list, a wrapper
     * failure or any Throwable from the request. Code 5 comes from the wrapper's success callback
     * rather than from the SDK load itself.
     */
    public void loadingInfoflowAd(final BnLoadEntity bnLoadEntity, final OnInfoflowResult onInfoflowResult) {
        if (null == onInfoflowResult) {
            return;
        }
        showLog("start loading csj infoflow ad");
        if (isInit == false) {
            showLog("don`t init csj");
            onInfoflowResult.result(20011, "广告未进行初始化或者初始化失败", bnLoadEntity);
            return;
        }

        TTAdNative adNative = ttAdManager.createAdNative(context);
        String codeId = null;
        try {
            codeId = bnLoadEntity.getAdObtainV2Entity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            showLog("the codeId is null");
            onInfoflowResult.result(20012, "广告配置失败，请检查广告参数是否正确", bnLoadEntity);
            return;
        }

        String mediaExtra = "";
        String userId = "";
        // Params go through String.valueOf before parsing, so numeric and string values both work:
        // 300 and "300.5" give 300.0f and 300.5f. A value that fails to parse ends the try block
        // and leaves any later keys, including game_uid and extra, at their defaults.
        float width = 350;
        float height = 350;
        try {
            Map<String, Object> map = bnLoadEntity.getParams();
            if (map != null) {
                if (map.containsKey("width")) {
                    width = Float.parseFloat(String.valueOf(map.get("width")));
                }
                if (map.containsKey("height")) {
                    height = Float.parseFloat(String.valueOf(map.get("height")));
                }

                if (map.containsKey("game_uid")) {
                    userId = (String) bnLoadEntity.getParams().get("game_uid");
                }
                if (map.containsKey("extra")) {
                    mediaExtra = (String) bnLoadEntity.getParams().get("extra");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdSlot adSlot = null;
        try {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(640, 320)
                    .setUserID(userId)
                    .setMediaExtra(mediaExtra)
                    .build();
        } catch (Exception e) {
            showLog("infoflow create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            onInfoflowResult.result(20014, "广告创建失败", bnLoadEntity);
            return;
        }

        // Catches Throwable, not only Exception, so any failure while building the wrapper or
        // starting the request becomes 20021.
        try {
            Context context = BnSmallManager.getInstance().getContext();
            // The wrapper is built with BnSmallManager.getContext and attached to the entity before
            // the request, so the entity holds it even when loading fails.
            final CsjInfoflowAd csjInfoflowAd = new CsjInfoflowAd(context);
            bnLoadEntity.setBnAdObject(csjInfoflowAd);
            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    showLog("infoflow error, " + code + "  " + message);
                    onInfoflowResult.result(20021, BaseModel.getHttpErrorMsg(code, message), bnLoadEntity);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list counts as a failure even though the SDK called its load
                    // callback.
                    if (list == null || list.isEmpty()) {
                        onInfoflowResult.result(20021, "信息流广告加载失败，无法正常获取广告数据", bnLoadEntity);
                        return;
                    }
                    //获取到广告对象
                    final TTNativeExpressAd ttNativeExpressAd = list.get(0);
                    if (ttNativeExpressAd == null) {
                        return;
                    }

                    // load receives the listener before render() is called, and that listener's
                    // success or fail is what the caller sees as 5 or 20021.
                    csjInfoflowAd.load(ttNativeExpressAd, bnLoadEntity, new CsjInfoflowAd.OnLoadListener() {
                        @Override
                        public void success(CsjInfoflowAd csjInfoflowAd) {
                            onInfoflowResult.result(5, UIManager.getText(BnR.string.bn_tips_ad_loading_success), bnLoadEntity);
                        }

                        @Override
                        public void fail(int code, String tips) {
                            onInfoflowResult.result(20021, BaseModel.getHttpErrorMsg(code, tips), bnLoadEntity);
                        }
                    });
                    showLog("infoflow ad will render");
                    ttNativeExpressAd.render();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            showLog("load infoflow catch " + e.getMessage());
            onInfoflowResult.result(20021, "信息流广告加载失败", bnLoadEntity);
        }
    }


    /**
     * Loads a banner and, on success, places its view over the main content view in the same call,
     * so there is no separate show step and nothing is stored on the entity. The caller gets 5 as
     * soon as a banner view exists, then 1 and 3 for show and click events. Picking a dislike
     * option reports 2 and also removes the view. Setup failures report 20011, 20012 or 20014
     * before any request, and load failures report 20021 or 20015.
     */
    public void showBannerAd(final BnShowEntity bnShowEntity, final OnBannerAdResult onBannerAdResult) {
        if (null == onBannerAdResult) {
            return;
        }
        if (isInit == false) {
            showLog("show banner ad error, don`t init csj");
            onBannerAdResult.result(20011, "广告未进行初始化或者初始化失败", bnShowEntity);
            return;
        }
        TTAdNative adNative = ttAdManager.createAdNative(context);
        String codeId = null;
        try {
            codeId = bnShowEntity.getAdObtainV2Entity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            showLog("the codeId is null");
            onBannerAdResult.result(20012, "广告配置失败，请检查广告参数是否正确", bnShowEntity);
            return;
        }

        String userId = "";
        String mediaExtra = "";
        try {
            Map<String, Object> map = bnShowEntity.getParams();
            if (map != null) {
                if (map.containsKey("game_uid")) {
                    userId = (String) map.get("game_uid");
                }
                if (map.containsKey("extra")) {
                    mediaExtra = (String) map.get("extra");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdSlot adSlot = null;
        try {
            // A fixed 600 by 300 image size; the entity's params size only the layout, not the
            // slot.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 300)
                    .setUserID(userId)
                    .setMediaExtra(mediaExtra)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            onBannerAdResult.result(20014, "广告创建失败", bnShowEntity);
            return;
        }

        showLog("start banner");
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                showLog("bannner error " + code + "  " + message);
                onBannerAdResult.result(20021, BaseModel.getHttpErrorMsg(code, message), bnShowEntity);
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                showLog("bannner onBannerAdLoad ");

                //获取banner广告的view
                final View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    showLog("the codeId is null");
                    onBannerAdResult.result(20015, "获取广告控件失败", bnShowEntity);
                    return;
                }
                // 5 is reported before layout and attachment, so a null content view below makes
                // the caller see 5 followed by 20015.
                onBannerAdResult.result(5, "banner广告加载成功", bnShowEntity);
                Map<String, Object> params = bnShowEntity.getParams();
                int maxX = DeviceInfoManager.getScreenWidth(BnSmallManager.getInstance().getContext());
                int maxY = DeviceInfoManager.getScreenHeight(BnSmallManager.getInstance().getContext());
                // Defaults are no offset, full width (-1 is MATCH_PARENT), wrapped height (-2 is
                // WRAP_CONTENT), a 3000 ms slide interval and location "7", which
                // getBannerLocation turns into a gravity.
                int offsetX = 0;
                int offsetY = 0;
                int lWidth = -1;
                int lHeight = -2;
                int interval = 3 * 1000;
                String location = "7";
                if (params != null) {
                    if (params.containsKey("location")) {
                        location = (String) params.get("location");
                    }
                    // Offsets and sizes are percentages of the screen. With maxX 1080 and offsetX
                    // "10", 1080 / 100 is 10 in integer division, so offsetX becomes 100. Values
                    // must be Strings, or the cast throws and the default stays.
                    if (params.containsKey("offsetX")) {
                        try {
                            int x = Integer.parseInt((String) params.get("offsetX"));
                            offsetX = (maxX / 100) * x;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (params.containsKey("offsetY")) {
                        try {
                            int y = Integer.parseInt((String) params.get("offsetY"));
                            offsetY = (maxY / 100) * y;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The height percentage is read from the key hight. With maxY 1920 and hight
                    // "50", 1920 / 100 is 19, so lHeight becomes 950.
                    if (params.containsKey("width") && maxX != 0) {
                        try {
                            int width = Integer.parseInt((String) params.get("width"));
                            lWidth = (maxX / 100) * width;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (params.containsKey("hight") && maxY != 0) {
                        try {
                            int hight = Integer.parseInt((String) params.get("hight"));
                            lHeight = (maxY / 100) * hight;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // interval is given in seconds, so "5" becomes 5000 ms for
                    // setSlideIntervalTime.
                    if (params.containsKey("interval")) {
                        try {
                            int inter = Integer.parseInt((String) params.get("interval"));
                            interval = inter * 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                int gravity = getBannerLocation(location);
                // gravity places the banner within the parent FrameLayout, and leftMargin and
                // topMargin then shift it by the computed offsets.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(lWidth, lHeight);
                layoutParams.gravity = gravity;
                layoutParams.leftMargin = offsetX;
                layoutParams.topMargin = offsetY;
                bannerView.setLayoutParams(layoutParams);
                final ViewGroup finalVg = SdkUtils.getMainContentView();
                if (finalVg == null) {
                    showLog("get viewgroup is null");
                    onBannerAdResult.result(20015, "获取广告控件失败", bnShowEntity);
                    return;
                }
                // The interval is set and the view added only after the content view is known, so
                // a 20015 above leaves nothing attached.
                ad.setSlideIntervalTime(interval);
                finalVg.addView(bannerView);

                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        showLog("bannner onAdClicked " + type);
                        // The message shows type + 1, so the SDK's first banner (type 0) reads as
                        // number 1.
                        onBannerAdResult.result(
                                3
                                , "点击第" + (type + 1) + "个banner"
                                , bnShowEntity
                        );
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showLog("bannner onAdShow " + type);
                        onBannerAdResult.result(
                                1
                                , "Banner广告展示"
                                , bnShowEntity
                        );
                    }
                });

                //（可选）设置广告操作面板
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int type, String value) {
                        showLog("bannner onSelected " + type + "  " + value);
                        finalVg.removeView(bannerView);
                        onBannerAdResult.result(
                                2
                                , "Banner关闭"
                                , bnShowEntity
                        );
                    }

                    @Override
                    public void onCancel() {
                        showLog("bannner onCancel ");
                    }
                });
            }
        });
    }

    /**
     * Callback set for splash ad events: start, timer end, an error with a code and text, timeout,
     * click and show with the view and a type, and skip.
     */
    public interface OnSplashAdListener {
        void onStart();

        void onTimeEnd();

        void onError(int errorCode, String errorInfo);

        void onTimeOut();

        void onClick(View view, int type);

        void onShow(View view, int type);

        void onSkip();
    }
}
