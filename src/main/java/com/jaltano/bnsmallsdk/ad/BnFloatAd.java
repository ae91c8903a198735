/*
 * Holds one floating ad built from a load entity. create reads the ad id, ad info and cover URL,
 * fills a report entity, attaches itself to the load entity and reports code 5. Callers then read
 * the cover with getPicUrl, register an OnActionCallback with setOnShowCallback and call click.
 * click acts on jump_type: "1" downloads an app with an optional notification icon, "2" opens a
 * full-screen web dialog, "4" does nothing more, and each of these reports code 3. Bad data
 * reports code 0 and records the real code and message in the report entity's extra map.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnAdDailyV2Entity;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnVideoInfoEntity;
import com.jaltano.bnsmallsdk.small.download.BnDownloadHelper;
import com.jaltano.bnsmallsdk.small.download.BnDownloadManager;
import com.jaltano.bnsmallsdk.small.download.OnDownloadPicCallback;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.webview.BnFullscreenWebDialog;

import java.util.HashMap;

/**
 * Every field stays null until create succeeds, except onActionCallback, which only
 * setOnShowCallback sets.
 */
public class BnFloatAd {

    /**
     * 广告图片地址
     * */
    private String picUrl;

    /**
     * 广告的ID
     * */
    private String codeId;

    /**
     * 创建结果的回调
     * */
    private OnCreateCallback onCreateCallback;

    /**
     * 悬浮广告加载的数据信息
     * */
    private BnVideoInfoEntity bnVideoInfoEntity;
    /**
     * 悬浮广告上报的数据
     * */
    private BnAdDailyV2Entity bnAdDailyV2Entity;
    /**
     * 悬浮广告的动作回调
     * */
    private OnActionCallback onActionCallback;

    private void showLog(String string) {
        SmallLog.show("BnFloatAd", string);
    }

