/*
 * Prepares an ad before it is shown. It checks the entity, dispatches on its type to a loader for
 * that type, and each loader chooses a provider by adunion_id and forwards the provider's result
 * to OnLoadAdListener. Rewarded video accepts adunion_id 1 and 2 when their BnAdSDK switches are
 * on. Id 3 succeeds at once with code 5 and a localized text. Full-screen and infoflow ads accept
 * only id 1. Floating ads are built locally by BnFloatAd. Instances keep no state, so each call
 * stands alone.
 */
package com.jaltano.bnsmallsdk.ad;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.csjad.CsjAdManager;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.gdtad.GdtAdManager;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * 广告加载的工具类
 * */
public class BnAdV3Helper {

    /**
     * Holds no fields; a new helper per load is equivalent to sharing one.
     */
    public BnAdV3Helper() {
    }

    private void showLog(String string) {
        SmallLog.show("BnAdHelper", string);
    }

    /**
     * Null-tolerant error reporter used for every failure raised in this class itself.
     */
    private void loadError(int code, String message, BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        if (onLoadAdListener != null) {
            onLoadAdListener.onResult(code, message, bnLoadEntity);
        }
    }

    /**
     * 根据广告的类型加载广告
     * */
    public void loadAdFromType(BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        // No listener means no way to return a result, so the request is ignored.
        if (onLoadAdListener == null) {
            return;
        }

        // Every later step reads getAdObtainV2Entity(), so a null entity or a missing inner entity
        // is rejected here with 20001.
        if (bnLoadEntity == null || bnLoadEntity.getAdObtainV2Entity() == null) {
            showLog("will loading ad error, the data is null");
            loadError(20001, "广告数据异常，获取数据失败", bnLoadEntity, onLoadAdListener);
            return;
        }

        showLog("load ad from type " + bnLoadEntity.getAdObtainV2Entity().getType());
        int type = bnLoadEntity.getAdObtainV2Entity().getType();
        // Types 1, 5, 6 and 7 each have a loader; any other type gives 20002.
        switch (type) {
            case 1: {
                //当前是激励视频广告的状态
                //开始请求激励视频广告
                loadingVideoAd(bnLoadEntity, onLoadAdListener);
                break;
            }
            case 5: {
                //当前是悬浮广告的状态
                loadingFloatAd(bnLoadEntity, onLoadAdListener);
                break;
            }
            case 6: {
                //当前是全屏视频
                loadingFullScreenVideoAd(bnLoadEntity, onLoadAdListener);
                break;
            }
            case 7: {
                //当前是信息流广告的状态
                loadingInfoflowAd(bnLoadEntity, onLoadAdListener);
                break;
            }
            default: {
                loadError(20002, "不存在广告类型", bnLoadEntity, onLoadAdListener);
                break;
            }
        }
    }

    /**
     * 加载对应广告商的激励视频广告
     */
    private void loadingVideoAd(BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        showLog("will loading video ad");
        //创建结果回调
        OnMoveLoadingResult onMoveLoadingResult = new OnMoveLoadingResult() {
            @Override
            public void result(int code, String string, BnLoadEntity bnLoadEntity) {
                showLog("the loading ad video result on OnMoveResult is " + code + "  " + string);
                onLoadAdListener.onResult(code, string, bnLoadEntity);
            }
        };

        //加载对应广告商的数据
        showLog("load ad from aid " + bnLoadEntity.getAdObtainV2Entity().getAdunion_id());
        int adunionId = bnLoadEntity.getAdObtainV2Entity().getAdunion_id();
        // Ids 1 and 2 need their provider switch; a disabled switch gives 20003 just like an
        // unknown id.
        switch (adunionId) {
            case 1: {
                //当前是穿山甲
                if (BnAdSDK.getInstance().isSwitchCsj()) {
                    showLog("will loading csj move ad");
                    CsjAdManager.getInstance().loadingMoveAd(bnLoadEntity, onMoveLoadingResult);
                } else {
                    loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                }
                break;
            }
            case 2: {
                //当前是广点通
                if (BnAdSDK.getInstance().isSwitchGdt()) {
                    showLog("will loading gdt move ad");
                    GdtAdManager.getInstance().loadingMoveAd(bnLoadEntity, onMoveLoadingResult);
                } else {
                    loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                }
                break;
            }
            // Own ads need no provider load, so success code 5 is reported right away with a
            // localized success text.
            case 3: {
                //当前是自有广告
                //直接返回成功的数据
                onMoveLoadingResult.result(5, UIManager.getText(BnR.string.bn_tips_ad_loading_success), bnLoadEntity);
                break;
            }
            default: {
                showLog("the ad no need load move and type is " + bnLoadEntity.getAdObtainV2Entity().getAdunion_id());
                loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                break;
            }
        }
    }

