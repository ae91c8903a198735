/*
 * Routes a loaded ad entity to the show step for its type and reports each outcome to
 * OnShowAdListener with a code, a message and the same entity. Types 1 and 6 share one moveState
 * gate. startMove turns it from 0 to 1 before a video is shown, and the video result callback
 * turns it back only on codes of 20000 or more, or on 2 or 4. While a video holds the gate,
 * another video request gets 20031. Types 5 and 7 are answered with code 1 at once, with no
 * provider call. The video paths pick a provider manager by adunion_id, guarded by the switches on
 * BnAdSDK.
 */
package com.jaltano.bnsmallsdk.ad;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.csjad.CsjAdManager;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;
import com.jaltano.bnsmallsdk.ad.gdtad.GdtAdManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告展示的工具类
 * */

public class BnAdShowHelper {

    /**
     * Lazily created singleton; volatile plus the second null check inside the lock keeps two
     * threads from each building an instance.
     */
    private static volatile BnAdShowHelper bnAdShowHelper;
    //激励视频移动广告的状态
    private AtomicInteger moveState = new AtomicInteger(0);
    //开屏广告状态
    private AtomicInteger splashState = new AtomicInteger(0);

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static BnAdShowHelper getInstance() {
        if (bnAdShowHelper == null) {
            synchronized (BnAdShowHelper.class) {
                if (bnAdShowHelper == null) {
                    bnAdShowHelper = new BnAdShowHelper();
                }
            }
        }
        return bnAdShowHelper;
    }

    private void showLog(String string) {
        SmallLog.show("BnAdShowHelper", string);
    }

    /**
     * Error path used wherever no gate needs releasing; a null listener makes it a no-op.
     */
    private void showError(int code, String message, BnShowEntity bnShowEntity, OnShowAdListener onShowAdListener) {
        if (onShowAdListener != null) {
            onShowAdListener.onResult(code, message, bnShowEntity);
        }
    }

    /**
     * 根据广告的类型展示广告
     * */
    public void showAd(BnShowEntity bnShowEntity, OnShowAdListener onShowAdListener) {
        // Without a listener nothing can be reported, so the request is dropped before any state
        // changes.
        if (onShowAdListener == null) {
            return;
        }

        // Either a null entity or a missing AdObtainV2Entity ends here with 20001, before
        // moveState is touched.
        if (bnShowEntity != null && bnShowEntity.getAdObtainV2Entity() != null) {

            showLog("show ad from type " + bnShowEntity.getAdObtainV2Entity().getType());

            int type = bnShowEntity.getAdObtainV2Entity().getType();
            switch (type) {
                // Rewarded video: the gate must be won first, so two concurrent calls cannot both
                // reach a provider.
                case 1: {
                    //当前是激励视频广告的状态

                    //开始请求激励视频广告
                    if (startMove()) {
                        //当前可以请求视频广告
                        showVideoAd(bnShowEntity, onShowAdListener);
                    } else {
                        // Gate already at 1: the running video keeps it and this caller only gets
                        // the error.
                        showLog("show move now , can not repeat");
                        showError(20031, "当前视频广告正在展示，请勿重复展示", bnShowEntity, onShowAdListener);
                    }
                    break;
                }
                // Floating ads need no gate or provider here; success code 1 is returned with the
                // entity unchanged.
                case 5: {
                    //当前是悬浮广告的状态
                    onShowAdListener.onResult(1, "获取已加载广告成功", bnShowEntity);
                    break;
                }
                case 6: {
                    //当前是全屏视频
                    //开始请求激励视频广告
                    if (startMove()) {
                        //当前可以请求视频广告
                        showFullScreenVideoAd(bnShowEntity, onShowAdListener);
                    } else {
                        showLog("show move now , can not repeat");
                        showError(20031, "当前视频广告正在展示，请勿重复展示", bnShowEntity, onShowAdListener);
                    }
                    break;
                }
                case 7: {
                    //当前是信息流广告的状态
                    onShowAdListener.onResult(1, "获取已加载广告成功", bnShowEntity);
                    break;
                }
                // Any type other than 1, 5, 6 or 7 gives 20002.
                default: {
                    showError(20002, "不存在广告类型", bnShowEntity, onShowAdListener);
                    break;
                }
            }
        } else {
            showLog("show video can not get adunion_id");
            showError(20001, "广告数据异常，获取数据失败", bnShowEntity, onShowAdListener);
        }
    }