    /**
     * 创建一个悬浮广告数据
     * */
    public void create(BnLoadEntity bnLoadEntity, OnCreateCallback onCreateCallback) {
        // No callback, no result: the method returns with nothing set.
        if (onCreateCallback == null) {
            return;
        }

        // Values go into locals first so a failed create leaves the object's fields as they were.
        String id = null;
        String picUrl = null;
        BnVideoInfoEntity bnVideoInfoEntity = null;

        // If getBn_adinfo() is null, getCover throws and is caught. The id is already read but
        // bnVideoInfoEntity stays null, so the check below fails with 20012.
        try {
            if (bnLoadEntity != null && bnLoadEntity.getAdObtainV2Entity() != null) {
                id = bnLoadEntity.getAdObtainV2Entity().getAdunion_adid();
                bnVideoInfoEntity = bnLoadEntity.getAdObtainV2Entity().getBn_adinfo();
                picUrl = bnLoadEntity.getAdObtainV2Entity().getBn_adinfo().getCover();
            }
        } catch (Exception e) {
            showLog("loading pic get data error " + e.getMessage());
            e.printStackTrace();
        }

        // All three values must be present: an empty ad id, missing info or an empty cover URL
        // gives 20012.
        if (TextUtils.isEmpty(id) || bnVideoInfoEntity == null || TextUtils.isEmpty(picUrl)) {
            onCreateCallback.onError(20012, "获取参数失败");
            return;
        }

        this.codeId = id;
        this.bnVideoInfoEntity = bnVideoInfoEntity;
        this.picUrl = picUrl;

        // Report entity copies position, provider id, type and ad id; showError later adds error
        // details to it.
        bnAdDailyV2Entity = new BnAdDailyV2Entity();
        bnAdDailyV2Entity.adpos_id = bnLoadEntity.getAdposId();
        if (bnLoadEntity.getAdObtainV2Entity() != null) {
            bnAdDailyV2Entity.adunion = bnLoadEntity.getAdObtainV2Entity().getAdunion_id();
            bnAdDailyV2Entity.type = bnLoadEntity.getAdObtainV2Entity().getType();
            bnAdDailyV2Entity.adunionad = bnLoadEntity.getAdObtainV2Entity().getAdunion_adid();
        }

        // The load entity now carries this object, which later steps can get back to reach
        // getPicUrl and click.
        bnLoadEntity.setBnAdObject(this);
        onCreateCallback.onCreate(5, "悬浮广告创建成功", bnLoadEntity);
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    /**
     * Does nothing until setOnShowCallback is called, and needs a successful create, or it ends in
     * showError with 20001.
     */
    public void click(Context context) {
        if (onActionCallback == null) {
            return;
        }

        if (bnVideoInfoEntity == null) {
            showError(20001, "获取广告数据失败");
            return;
        }

        String jump_type = bnVideoInfoEntity.getJump_type();
        final String jump_url = bnVideoInfoEntity.getJump_url();

        // Both jump type and URL are needed; either one empty gives 20001.
        if (TextUtils.isEmpty(jump_type) || TextUtils.isEmpty(jump_url)) {
            showError(20001, "获取广告数据失败");
            return;
        }

        if ("1".equals(jump_type)) {
            // A URL already downloading is refused with 20030, so one ad cannot start two
            // downloads of the same file.
            if (BnDownloadManager.getInstance().isDownloading(jump_url)) {
                SmallLog.show("BnFloatAdManager", "show float error, the url is download now");
                showError(20030, "当前广告正在下载，请勿重复下载");
                return;
            }

            //下载应用
            final String name = bnVideoInfoEntity.getApp_title();
            String app_icon = bnVideoInfoEntity.getApp_icon();
            final String packName = bnVideoInfoEntity.getPackage_name();
            // The icon is only for the download notice: on any result other than code 1 with a
            // bitmap, the APK download still starts, without an icon.
            BnVideoModel.downloadPic(app_icon, new OnDownloadPicCallback() {
                @Override
                public void result(int code, Bitmap bitmap) {
                    if (code == 1 && bitmap != null) {
                        //获取图片成功
                        downloadApk(context, jump_url, name, bitmap, packName);
                    } else {
                        //获取图片失败
                        downloadApk(context, jump_url, name, null, packName);
                    }
                }
            });
        } else if ("2".equals(jump_type)) {
            //跳转H5页面
            showWebView(context, jump_url);
        } else if ("4".equals(jump_type)) {
            //无需额外处理

        } else {
            // Unknown jump types return here, so code 3 is never reported for them.
            showError(20002, "获取广告类型错误");
            return;
        }

        // Reached only for jump types "1", "2" and "4".
        onActionCallback.onResult(3, "点击广告");
    }

    private void showError(int code, String message) {
        // extra is created on first use. Later errors overwrite the same "code" and "msg" keys, so
        // only the last error is kept.
        // Before create succeeds there is no report entity to keep them in.
        if (bnAdDailyV2Entity != null) {
            if (bnAdDailyV2Entity.extra == null) {
                bnAdDailyV2Entity.extra = new HashMap<>();
            }
            bnAdDailyV2Entity.extra.put("code", String.valueOf(code));
            bnAdDailyV2Entity.extra.put("msg", message);
        }
        // The listener sees code 0 with the same message for every error; the specific code and
        // text are kept only in the report extra.
        onActionCallback.onResult(0, "点击广告");
    }

    /**
     * 下载应用
     * */
    private void downloadApk(Context context, String url, String title, Bitmap largeIcon, String packName) {
        showLog("start download apk");
        // Only start shows feedback, a toast; fail, loadfail and complete just log, and the other
        // events do nothing.
        BnDownloadHelper.OnDownloadListener onDownloadListener = new BnDownloadHelper.OnDownloadListener() {
            @Override
            public void start(long totalLength) {
                ToastUtils.show(UIManager.getText(BnR.string.bn_tips_start_download));
            }

            @Override
            public void loading(int progress) {

            }

            @Override
            public void fail(int statusCode, String responseString) {
                showLog("download apk fail " + statusCode + "  " + responseString);
            }

            @Override
            public void loadfail(String responseString) {
                showLog("download apk loadfail " + responseString);
            }

            @Override
            public void openApp() {

            }

            @Override
            public void complete(String filePath) {
                showLog("download apk complete");
            }

            @Override
            public void close() {

            }

            @Override
            public void startInstall() {

            }

            @Override
            public void installError(String errMsg) {

            }

            @Override
            public void startAgain() {

            }

            @Override
            public void stop() {

            }
        };

        // Notice shows the app title and the icon, which may be null, and the file goes under the
        // SD-card path from FileUtils plus "/download".
        BnDownloadHelper bnDownloadHelper = new BnDownloadHelper.Builder(context)
                .setDownloadType(0)
                .setNotice(true, largeIcon, title)
                .setUrl(url)
                .setOnDownloadListener(onDownloadListener)
                .setPackName(packName)
                .setPath(FileUtils.getSDCardPath("richeer/Ad/bnfloat") + "/download")
                .build();
        bnDownloadHelper.download();
    }

    /**
     * 跳转H5页面
     * */
    private void showWebView(Context context, String url) {
        showLog("start intent web");
        // Any error while building or showing the dialog is caught and logged, so click still goes
        // on to report code 3.
        try {
            BnFullscreenWebDialog bnFullscreenWebDialog = BnFullscreenWebDialog.newInstance();
            bnFullscreenWebDialog.setData(url);
            bnFullscreenWebDialog.setIsHideBar(1);
            // The dialog needs an Activity's fragment manager; any other Context only gets a
            // toast.
            if (context instanceof Activity) {
                bnFullscreenWebDialog.show(((Activity) context).getFragmentManager(), "fullscreen_web_dialog");

            } else {
                ToastUtils.show(UIManager.getText(BnR.string.bn_tips_intent_page_error));
            }
        } catch (Exception e) {
            showLog("intent web error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Must be called before click; this is the only place onActionCallback is set.
     */
    public void setOnShowCallback(OnActionCallback onActionCallback) {
        this.onActionCallback = onActionCallback;
    }

    /**
     * onCreate carries the updated load entity on success; onError has only a code and message.
     */
    public interface OnCreateCallback {
        void onCreate(int code, String message, BnLoadEntity bnLoadEntity);

        void onError(int code, String message);
    }

    /**
     * Click outcome: 3 when an action was started, 0 on error.
     */
    public interface OnActionCallback {
        void onResult(int code, String message);
    }
}
