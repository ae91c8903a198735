/*
 * Runs an SDK's setup and feature calls for a host app, turning each result into an ICallBack code
 * plus a JSONObject. sdkInit does a one-time base setup and, once permission state allows, a
 * one-time pre-configuration. initData then fetches init data from a server, may show an update
 * prompt, starts the ad SDK and, for sdkType 0, a channel adapter and name verification. Three
 * fields gate the calls: sdkInitState for base setup, sdkPreState for permissions and
 * pre-configuration, and smallState for init progress, which ad and share calls need to be 2. The
 * Activity lifecycle methods forward to channel and statistics SDKs and, once init has started,
 * track moves between background and foreground.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.DeviceUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.callback.BnLoadAdCallBack;
import com.jaltano.bnsmallsdk.ad.callback.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.galtetec.lrsmallsdk.buy.PaySdk;
import com.galtetec.lrsmallsdk.buy.OnPayListener;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.jaltano.bnsmallsdk.cache.BnPerCacheManager;
import com.jaltano.bnsmallsdk.channel.BnChannelAdapter;
import com.jaltano.bnsmallsdk.channel.BnChannelSdkManager;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.jaltano.bnsmallsdk.share.BnShareDialogFragment;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.share.OnShareLitsener;
import com.jaltano.bnsmallsdk.share.WxShareHelper;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.shopping.BnShoppingManager;
import com.jaltano.bnsmallsdk.shopping.OnAddMoneyCallBack;
import com.jaltano.bnsmallsdk.shopping.OnOpenShopListener;
import com.jaltano.bnsmallsdk.small.download.OnUpdateListener;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.small.entity.ServiceTimeEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.AESUtils;
import com.jaltano.bnsmallsdk.utils.BnGameHelper;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.jaltano.bnsmallsdk.utils.BnQueueFileManager;
import com.jaltano.bnsmallsdk.utils.PermissionManager;
import com.jaltano.bnsmallsdk.utils.RC4;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.verifyname.BnVerifyName;
import com.jaltano.bnsmallsdk.verifyname.BnVerifyNameImpl;
import com.jaltano.sdk.QDCallBack;
import com.galtetec.lrsmallsdk.small.OnRepairOrderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * sdkType, the background flag and the base exit, onDestroy, goAppToHome and backAppFromHome hooks
 * are not declared here, so they come from BnStatisticsController.
 */
public class BnSmallController extends BnStatisticsController {
    /**
     * Permission and pre-configuration state: 0 means permissions are not yet confirmed, 1 means
     * ready for pre-configuration, and 2 means pre-configuration has run. compareAndSet keeps each
     * step to a single run.
     */
    private AtomicInteger sdkPreState = new AtomicInteger(0);
    /**
     * Flips to true on the first sdkInit, so the base utilities are set up once per controller.
     */
    private AtomicBoolean sdkInitState = new AtomicBoolean(false);
    /**
     * Init progress: 0 before initData or after an oaid failure, 1 while the request is pending,
     * and 2 once the server has replied. This is a plain int, not an atomic.
     */
    private int smallState = 0;
    private static final String NO_FUNCTION_HINT = "bnAdSdk no function";


    private void showLog(String txt) {
        SmallLog.show("BnSmallController", txt);
    }

    /**
     * Fixes sdkType at 0 and passes it to the manager. Call this before sdkInit, because sdkInit
     * reads sdkType to decide whether to start the channel SDK manager.
     */
    public void initSdkType() {
        sdkType = 0;
        BnSmallManager.getInstance().setSdkType(sdkType);
        showLog("init sdk type " + sdkType);
    }

    /**
     * sdkInit may be called more than once. Example on API 23+ without permission: the first call
     * does the base setup but leaves sdkPreState at 0, so pre-configuration is skipped. A
     * successful onRequestRunPermission then sets it to 1, and the next sdkInit call moves it to 2
     * and runs pre-configuration.
     */
    public void sdkInit(Context context) {
        showLog("sdk init " + sdkType + sdkInitState + sdkPreState);
        if (sdkInitState.compareAndSet(false, true)) {
            showLog("sdk init base configure");
            ToastUtils.init(context.getApplicationContext());
            DeviceInfoManager.init(context);
            SharePreUtils.init(context.getApplicationContext());
            BnSmallManager.getInstance().setDataFromManifest(context);
            if (sdkType == 0) {
                BnChannelSdkManager.getInstance().init();
            }
        }
        // settingPre runs before the compareAndSet, so a state that moves from 0 to 1 here is
        // pre-configured in this same call.
        settingPre();
        // Only the caller that moves the state from 1 to 2 runs the manager, queue file, cache and
        // first-time setup, even if calls overlap.
        if (sdkPreState.compareAndSet(1, 2)) {
            showLog("sdk init pre configure");
            BnSmallManager.getInstance().init(context);
            BnQueueFileManager.getInstance().init();
            BnPerCacheManager.getInstance().init();
            BnSmallManager.getInstance().getFirstTime();
        }

    }