    /**
     * 加载悬浮广告
     */
    public void loadingFloatAd(BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        //创建一个悬浮广告对象
        BnFloatAd bnFloatAd = new BnFloatAd();
        //创建悬浮广告对象
        bnFloatAd.create(bnLoadEntity, new BnFloatAd.OnCreateCallback() {
            // Success from BnFloatAd.create arrives with code 5 and the entity that now carries
            // the float ad object.
            @Override
            public void onCreate(int code, String string, BnLoadEntity bnLoadEntity) {
                onLoadAdListener.onResult(code, string, bnLoadEntity);
            }

            // onError has no entity parameter, so the entity given to loadingFloatAd is passed on;
            // the listener must be non-null because both callbacks call it directly.
            @Override
            public void onError(int code, String msg) {
                onLoadAdListener.onResult(code, msg, bnLoadEntity);
            }
        });
    }

    /**
     * 加载全屏广告的方法
     * */
    private void loadingFullScreenVideoAd(BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        showLog("will loading fullscreen video ad");
        //创建结果回调
        OnMoveLoadingResult onMoveLoadingResult = new OnMoveLoadingResult() {
            @Override
            public void result(int code, String string, BnLoadEntity bnLoadEntity) {
                showLog("the loading fullscreen ad result on OnMoveResult " + code + "  " + string);
                onLoadAdListener.onResult(code, string, bnLoadEntity);
            }
        };

        //加载对应广告商的数据
        int adunionId = bnLoadEntity.getAdObtainV2Entity().getAdunion_id();
        // Full-screen video is handled only for adunion_id 1 with its switch on; every other id
        // gives 20003.
        switch (adunionId) {
            case 1: {
                //当前是穿山甲
                if (BnAdSDK.getInstance().isSwitchCsj()) {
                    showLog("will loading csj fullscreen video ad");
                    CsjAdManager.getInstance().loadingFullScreenVideoAd(bnLoadEntity, onMoveLoadingResult);
                } else {
                    loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                }
                break;
            }
            default: {
                showLog("the ad no need load fullscreen video and type is " + bnLoadEntity.getAdObtainV2Entity().getAdunion_id());
                loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                break;
            }
        }
    }

    /**
     * 加载信息流广告的方法
     * */
    public void loadingInfoflowAd(BnLoadEntity bnLoadEntity, OnLoadAdListener onLoadAdListener) {
        showLog("will loading infoflow ad");
        //创建结果回调
        OnInfoflowResult onInfoflowResult = new OnInfoflowResult() {
            @Override
            public void result(int code, String string, BnLoadEntity bnLoadEntity) {
                showLog("the loading infoflow ad result on OnMoveResult " + code + "  " + string);
                onLoadAdListener.onResult(code, string, bnLoadEntity);
            }
        };

        //加载对应广告商的数据
        int adunionId = bnLoadEntity.getAdObtainV2Entity().getAdunion_id();
        // Infoflow ads follow the same rule: only adunion_id 1 with its switch on reaches a
        // provider, anything else gives 20003.
        switch (adunionId) {
            case 1: {
                //当前是穿山甲
                if (BnAdSDK.getInstance().isSwitchCsj()) {
                    showLog("will loading csj infoflew video ad");
                    CsjAdManager.getInstance().loadingInfoflowAd(bnLoadEntity, onInfoflowResult);
                } else {
                    loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                }
                break;
            }
            default: {
                showLog("the ad no need load fullscreen video and type is " + bnLoadEntity.getAdObtainV2Entity().getAdunion_id());
                loadError(20003, "不存在广告商", bnLoadEntity, onLoadAdListener);
                break;
            }
        }
    }

    /**
     * Result callback shared by all loaders: code, message and the load entity.
     */
    @FunctionalInterface
    public interface OnLoadAdListener {
        void onResult(int code, String string, BnLoadEntity bnLoadEntity);
    }

}
