/*
 * Coordinates one rewarded video ad through a process-wide instance. showMoveAd validates the ad
 * data, stores the caller's listener and launches BnRewardVideoActivity with the ad entity and
 * screen orientation. bnVideoResult receives the video's events and translates the internal
 * BN_VIDEO_ codes into the numeric codes the stored OnMoveResult gets. The bnVideoState field
 * blocks a second show while one is loading and is released when the video errors or closes.
 * clickAdButton reports a click and starts an app download, with clickState refusing new clicks
 * while a download is active or stopped.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;
import com.jaltano.bnsmallsdk.utils.UIManager;

public class BnVideoManager {
    private static BnVideoManager bnVideoManager;
    //视频
    private volatile int bnVideoState = BN_VIDEO_START;//实时视频当前状态
    public static final int BN_VIDEO_START = 0;//视频初始化等待加载
    public static final int BN_VIDEO_LOAD = 1;//视频已经加载等待展示
    public static final int BN_VIDEO_SHOW = 2;//视频已经展示
    public static final int BN_VIDEO_COMPLE = 3;//播放完毕
    public static final int BN_VIDEO_REWARDVERIFY = 4;//播放完毕待奖励
    public static final int BN_VIDEO_ERROR = 5;//播放错误
    public static final int BN_VIDEO_CLOSE = 6;//播放关闭
    public static final int BN_VIDEO_CLICK = 7;//视频点击

    public static final int BN_VIDEO_CACHE = 8;//视频缓存


    /**
     * 0 means no download in progress, 1 downloading, 2 stopped by the downloader; any value above
     * 0 rejects a new click.
     */
    private int clickState;
    private BnShowEntity bnShowEntity;
    private BnDownloadHelper bnDownloadHelper;

    /**
     * Lazily creates the single instance with a double check, taking the lock only while the
     * instance is still null.
     */
    public static BnVideoManager getInstance(){
        if(bnVideoManager == null){
            synchronized (BnVideoManager.class){
                if(bnVideoManager == null){
                    bnVideoManager = new BnVideoManager();
                }
            }
        }
        return bnVideoManager;
    }

    private void showLog(String msg){
        SmallLog.show("BnVideoManager", msg);
    }

    private OnMoveResult onMoveResult;
    /**
     * 展示视频
     */
    public void showMoveAd(BnShowEntity bnShowEntity, OnMoveResult onMoveResult){
        showLog("start show bn move Ad");
        // Without a listener there is nowhere to report, so the call returns without doing
        // anything.
        if(onMoveResult == null){
            return;
        }
        BnSmallManager smallManager = BnSmallManager.getInstance();
        Context context = smallManager.getContext();
        // Only the loading state blocks. After an error or close the state is BN_VIDEO_SHOW, so a
        // new show is allowed.
        if(bnVideoState == BN_VIDEO_LOAD){
            onMoveResult.result(20031, "当前视频正在加载，请勿重复展示");
            return;
        }
        /**
         * 拉取数据
         */
        if(bnShowEntity == null || bnShowEntity.getAdObtainV2Entity() == null){
            onMoveResult.result(20001, "获取广告数据失败");
            return;
        }
        this.bnShowEntity = bnShowEntity;
        String adId = null;
        // Any exception reading the ad id leaves adId null, which is then reported as failed ad
        // data with code 20001.
        try {
            adId = bnShowEntity.getAdObtainV2Entity().getAdunion_adid();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(adId)){
            showLog("the adId is null");
            onMoveResult.result(20001, "获取广告数据失败");
            return;
        }else{
            // State and listener are stored before launching so the non-Activity branch below can
            // report through bnVideoResult. That sends 20030 to this listener and sets the state
            // back to BN_VIDEO_SHOW.
            bnVideoState = BN_VIDEO_LOAD;
            this.onMoveResult = onMoveResult;
            //拉取广告数据，并且显示广告
            if(context instanceof Activity){
                Intent intent = new Intent(context, BnRewardVideoActivity.class);
                // The video screen receives "0" for landscape and "1" for any other orientation.
                if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    intent.putExtra("orientation","0");
                }else{
                    intent.putExtra("orientation","1");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ad_data", bnShowEntity.getAdObtainV2Entity());
                intent.putExtra("bn_bundle", bundle);
                context.startActivity(intent);
            }else{
                bnVideoResult(BN_VIDEO_ERROR, UIManager.getText(BnR.string.bn_tips_ad_show_error));
            }
        }
    }

    /**
     * 视频事件
     * @param code
     * @param msg
     */
    public void bnVideoResult(int code, String msg){
        // Maps internal events to listener codes: LOAD to 5, SHOW to 1, REWARDVERIFY to 4, ERROR
        // to 20030 with the given message, CLOSE to 2 and CLICK to 3; START, COMPLE and CACHE are
        // only logged. The reporting cases use the listener stored by showMoveAd, so showMoveAd
        // must run first.
        switch (code){
            case BN_VIDEO_START:
                showLog("bn video start");
                break;
            case BN_VIDEO_LOAD:
                showLog("bn video load");
                onMoveResult.result(5, "广告加载完成");
                break;
            case BN_VIDEO_SHOW:
                showLog("bn video show");
                onMoveResult.result(1, UIManager.getText(BnR.string.bn_tips_ad_show));
                break;
            case BN_VIDEO_COMPLE:
                showLog("bn video comple");
                break;
            case BN_VIDEO_REWARDVERIFY:
                showLog("bn video reward");
                // The reward values are set on the entity before the listener hears code 4.
                if(bnShowEntity != null){
                    bnShowEntity.setRewardExtra(true, 0, "");
                }
                onMoveResult.result(4, UIManager.getText(BnR.string.bn_tips_ad_show_complete));
                break;
            case BN_VIDEO_ERROR:
                //关闭视频
                bnVideoState = BN_VIDEO_SHOW;
                showLog("bn video error");
                onMoveResult.result(20030, msg);
                break;
            case BN_VIDEO_CLOSE:
                //关闭视频
                bnVideoState = BN_VIDEO_SHOW;
                showLog("bn video close");
                onMoveResult.result(2, UIManager.getText(BnR.string.bn_tips_ad_close));
                break;
            case BN_VIDEO_CLICK:
                showLog("bn video click");
                onMoveResult.result(3, UIManager.getText(BnR.string.bn_tips_ad_click));
                break;
            case BN_VIDEO_CACHE:
                SmallLog.show("BnVideoManager", "bn video cache");
                break;
        }
    }

    public void clickAdButton(Bitmap bitmap, String title, String url, String packName) throws Exception{
        // Both a running download (1) and a stopped one (2) block a new click. Only the listener
        // callbacks below return the state to 0.
        if(clickState > 0){
            showLog("click now , do not repeat");
            return;
        }
        BnSmallManager smallManager = BnSmallManager.getInstance();
        Context context = smallManager.getContext();
        // The click is reported to the listener before the download is built or started.
        bnVideoResult(BnVideoManager.BN_VIDEO_CLICK, UIManager.getText(BnR.string.bn_tips_ad_click));
        clickState = 1;
        showLog("will start action click");
        BnDownloadHelper.OnDownloadListener onDownloadListener = new BnDownloadHelper.OnDownloadListener() {
            @Override
            public void start(long maxSize) {

            }

            @Override
            public void startInstall() {

            }

            @Override
            public void installError(String filePath) {

            }

            @Override
            public void openApp() {

            }

            @Override
            public void complete(String localPath) {
                clickState = 0;
            }

            @Override
            public void loading(int progress) {

            }

            @Override
            public void fail(int stateCode, String msg) {
                // A failure resets only an active download; a stopped download keeps state 2.
                if(clickState == 1){
                    clickState = 0;
                }
            }

            @Override
            public void loadfail(String url) {
                if(clickState == 1){
                    clickState = 0;
                }
            }

            @Override
            public void stop() {
                clickState = 2;
            }

            @Override
            public void startAgain() {
                clickState = 1;
            }

            @Override
            public void close() {
                clickState = 0;
            }
        };
        bnDownloadHelper = new BnDownloadHelper
                .Builder(context)
                .setDownloadType(0)
                .setNotice(true, bitmap, title)
                .setPackName(packName)
                .setUrl(url)
                .setPath(FileUtils.getSDCardPath("richeer/Ad/reward") + "/download")
                .setOnDownloadListener(onDownloadListener)
                .build();
        bnDownloadHelper.download();
    }
}