    /**
     * Acts only from state 0. Below Android M there are no runtime permissions, so the state goes
     * straight to 1; otherwise PermissionManager's check decides.
     */
    private void settingPre() {
        if (sdkPreState.get() != 0) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            sdkPreState.set(1);
            return;
        }
        if (PermissionManager.getInstance().isRequestSdkPermission()) {
            sdkPreState.set(1);
        }
    }

    /**
     * Reached only after the init data has been saved and no forced update has stopped the flow,
     * so the ad SDK starts after the server config is stored.
     */
    private void initFunctionSDK() {
        showLog("init child sdk function");
        //这里初始化需要的其它sdk
        BnAdSDK.getInstance().init();
    }

    /**
     * A success code of 1 only moves sdkPreState from 0 to 1. Pre-configuration still needs
     * another sdkInit call. The caller's callback always receives the original code and data,
     * whether or not the request succeeded.
     */
    public void onRequestRunPermission(Activity context, List<String> permissionlist, final ICallBack callBack) {
        showLog("sdk onRequestRunPermission");
        PermissionManager.getInstance().onRequestRunPermission(context, permissionlist, new ICallBack() {
            @Override
            public void result(int resultCode, JSONObject data) {
                if (resultCode == 1) {
                    showLog("sdk request permission success " + sdkPreState);
                    sdkPreState.compareAndSet(0, 1);
                }
                callBack.result(resultCode, data);
            }
        });

    }

    public JSONObject setMsgToData(String msgTxt) {
        return setMsgToData(null, msgTxt);
    }

    /**
     * Creates the object when it is null and adds "msg" only for non-empty text. It returns the
     * same object, so callers may ignore the return value, as openShopping does. Failures from put
     * are printed and swallowed.
     */
    public JSONObject setMsgToData(JSONObject jsonObject, String msgTxt) {
        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (!TextUtils.isEmpty(msgTxt)) {
                jsonObject.put("msg", msgTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Checks run in this order. If permissions were never confirmed (state 0), it returns code 0.
     * If smallState is not 0, it returns code 1 with a repeat-init message. Otherwise the request
     * proceeds.
     */
    public void initData(final ICallBack initCallBack) {
        if (sdkPreState.get() == 0) {
            showLog("init error , no request permission");
            initCallBack.result(0, setMsgToData(UIManager.getText(BnR.string.bn_tips_no_apply_permission)));
            return;
        }
        if (smallState != 0) {
            showLog("init error , do not repeat init");
            getInitCallback(1, "请勿重复进行初始化", "", initCallBack);
            return;
        }
        // Set before any asynchronous work, so a second initData call made while the request is
        // pending is turned away.
        smallState = 1;
        if (sdkType != 2) {
            // The test is strictly greater than M. On API 23 the oaid step is skipped and the
            // request goes straight to the server; on API 24 and above the oaid lookup comes
            // first.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BnMiitHelper.getInstance().init(BnSmallManager.getInstance().getApplicationContext());
                BnMiitHelper.getInstance().getData(BnSmallManager.getInstance().getApplicationContext(), new BnMiitHelper.OnMiitCallBack() {
                    @Override
                    public void result(int resultCode) {
                        String oaid = BnMiitHelper.getInstance().getOaid();
                        // Only the oaid value is checked; resultCode is ignored. An empty oaid
                        // resets smallState to 0, so initData can be retried.
                        if (TextUtils.isEmpty(oaid)) {
                            smallState = 0;
                            initCallBack.result(0, setMsgToData("获取oaid失败"));
                        } else {
                            requestInitData(initCallBack);
                        }
                    }
                });
            }
            else {
                requestInitData(initCallBack);
            }

        }
        else {
            // sdkType 2 always skips the oaid lookup.
            requestInitData(initCallBack);
        }
    }

    private void requestInitData(final ICallBack initCallBack) {
        showLog("request init data from service");

        MainModel mainModel = new MainModel();
        mainModel.init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String resultMsg, InitEntity info) {
                showLog("init data result " + code + " " + resultMsg);
                // smallState becomes 2 on any reply, success or error. After that, later initData
                // calls get the repeat-init message.
                smallState = 2;
                if (code == 1) {
                    if (info == null) {
                        callbackError("获取服务器数据失败", initCallBack);
                        return;
                    }
                    // The data is saved before the update check, so it is stored even when a
                    // forced update ends the flow.
                    BnDataManager.saveInitData(info);
                    // On a forced update the init callback is not called here. It is called only
                    // from the update listener, when that listener reports state "1".
                    if (updateSdk(code, info, initCallBack)) {
                        return;
                    }
                    initFunctionSDK();
                    showLog("get init data success");
                    // For sdkType 0 the success callback waits for the channel adapter. Other
                    // types report at once with the server time and start the post-init work.
                    if (sdkType == 0) {
                        initChannel(resultMsg, info, initCallBack);
                    } else {
                        getInitCallback(1, resultMsg, info.getTime(), initCallBack);
                        afterInit();
                    }


                } else {
                    showLog("get init data error "+ code);
                    callbackError(resultMsg, initCallBack);
                }
            }
        });
    }

    /**
     * 提示更新
     * @param code
     * @param info
     * @param initCallBack
     * @return 更新是否是强制更新的
     */
    private boolean updateSdk(final int code, InitEntity info, final ICallBack initCallBack) {
        try {
            // The prompt is shown only when the update state is "1". The method returns true only
            // when update_type is also "1". For any other update_type the prompt is shown and init
            // carries on alongside it.
            if (info.getUpdate() != null) {
                InitEntity.Update updateEntity = info.getUpdate();
                if ("1".equals(updateEntity.getState())) {
                    BnSdkManager.update(updateEntity.getUpdate_type(), updateEntity.getMsg(), updateEntity.getLink(), new OnUpdateListener() {
                        @Override
                        public void result(String state) {
                            if ("1".equals(state)) {
                                initCallBack.result(code, setMsgToData("应用强制更新"));
                            }
                        }
                    });
                    if ("1".equals(updateEntity.getUpdate_type())) {
                        //强制更新，中断后面执行
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the update data or showing the prompt returns false, so
            // init continues as if there were no update.
            showLog("show update dialog error, " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The channel result code is ignored: the success callback always goes out with code 1,
     * followed by afterInit. Name verification runs only when the manager's context is an
     * Activity. A verify result of 2 calls exit() and then ends the process 500 ms later.
     */
    private void initChannel(final String resultMsg, final InitEntity info, final ICallBack initCallBack) {

        BnChannelAdapter.getInstance().init(new QDCallBack() {
            @Override
            public void cannelResult(int code, JSONObject data) {
                getInitCallback(1, resultMsg, info.getTime(), initCallBack);
                afterInit();

                Context context = BnSmallManager.getInstance().getContext();
                if (context instanceof Activity) {
                    BnVerifyName.getInstance().init(info.getReal_name());
                    BnVerifyName.getInstance().startVerifyName((Activity) context, new BnVerifyNameImpl.OnVerifyNameListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int verifyResult, String verifyResultMsg) {
                            if (verifyResult == 2) {
                                BnSmallController.this.exit();
                                // Handler() with no argument uses the current thread's Looper, so
                                // this listener must be called on a thread that has one.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.exit(0);
                                    }
                                }, 500);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Falls back to the last cached init data, passes it to saveInitData again, and reports code 0
     * with a null server time.
     */
    private void callbackError(String resultMsg, ICallBack back) {
        InitEntity info = BnDataManager.getInitCacheData();
        BnDataManager.saveInitData(info);
        getInitCallback(0, resultMsg, null, back);
    }

    /**
     * Builds the init result: msg, offline_time computed from the server time (null on error
     * paths), uid, is_pad and app_id. If a put fails, the error is logged and the partly filled
     * object is still delivered.
     */
    private void getInitCallback(int resultCode, String resultMsg, String leaveTime, ICallBack back) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", resultMsg);
            jsonObject.put("offline_time", String.valueOf(StatisticsSdk.getInstance().getLeaveTime(leaveTime)));
            jsonObject.put("uid", BnSmallManager.getInstance().getUid());
            jsonObject.put("is_pad", BnSmallManager.getInstance().getIsPad());
            jsonObject.put("app_id", BnSmallManager.getInstance().getAppId());
        } catch (Exception e) {
            showLog("setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }
        back.result(resultCode, jsonObject);
    }

    /**
     * Runs only on a successful init: it starts the leave timer and asks PaySdk to repair orders.
     */
    private void afterInit() {
        StatisticsSdk.getInstance().leaveStart();
        PaySdk.getInstance().repairOrderFromInit();
    }

    /**
     * 加载广告
     * @param adUnitId
     * @param data
     * @param callBack
     */
    public void loadingAd(String adUnitId, Map<String, Object> data, final ICallBack callBack){
        // Needs smallState 2, otherwise the result is code 0 with the ad id and extra. data is
        // cast to HashMap, so it must be a HashMap or null; any other Map type throws
        // ClassCastException.
        showLog("loading ad");
        if (smallState != 2) {
            showLog("loading AD error, no init ");
            getErrorResultFromLoadingAd(adUnitId, data, UIManager.getText(BnR.string.bn_tips_no_init), callBack);
            return;
        }
        BnAdSDK.getInstance().loadAd(adUnitId, (HashMap) data, new BnLoadAdCallBack() {
            @Override
            public void onResult(int resultCode, String resultMsg, JSONObject data) {
                // resultMsg from the ad SDK is dropped; only the code and data are forwarded.
                callBack.result(resultCode, data);
            }
        });
    }

    /**
     * extra is taken only when it is a String. Any other type throws inside the try, which leaves
     * extra null.
     */
    private void getErrorResultFromLoadingAd(String ad_id, Map<String, Object> data, String msg, ICallBack back) {
        String extra = null;
        try {
            if(data != null && data.containsKey("extra")) {
                extra = (String) data.get("extra");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getErrorResultFromLoadingAd(ad_id, extra, msg, back);
    }

    /**
     * Always reports code 0. With org.json, putting a null value removes the key, so a null extra
     * leaves "extra" out of the result.
     */
    private void getErrorResultFromLoadingAd(String ad_id, String extra, String msg, ICallBack back) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("ad_id", ad_id);
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            showLog("get bnAdEntity data to jsonObj result error " + e.getMessage());
            e.printStackTrace();
        }
        showLog("get load ad result data:"+ jsonObject.toString());
        back.result(0, jsonObject);
    }

    /**
     * 显示广告
     */
    public void showAd(String adId, Map<String, Object> extra, final ICallBack callBack) {
        // Has the same init gate and HashMap cast as loadingAd.
        if (smallState != 2) {
            showLog("show AD error, no init ");
            callBack.result(0, setMsgToData(UIManager.getText(BnR.string.bn_tips_no_init)));
            return;
        }
        BnAdSDK.getInstance().showAd(adId, (HashMap) extra, new BnShowAdCallBack() {
            @Override
            public void result(int resultCode, String resultMsg, JSONObject data) {
                callBack.result(resultCode, data);
            }
        });
    }


    //------------工具---------------

    public void share(String extra, final ICallBack iCallBack) {
        // The checks run in order: sdkType 1 gets no-function, then init not finished, then
        // missing init data, then an empty share list. Each failure reports code 0 with the
        // caller's extra echoed back and a msg.
        showLog("share");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extra", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            iCallBack.result(0, setMsgToData(jsonObject, UIManager.getText(BnR.string.bn_tips_no_function)));
            return;
        }
        if (smallState != 2) {
            showLog("no finish init, can not share");
            iCallBack.result(0, setMsgToData(jsonObject, UIManager.getText(BnR.string.bn_tips_no_init)));
            return;
        }
        InitEntity info = BnSmallManager.getInstance().getInitEntity();
        if (info == null) {
            showLog("will open share view error, the initData is null ");
            iCallBack.result(0, setMsgToData(jsonObject, UIManager.getText(BnR.string.bn_tips_share_fail_data_error))); //分享失败，数据错误
            return;
        }
        // The list is empty when both share app ids in the init data are empty.
        List<ShareViewEntity> list = getShareViewData();
        if (list.isEmpty()) {
            showLog("will open share view error, the share list size is 0 ");
            iCallBack.result(0, setMsgToData(jsonObject, UIManager.getText(BnR.string.bn_tips_share_fail_data_error))); //分享失败，数据错误
            return;
        }
        showLog("will open share view");
        try {
            // The manager's context must be an Activity. Otherwise the cast throws, and the catch
            // below reports the page-error message.
            FragmentManager fm = ((Activity)BnSmallManager.getInstance().getContext()).getFragmentManager();
            BnShareDialogFragment bnShareDialogFragment = new BnShareDialogFragment();
            bnShareDialogFragment.setData(extra, list);
            bnShareDialogFragment.setOnShareLitsener(new OnShareLitsener() {
                @Override
                public void result(String sharePlat, int result, String extra, String msg) {
                    // Each share result builds a fresh object with the platform name as "type".
                    // The dialog's result code is passed through unchanged.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("type", sharePlat);
                        jsonObject.put("msg", msg);
                        jsonObject.put("extra", extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iCallBack.result(result, jsonObject);
                }
            });
            bnShareDialogFragment.show(fm, "share");
        } catch (Exception e) {
            showLog("will open share view error " + e.getMessage());
            e.printStackTrace();
            iCallBack.result(0, setMsgToData(jsonObject, UIManager.getText(BnR.string.bn_tips_share_fail_page_error))); //拉起分享页面错误
        }

    }

    /**
     * Each configured app id adds two entries: types 0 and 1 for the first id, types 2 and 3 for
     * the second. Example: only the first id set gives 2 entries; both set gives 4. share has
     * already checked that the init entity is non-null, and it is fetched again here.
     */
    private List<ShareViewEntity> getShareViewData() {
        InitEntity info = BnSmallManager.getInstance().getInitEntity();
        List<ShareViewEntity> list = new ArrayList<ShareViewEntity>();
        if (!TextUtils.isEmpty(info.getWxshare_appid())) {
            ShareViewEntity wx = new ShareViewEntity();
            wx.name = "微信";
            wx.type = 0;
            list.add(wx);

            ShareViewEntity wxcircle = new ShareViewEntity();
            wxcircle.name = "微信朋友圈";
            wxcircle.type = 1;
            list.add(wxcircle);
        }
        if (!TextUtils.isEmpty(info.getQqshare_appid())) {
            ShareViewEntity qq = new ShareViewEntity();
            qq.name = "QQ";
            qq.type = 2;
            list.add(qq);

            ShareViewEntity qqzone = new ShareViewEntity();
            qqzone.name = "QQZone";
            qqzone.type = 3;
            list.add(qqzone);

        }
        return list;
    }


    /**
     * Holds the last vibrator used, so stopShake can cancel it.
     */
    private Vibrator vibrator;
    /**
     * millisecond -1 means the 60 ms default. On O and above, shakeType "1", "2" and "3" map to
     * amplitudes 1, 127 and 255, and any other value uses the default amplitude. Example:
     * shake(-1, "2") vibrates for 60 ms at 127. Below O, shakeType is ignored. Errors, such as a
     * non-positive duration rejected by createOneShot, are logged.
     */
    public void shake(int millisecond, String shakeType) {
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            return;
        }
        try {
            if (millisecond == -1) {
                millisecond = 60;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
                if ("1".equals(shakeType)) {
                    amplitude = 1;
                }
                else if ("2".equals(shakeType)) {
                    amplitude = 127;
                }
                else if ("3".equals(shakeType)) {
                    amplitude = 255;
                }

                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(millisecond, amplitude);
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(millisecond);
            }
        }
        catch (Exception e) {
            showLog("shake error, " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no vibration was started. Clearing the field means a second call is a
     * no-op.
     */
    public void stopShake() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The network check runs even when callBack is null, but nothing is reported. The code is
     * always 1, and "state" is the string "1" or "0".
     */
    public void sdkNetworkState(Context context, ICallBack callBack) {
        boolean isConnect = DeviceUtils.isHaveNetwork(context.getApplicationContext());
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            int state = 0;
            if (isConnect) {
                state = 1;
            }
            try {
                jsonObject.put("state", String.valueOf(state));
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.result(1, jsonObject);
        }
    }

    /**
     * Has no init check. Only the message is returned; the data string from the cache manager is
     * dropped.
     */
    public void saveGameData(String data, final ICallBack iCallBack) {
        if (sdkType == 1) {
            showLog(NO_FUNCTION_HINT);
            iCallBack.result(0, setMsgToData(UIManager.getText(BnR.string.bn_tips_no_function)));
            return;
        }
        BnPerCacheManager.getInstance().saveGameData(data, new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int resultCode, String msg, String data) {
                iCallBack.result(resultCode, setMsgToData(msg));
            }
        });
    }

    /**
     * Unlike saveGameData, this has no sdkType check, and it forwards the event time and method as
     * given.
     */
    public void forceUpGameData(String eventTime, String data, String method, final ICallBack iCallBack) {
        BnPerCacheManager.getInstance().forceUpGameData(eventTime, data, method, new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int resultCode, String msg, String data) {
                iCallBack.result(resultCode, setMsgToData(msg));
            }
        });
    }

    /**
     * The server data is returned as a string under "data", next to "msg", with the cache
     * manager's code.
     */
    public void getSerivceGameData(String start_time, String end_time, final ICallBack iCallBack) {
        BnPerCacheManager.getInstance().getDataFromService(start_time, end_time, new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int resultCode, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(resultCode, jsonObject);
            }
        });
    }

    /**
     * Has the same sdkType 1 refusal as saveGameData. The cached data comes back as a string under
     * "data".
     */
    public void getGameData(final ICallBack iCallBack) {
        if (sdkType == 1) {
            showLog("bnAdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BnR.string.bn_tips_no_function)));
            return;
        }
        BnPerCacheManager.getInstance().getGameData(new BnPerCacheManager.EditDataCallBack() {
            @Override
            public void result(int resultCode, String msg, String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    jsonObject.put("data", data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(resultCode, jsonObject);
            }
        });

    }

    public void buy(Activity activity, PayOrderInfo payOrderInfo, final ICallBack iCallBack) {
        showLog("pay start");
        // The order fields are added only when resultCode is 2 and the result entity is non-null.
        // Every other code gets just "msg".
        PaySdk.getInstance().pay(payOrderInfo, new OnPayListener() {
            @Override
            public void result(int resultCode, String msg, PayResultEntity bnPayResultEntity) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", msg);
                    if (resultCode == 2) {
                        if (bnPayResultEntity != null) {
                            jsonObject.put("pay_bn_oid", bnPayResultEntity.getC2());
                            jsonObject.put("pay_cp_oid", bnPayResultEntity.getXl());
                            jsonObject.put("pay_pid", bnPayResultEntity.getD9());
                            jsonObject.put("money", bnPayResultEntity.getJe());
                        }
                    }
                } catch (Exception e) {
                    showLog("pay error, joint result data error " + e.getMessage());
                    e.printStackTrace();
                }
                iCallBack.result(resultCode, jsonObject);
            }
        });

    }

    /**
     * The order JSON is stored locally first, then sent to the server. A failed insert does not
     * stop the send. On code 1, the string the server callback returns is used as the key to
     * delete the local record.
     */
    public void sendProduct(final Activity activity, String json_data) {
        showLog("will send product");
        try {
            showLog("save data from send product");
            PayOrderService.insertAll(activity.getApplicationContext(), json_data);
        } catch (Exception e) {
            showLog("send product save data error " + e.getMessage());
            e.printStackTrace();
        }

        PayModel bnPayModel = new PayModel();
        bnPayModel.updateOrder(json_data, new PayModel.OnSendProductCallBack() {
            @Override
            public void result(int resultCode, String msg, String data) {
                showLog("send product result " + resultCode + " " + msg);
                if (resultCode == 1) {
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(data);
                        PayOrderService.deleteOrder(activity, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Passes the listener to PaySdk's repairOrder, which starts the repair with it.
     */
    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        PaySdk.getInstance().repairOrder(onRepairListener);
    }


    /**
     * 切换到后台
     */
    @Override
    public void goAppToHome() {
        // Stops any vibration before the base class handles the move to the background.
        stopShake();
        super.goAppToHome();
    }


    /**
     * 切换到前台
     */
    @Override
    public void backAppFromHome() {
        // Reports the offline time before the base class handles the return to the foreground.
        callbackTimeFromComeback();
        super.backAppFromHome();
    }

    /**
     * Runs only when an offline listener is registered. It fetches the server time, turns it into
     * a leave duration, reports it, and restarts the leave timer for the next background spell.
     */
    private void callbackTimeFromComeback() {
        if (StatisticsSdk.getInstance().getOnOfflineListener() == null) {
            return;
        }
        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String serviceTime) {
                long leaveTime = StatisticsSdk.getInstance().getLeaveTime(serviceTime);
                StatisticsSdk.getInstance().callbackTimeFromComeback(leaveTime);
                StatisticsSdk.getInstance().leaveStart();
            }
        });
    }

    /**
     * A null callback returns at once, and sdkType 1 gets no-function. With sgVersion 1 the time
     * arrives still encoded and is AES-decoded here; otherwise it is parsed directly. If parsing
     * fails, "time" is left out, and the fetch code and msg are still reported.
     */
    public void getServiceTime(final ICallBack iCallBack) {
        if (iCallBack == null) {
            return;
        }
        if (sdkType == 1) {
            showLog("bnAdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BnR.string.bn_tips_no_function)));
            return;
        }
        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String serviceTime) {
                JSONObject jsonObject = new JSONObject();
                try {
                    long time = 0;
                    if (BnSmallManager.getInstance().sgVersion == 1) {
                        String timeTxt = AESUtils.decode(serviceTime);
                        if (!TextUtils.isEmpty(timeTxt)) {
                            time = Long.valueOf(timeTxt);
                        }
                    } else if (!TextUtils.isEmpty(serviceTime)) {
                        time = Long.valueOf(serviceTime);
                    }

                    jsonObject.put("time", time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(code, setMsgToData(jsonObject, msg));
            }
        });
    }

    /**
     * Only code 1 with a non-empty time is decoded. sgVersion 0 uses Base64 plus RC4 with the
     * manager's secret. sgVersion 1 passes the value through still encoded. Every other case,
     * including a failed decode, reports the original code with a null time. data must be non-null
     * whenever code is 1.
     */
    private void getServiceTimeFromSerivce(final GetServiceTimeCallBack getServiceTimeCallBack) {
        MainModel mainModel = new MainModel();
        mainModel.getServiceTime(new MainModel.GetServiceCaallBack() {
            @Override
            public void result(int code, String msg, ServiceTimeEntity data) {
                showLog("getServiceTime result " + code + " " + msg);
                if (code == 1 && !TextUtils.isEmpty(data.getService_time())) {
                    if (BnSmallManager.getInstance().sgVersion == 0) {
                        if (deCodeTime(code, msg, data.getService_time(), getServiceTimeCallBack)) {
                            return;
                        }
                    }
                    else if (BnSmallManager.getInstance().sgVersion == 1) {
                        if (getServiceTimeCallBack != null) {
                            getServiceTimeCallBack.result(code, msg, data.getService_time());
                        }
                        return;
                    }
                }
                if (getServiceTimeCallBack != null) {
                    getServiceTimeCallBack.result(code, msg, null);
                }
            }
        });
    }

    /**
     * Returns true once a non-empty decoded time has been handed on. An empty result or an
     * exception returns false, so the caller sends a null time instead.
     */
    private boolean deCodeTime(int code, String msg, String timeTxt, GetServiceTimeCallBack getServiceTimeCallBack) {
        try {
            String serviceTime = RC4.decry_RC4(Base64.decode(timeTxt, Base64.DEFAULT), BnSmallManager.getInstance().getSecret());
            if (!TextUtils.isEmpty(serviceTime)) {
                if (getServiceTimeCallBack != null) {
                    getServiceTimeCallBack.result(code, msg, serviceTime);
                }
                return true;
            }
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces StatisticsSdk's offline listener. Each report goes to the caller with code 1 and
     * the offline time in "time".
     */
    public void setOnOfflineListener(final ICallBack iCallBack) {
        StatisticsSdk.getInstance().setOnOfflineListener(new StatisticsSdk.OnOfflineListener() {
            @Override
            public void result(long offlineTime) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "获取离线时间成功");
                    jsonObject.put("time", offlineTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(1, jsonObject);
            }
        });
    }

    /**
     * Code 1 is reported as going to the background, and any other code as returning to the
     * foreground. The code itself is passed through.
     */
    public void setOnSelectHomeListener(final ICallBack iCallBack) {
        BnGameHelper.getInstance().setOnSelectHomeListener(new BnGameHelper.OnSelectHomeListener() {
            @Override
            public void onSelect(int code) {
                if (iCallBack != null) {
                    String msg = "应用从后台回到前台";
                    if (code == 1) {
                        //应用从前台进入后台
                        msg = "应用从前台进入后台";
                    }
                    iCallBack.result(code, setMsgToData(msg));
                }
            }
        });
    }

    /**
     * The shop events map to fixed codes: login is 0, close is 1 and error is 2. The uid from
     * onLogin is not forwarded.
     */
    public void openShopping(Activity activity, String state, final ICallBack iCallBack) {
        BnShoppingManager.getInstance().openShopping(activity, state, new OnOpenShopListener() {
            @Override
            public void onLogin(String uid) {
                JSONObject jsonObject = new JSONObject();
                setMsgToData(jsonObject, "登录成功");
                iCallBack.result(0, jsonObject);
            }

            @Override
            public void onClose() {
                JSONObject jsonObject = new JSONObject();
                setMsgToData(jsonObject, "关闭商城");
                iCallBack.result(1, jsonObject);
            }

            @Override
            public void onError(String msg) {
                JSONObject jsonObject = new JSONObject();
                setMsgToData(jsonObject, msg);
                iCallBack.result(2, jsonObject);
            }
        });
    }

    /**
     * The shop's result code and message are forwarded as they are.
     */
    public void addMoney(Activity activity, String orderId, final ICallBack iCallBack) {
        BnShoppingManager.getInstance().addMoney(activity, orderId, new OnAddMoneyCallBack() {
            @Override
            public void onResult(int result, String msg) {
                JSONObject jsonObject = new JSONObject();
                setMsgToData(jsonObject, msg);

                iCallBack.result(result, jsonObject);
            }
        });
    }

    /**
     * The positive button runs exit() and reports code 1 with null data. The negative button only
     * closes the dialog, so the callback is never called. If the dialog cannot be built or shown,
     * the app exits straight away.
     */
    public void exit(Context context, final ICallBack iCallBack) {
        showLog("sdk exit");
        try {
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                    .setTitle(UIManager.getText(BnR.string.bn_system_hint))
                    .setMessage(UIManager.getText(BnR.string.bn_sure_exit_game))
                    .setPositiveButton(UIManager.getText(BnR.string.bn_exit_game),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    exit();
                                    iCallBack.result(1, null);
                                }
                            })
                    .setNegativeButton(UIManager.getText(BnR.string.bn_continue_game),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                }
                            }).show();
        } catch (Exception e) {
            showLog("exitgame error: " + e.getMessage());
            e.printStackTrace();
            exit();
            iCallBack.result(1, null);
        }
    }

    /**
     * Stops vibration and ends the leave timer before the base exit runs.
     */
    @Override
    public void exit() {
        showLog("exit");
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }

    //生命周期
    public void onCreate(Activity mainActivity) {
        // Only the channel adapter gets onCreate; the statistics ad SDK does not.
        BnChannelAdapter.getInstance().onCreate(mainActivity);

    }

    public void onStart(Activity mainActivity) {
        BnChannelAdapter.getInstance().onStart(mainActivity);
        BnStatisticsAdSDK.getInstance().onStart(mainActivity);
    }

    public void onRestart(Activity mainActivity) {
        BnChannelAdapter.getInstance().onRestart(mainActivity);
    }

    /**
     * Exceptions from PermissionManager are swallowed, so the rest of onResume still runs.
     */
    public void permissionResume(Activity mainActivity) {
        try {
            PermissionManager.getInstance().onResume(mainActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground tracking starts only after initData has been called (smallState above 0). The
     * background flag is set in onStop, and this method clears it once the app is back on top.
     */
    public void onResume(Activity mainActivity) {
        permissionResume(mainActivity);
        if (smallState > 0) {
            if (isBackground()) {
                // Either check is enough to count as the foreground here, while onStop needs both
                // to stay in the foreground. The base hook and BnGameHelper are each told once per
                // return.
                if (SdkUtils.isAppOnForeground(mainActivity) || SdkUtils.isAppOnTopTask(mainActivity)) {
                    setBackground(false);
                    backAppFromHome();
                    BnGameHelper.getInstance().backAppFromHome();
                }
            }

            if (sdkType == 0) {
                // The share-return check runs only for sdkType 0.
                backWxsendMessage();
            }
        }
        BnChannelAdapter.getInstance().onResume(mainActivity);
        BnStatisticsAdSDK.getInstance().onResume(mainActivity);
    }

    public void onPause(Activity mainActivity) {
        BnChannelAdapter.getInstance().onPause(mainActivity);
        BnStatisticsAdSDK.getInstance().onPause(mainActivity);
    }

    public void onStop(Activity mainActivity) {
        if (smallState > 0) {
            // The app counts as backgrounded when either check fails.
            if (!(SdkUtils.isAppOnForeground(mainActivity) && SdkUtils.isAppOnTopTask(mainActivity))) {
                setBackground(true);
                goAppToHome();
                BnGameHelper.getInstance().goAppToHome();
            }
            // Runs only when the share helper has flagged a jump out to the share app.
            if (sdkType == 0 && WxShareHelper.getInstance().getIsToWx()) {
                toWxsendMessage();
            }
        }
        BnChannelAdapter.getInstance().onStop(mainActivity);
        BnStatisticsAdSDK.getInstance().onStop(mainActivity);
    }

    /**
     * Stops vibration and ends the leave timer before the base teardown, then passes onDestroy to
     * the adapters.
     */
    public void onDestroy(Activity activity) {
        showLog("onDestroy");
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        BnChannelAdapter.getInstance().onDestroy(activity);
        BnStatisticsAdSDK.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity mainActivity, Intent intent) {
        BnChannelAdapter.getInstance().onNewIntent(mainActivity, intent);
    }

    public void onWindowFocusChanged(Activity mainActivity, boolean hasFocus) {
        BnChannelAdapter.getInstance().onWindowFocusChanged(mainActivity, hasFocus);
    }

    public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data) {
        // The share SDK gets the activity result before the channel adapter does.
        BnShareSdk.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
        BnChannelAdapter.getInstance().onActivityResult(mainActivity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity mainActivity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager handles the result first, then the channel adapter.
        PermissionManager.getInstance().onRequestPermissionsResult(mainActivity, requestCode, permissions, grantResults);
        BnChannelAdapter.getInstance().onRequestPermissionsResult(mainActivity, requestCode, permissions, grantResults);
    }

    public void toWxsendMessage() {
        // 微信分享调用判断
        BnShareSdk.getInstance().toWxsendMessage();
    }

    public void backWxsendMessage() {
        // 微信分享返回调用判断
        BnShareSdk.getInstance().backWxsendMessage();
    }

    public interface InitCallBack {
        void result(int code, String resultMsg);
    }

    /**
     * time is null when the fetch or the decode failed. For sgVersion 1 it is still the encoded
     * value.
     */
    public interface GetServiceTimeCallBack {
        void result(int code, String msg, String time);
    }

}