    /**
     * 展示激励视频广告
     * */
    private void showVideoAd(BnShowEntity bnShowEntity, OnShowAdListener onShowAdListener) {
        showLog("will show video ad ");
        //创建激励视频广告结果的回调
        OnMoveResult onMoveResult = new OnMoveResult() {
            @Override
            public void result(int code, String string) {
                showLog("the ad result on OnMoveResult " + code + "  " + string);

                // Codes that end the video's life cycle reopen the gate, e.g. 20003 from a
                // disabled provider or 2 or 4 from the provider. Any other code, such as 5, leaves
                // moveState at 1 so further video requests keep getting 20031.
                if (code >= 20000 || code == 2 || code == 4) {
                    //当前展示广告的生命周期已结束
                    endMove();
                }

                if (onShowAdListener != null) {
                    onShowAdListener.onResult(code, string, bnShowEntity);
                }
            }
        };

        //加载对应广告商的数据
        showLog("show ad from aid " + bnShowEntity.getAdObtainV2Entity().getAdunion_id());
        int adunionId = bnShowEntity.getAdObtainV2Entity().getAdunion_id();
        // adunion_id picks the provider: 1 and 2 each need their BnAdSDK switch on, 3 is always
        // sent to BnVideoManager, and anything else fails.
        switch (adunionId) {
            case 1: {
                //当前是穿山甲
                if (BnAdSDK.getInstance().isSwitchCsj()) {
                    CsjAdManager.getInstance().showMoveAd(bnShowEntity, onMoveResult);
                } else {
                    // The error goes through onMoveResult, not showError, so code 20003 also calls
                    // endMove and the gate won by startMove is released.
                    onMoveResult.result(20003, "不存在广告商");
                }
                break;
            }
            case 2: {
                //当前是广点通
                if (BnAdSDK.getInstance().isSwitchGdt()) {
                    GdtAdManager.getInstance().showMoveAd(bnShowEntity, onMoveResult);
                } else {
                    onMoveResult.result(20003, "不存在广告商");
                }
                break;
            }
            case 3: {
                //当前是自有广告
                showLog("will show bn move ad");
                BnVideoManager.getInstance().showMoveAd(bnShowEntity, onMoveResult);
                break;
            }
            default: {
                onMoveResult.result(20003, "不存在广告商");
                break;
            }
        }
    }

    private boolean startMove() {
        // compareAndSet makes check and set one atomic step: of two racing callers only one sees 0
        // and gets true.
        boolean isSuccess = moveState.compareAndSet(0, 1);
        return isSuccess;
    }

    private void endMove() {
        // Only a 1 is reset, so calling this while the gate is already open changes nothing.
        moveState.compareAndSet(1, 0);
    }

    /**
     * 展示轮播Banner广告
     * */
    private void showBannerAd(BnShowEntity bnShowEntity, OnShowAdListener onShowAdListener) {
        //创建结果回调
        OnBannerAdResult onBannerAdResult = new OnBannerAdResult() {
            @Override
            public void result(int code, String string, BnShowEntity bnShowEntity) {
                onShowAdListener.onResult(code, string, bnShowEntity);
            }
        };

        //加载对应广告商的数据
        showLog("show ad from aid " + bnShowEntity.getAdObtainV2Entity().getAdunion_id());
        // Banner path has no gate; it forwards whatever entity the provider passes back, and every
        // failure is reported straight through showError.
        int adunionId = bnShowEntity.getAdObtainV2Entity().getAdunion_id();
        switch (adunionId) {
            case 1: {
                //当前是穿山甲
                if (BnAdSDK.getInstance().isSwitchCsj()) {
                    CsjAdManager.getInstance().showBannerAd(bnShowEntity, onBannerAdResult);
                } else {
                    showError(20003, "不存在广告商", bnShowEntity, onShowAdListener);
                }
                break;
            }
            case 2: {
                //当前是广点通
                if (BnAdSDK.getInstance().isSwitchGdt()) {
                    GdtAdManager.getInstance().showBannerAd(bnShowEntity, onBannerAdResult);
                } else {
                    showError(20003, "不存在广告商", bnShowEntity, onShowAdListener);
                }
                break;
            }
            default: {
                showLog("the adObtainEntity.getAdunion_id() is not 1 or 2");
                showError(20003, "不存在广告商", bnShowEntity, onShowAdListener);
                break;
            }
        }
    }

    private boolean startSplash() {
        // Same 0-to-1 atomic gate as startMove, but on splashState.
        boolean isSuccess = splashState.compareAndSet(0, 1);
        return isSuccess;
    }

    private void endSplash() {
        // Resets splashState only when it is 1.
        splashState.compareAndSet(1, 0);
    }

    /**
     * 展示全屏视频
     * */
    private void showFullScreenVideoAd(BnShowEntity bnShowEntity, OnShowAdListener onShowAdListener) {
        showLog("will show video ad ");
        //创建激励视频广告结果的回调
        OnMoveResult onMoveResult = new OnMoveResult() {
            @Override
            public void result(int code, String string) {
                showLog("the ful ad result on OnMoveResult " + code + "  " + string);

                // Same end codes as the rewarded path, so both video types release the shared
                // moveState gate the same way.
                if (code >= 20000 || code == 2 || code == 4) {
                    //当前展示广告的生命周期已结束
                    endMove();
                }

                if (onShowAdListener != null) {
                    onShowAdListener.onResult(code, string, bnShowEntity);
                }
            }
        };

        //加载对应广告商的数据
        showLog("show ad from aid " + bnShowEntity.getAdObtainV2Entity().getAdunion_id());
        int adunionId = bnShowEntity.getAdObtainV2Entity().getAdunion_id();
        // Only adunion_id 1 with its switch on can show a full-screen video. Ids 2 and 3 and any
        // other value fail with 20003 through onMoveResult, which also frees the gate.
        if (adunionId == 1 && BnAdSDK.getInstance().isSwitchCsj()) {
            //当前是穿山甲
            CsjAdManager.getInstance().showFullScreenMoveAd(bnShowEntity, onMoveResult);
        } else {
            onMoveResult.result(20003, "不存在广告商");
        }
    }

    /**
     * Single-method callback: code, message and the entity the result belongs to.
     */
    @FunctionalInterface
    public interface OnShowAdListener {
        void onResult(int code, String string, BnShowEntity bnShowEntity);
    }

}
