/*
 * Gives games one process-wide entry point for init, ads, sharing, save data, purchases, downloads
 * and activity lifecycle events, and forwards each call to a single BnSmallController built in the
 * private constructor. The allSdkSwitch master switch starts true and is reassigned only in init,
 * from SdkUtils.getAllSwitch(). When it is false, the guarded feature methods stop early; most of
 * them report code 0 through the callback. Lifecycle, exit, permission, upload and home-listener
 * calls are not guarded. Many methods call sdkInit with BnSmallManager's application context
 * before forwarding, so init should run first to register that context and read the switch.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.small.OnRepairOrderListener;
import com.jaltano.bnsmallsdk.buy.iapi.ProductCallBack;
import com.jaltano.bnsmallsdk.utils.CpDownloadHelper;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BnSmallSdk {

    /**
     * Until init reads SdkUtils.getAllSwitch(), this keeps its default of true, so guarded calls
     * made before init are not blocked.
     */
    private boolean allSdkSwitch = true; // 总开关
    /**
     * volatile is what makes the double-checked locking in getInstance hold: no thread can see a
     * non-null reference to an instance whose constructor has not finished.
     */
    private static volatile BnSmallSdk bnSmallSdk = null;
    private BnSmallController mBnSmallController;

    /**
     * The unsynchronized first check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static BnSmallSdk getInstance() {
        if (bnSmallSdk == null) {
            synchronized (BnSmallSdk.class) {
                if (bnSmallSdk == null) {
                    bnSmallSdk = new BnSmallSdk();
                }
            }
        }
        return bnSmallSdk;
    }

    /**
     * Private, so the only instance comes from getInstance. The controller is created and
     * initSdkType runs once here, and the field is never reassigned afterwards.
     */
    private BnSmallSdk() {
        // The field always starts null at this point, so this check always passes.
        if(null == mBnSmallController) {
            mBnSmallController = new BnSmallController();
        }
        mBnSmallController.initSdkType();
    }

    /**
     * 初始化
     *
     * @param activity
     * @param gameParams
     * @param callBack
     */
    public void init(Activity activity, HashMap<String, Object> gameParams, ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk init");
        // The context is stored before the callback check, so even a call with a null callback
        // registers the activity that later methods reach through BnSmallManager.
        BnSmallManager.getInstance().setContext(activity);
        // With a null callback, init stops here. That is after the context is stored but before
        // sdkInit, the game parameters, the switch read and initData.
        if(null == callBack) {
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(activity);
            BnSmallManager.getInstance().setGameParams(gameParams);
            // The switch is refreshed only here. Every guarded method reads the value captured at
            // this point until init runs again.
            allSdkSwitch = SdkUtils.getAllSwitch();
            // When the switch is off, the game parameters are already stored but initData is never
            // called.
            if(!allSdkSwitch) { // 关闭所有功能
                SmallLog.show("BnSmallSdk", "close all function");
                callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
                return;
            }
            // This runs after setGameParams. A null or empty appId reports code 0 with the
            // appid-null message and skips initData.
            if(TextUtils.isEmpty(BnSmallManager.getInstance().getAppId())) {
                SmallLog.show("BnSmallSdk", "init error, appId is null");
                callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_appid_null)));
                return;
            }
            // On this path init gives no result of its own; initData receives the callback and is
            // the one to answer it.
            mBnSmallController.initData(callBack);
        } else {
            // This is the fallback result when there is no controller: code 0, with a fixed
            // message under the key "msg".
            JSONObject data = new JSONObject();
            try {
                data.put("msg", "初始化失败，未知错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.result(0, data);
        }
    }

    /**
     * 动态权限申请
     *
     * @param activity
     * @param list
     * @param callBack
     */
    public void onRequestRunPermission(Activity activity, List<String> list, ICallBack callBack) {
        // This is not guarded by the switch, so permission requests still go through when all
        // functions are off.
        SmallLog.show("BnSmallSdk", "sdk onRequestRunPermission");
        if (null != mBnSmallController) {
            // sdkInit receives the caller's activity here, not the application context used by
            // most other methods.
            mBnSmallController.sdkInit(activity);
            mBnSmallController.onRequestRunPermission(activity, list, callBack);
        }
    }

    /**
     * 加载广告
     *
     * @param positionId
     */
    public void loadingAd(String positionId, HashMap<String, Object> mapParams, ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk loading Ad");
        // The switch is checked before the position id. So with the SDK disabled, an empty id
        // still reports the prohibit-all message; both failures use code 0.
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "show AD error, do not open switch");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        // 判断是否有id
        if(TextUtils.isEmpty(positionId)) {
            SmallLog.show("BnSmallSdk", "loading AD error, adpos_id is null");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_adid_cannot_null)));
            return;
        }
        if (null != mBnSmallController) {
            // Unlike showAd and the save methods, loadingAd does not call sdkInit before
            // forwarding.
            mBnSmallController.loadingAd(positionId, mapParams, callBack);
        } else {
            SmallLog.show("BnSmallSdk", "controller is null");
            callBack.result(0, mBnSmallController.setMsgToData("未知错误，请稍后重试"));
        }
    }

    /**
     * 展示广告
     *
     * @param positionId
     * @param callBack
     */
    public void showAd(String positionId, HashMap<String, Object> mapParams, ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk show Ad");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "show AD error, do not open switch");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        // 判断是否有id
        if(TextUtils.isEmpty(positionId)) {
            SmallLog.show("BnSmallSdk", "show AD error, adpos_id is null");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_adid_cannot_null)));
            return;
        }
        // There is no else branch here, so with no controller the callback is never invoked.
        if (null != mBnSmallController) {
            mBnSmallController.showAd(positionId, mapParams, callBack);
        }
    }

    /**
     * 分享
     *
     * @param extra
     * @param callBack
     */
    public synchronized void share(String extra, ICallBack callBack) {
        // Only this method is declared synchronized, so concurrent share calls run one at a time
        // on the singleton; no other method here takes that lock.
        SmallLog.show("BnSmallSdk", "sdk share");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            // The extra string is forwarded unchanged and is not checked for null or empty.
            mBnSmallController.share(extra, callBack);
        }
    }

    /**
     * 退出
     *
     * @param activity
     * @param callBack
     */
    public void exit(Activity activity, ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk exit");
        if (null != mBnSmallController) {
            mBnSmallController.exit(activity, callBack);
        }
    }

    /**
     * 震动
     *
     * @param millisecond
     * @param shakeType
     */
    public void shake(int millisecond, String shakeType) {
        SmallLog.show("BnSmallSdk", "sdk shake");
        // shake has no callback, so a disabled switch makes it return silently.
        if(!allSdkSwitch) {
            return;
        }
        if (null != mBnSmallController) {
            // shake takes no activity, so sdkInit is given the application context stored by init.
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.shake(millisecond, shakeType);
        }
    }

    /**
     * 获取网络信息
     */
    public void sdkNetworkState(Activity activity, ICallBack callBack) {
        // The activity is passed straight to the controller, and sdkInit is not called first.
        SmallLog.show("BnSmallSdk", "sdk get network state");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkNetworkState(activity, callBack);
        }
    }

    /**
     * 获取服务器时间戳
     *
     * @param callBack
     */
    public void sdkGetServiceTime(ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk get service time");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.getServiceTime(callBack);
        }
    }

    public void setOnOfflineListener(ICallBack callBack) {
        // When the switch is off, the listener is not registered; the callback gets a single code
        // 0 result instead.
        SmallLog.show("BnSmallSdk", "sdk get setOnOfflineListener time");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.setOnOfflineListener(callBack);
        }
    }

    /**
     * This is not guarded by the switch, so the home listener is registered even when all
     * functions are off.
     */
    public void setOnSelectHomeListener(ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk setOnSelectHomeListener");
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.setOnSelectHomeListener(callBack);
        }
    }

    /**
     * 上报必要数据
     *
     * @param gameParams
     */
    public void uploadGame(HashMap<String, Object> gameParams) {
        SmallLog.show("BnSmallSdk", "sdk uploadGame");
        // The parameters are logged only when they are non-null, but null is still forwarded to
        // the controller.
        if(null != gameParams) {
            SmallLog.show("BnSmallSdk", "sdk uploadGame " + gameParams.toString());
        }
        // This is not guarded by the switch, so upload data still goes out when all functions are
        // off.
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.uploadGame(gameParams);
        }
    }

    /**
     * 打开系统浏览器
     *
     * @param activity
     * @param urlParam
     */
    public void openOutsideApp(Activity activity, String urlParam) {
        // Any exception is caught and only printed, so the caller never learns of a failure. This
        // covers a null url, which Uri.parse rejects, a null activity, and no app able to handle
        // ACTION_VIEW.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlParam));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏自己的下载方法
     *
     * @param activity
     * @param mapParams
     * @param callBack
     */
    public void easyDownload(Activity activity, HashMap<String, Object> mapParams, ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk easyDownload");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            // sdkInit runs for its context setup, but the download itself is handled by
            // CpDownloadHelper, not the controller.
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            CpDownloadHelper.getInstance().easyDownload(activity, mapParams, callBack);
        }
    }

    /**
     * 保存游戏存档
     *
     * @param data
     * @param callBack
     */
    public void saveGameData(String data, ICallBack callBack) {
        // This follows the same guard-then-sdkInit-then-forward pattern as getGameData,
        // forceUpGameData and getSerivceGameData.
        SmallLog.show("BnSmallSdk", "sdk saveGameData");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.saveGameData(data, callBack);
        }
    }

    /**
     * 获取游戏存档
     *
     * @param callBack
     */
    public void getGameData(ICallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk getGameData");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.getGameData(callBack);
        }
    }

    /**
     * 强制上传存档
     *
     * @param eventTime
     * @param data
     * @param method
     * @param callBack
     */
    public void forceUpGameData(String eventTime, String data, String method, ICallBack callBack) {
        // eventTime, data and method are forwarded unchanged; none of them is checked here.
        SmallLog.show("BnSmallSdk", "sdk forceUpGameData");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.forceUpGameData(eventTime, data, method, callBack);
        }
    }

    /**
     * 获取服务端游戏存档
     *
     * @param startTime
     * @param endTime
     * @param callBack
     */
    public void getSerivceGameData(String startTime, String endTime, ICallBack callBack) {
        // The start and end times go to the controller as strings, without any parsing or range
        // check here.
        SmallLog.show("BnSmallSdk", "sdk getSerivceGameData");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sdkInit(BnSmallManager.getInstance().getApplicationContext());
            mBnSmallController.getSerivceGameData(startTime, endTime, callBack);
        }
    }

    /**
     * 查询商品列表
     *
     * @param activity
     * @param callBack
     */
    public void getProductList(Activity activity, ProductCallBack callBack) {
        SmallLog.show("BnSmallSdk", "sdk getProductList start");
    }

    /**
     * 内购支付
     *
     * @param activity
     * @param payOrderInfo
     * @param callBack
     */
    public void buy(Activity activity, PayOrderInfo payOrderInfo, ICallBack callBack) {
        // Unlike the save-data methods, buy forwards without calling sdkInit first.
        SmallLog.show("BnSmallSdk", "sdk buy start");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, mBnSmallController.setMsgToData(UIManager.getText(BnR.string.bn_tips_prohibit_all)));
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.buy(activity, payOrderInfo, callBack);
        }
    }

    /**
     * 内购发货
     * @param activity
     * @param jsonData
     */
    public void sendProduct(Activity activity,String jsonData) {
        // sendProduct has no callback, so a disabled switch ends it silently.
        SmallLog.show("BnSmallSdk", "sdk sendProduct start");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            return ;
        }
        if (null != mBnSmallController) {
            mBnSmallController.sendProduct(activity,jsonData);
        }
    }

    /**
     * When the switch is off, the listener is never registered, and nothing reports that.
     */
    public void setOnRepairListener(OnRepairOrderListener listener) {
        SmallLog.show("BnSmallSdk", "sdk sendProduct start");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            return ;
        }
        if (null != mBnSmallController) {
            mBnSmallController.setOnRepairListener(listener);
        }
    }

    public void getSubProductInfo(List<String > productPaymentMethodParams,ICallBack callBack){
        SmallLog.show("BnSmallSdk", "sdk getSubProductInfo start");

    }

    public void openShopping(Activity activity,String state,ICallBack callBack){
        // When the switch is off, the result is code 0 with null data, not the prohibit-all
        // message the other guarded methods send.
        SmallLog.show("BnSmallSdk", "sdk openShopping start");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, null);
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.openShopping(activity,state,callBack);
        }
    }
    /**
     * This uses the same guard as openShopping, so a disabled switch reports code 0 with null
     * data.
     */
    public void addMoney(Activity activity,String orderId,ICallBack callBack){
        SmallLog.show("BnSmallSdk", "sdk addMoney start");
        if(!allSdkSwitch) {
            SmallLog.show("BnSmallSdk", "close all function");
            callBack.result(0, null);
            return;
        }
        if (null != mBnSmallController) {
            mBnSmallController.addMoney(activity,orderId,callBack);
        }
    }

    /**
     * The lifecycle forwarders from here to the end of the class skip the switch check. Each one
     * only logs and passes its arguments to the controller when one exists.
     */
    public void onCreate(Activity activity) {
        SmallLog.show("BnSmallSdk", "onCreate");
        if (null != mBnSmallController) {
            mBnSmallController.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        SmallLog.show("BnSmallSdk", "onStart");
        if (null != mBnSmallController) {
            mBnSmallController.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        SmallLog.show("BnSmallSdk", "onRestart");
        if (null != mBnSmallController) {
            mBnSmallController.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        SmallLog.show("BnSmallSdk", "onResume");
        if (null != mBnSmallController) {
            mBnSmallController.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        SmallLog.show("BnSmallSdk", "onPause");
        if (null != mBnSmallController) {
            mBnSmallController.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        SmallLog.show("BnSmallSdk", "onStop");
        if (null != mBnSmallController) {
            mBnSmallController.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        SmallLog.show("BnSmallSdk", "onDestroy");
        if (null != mBnSmallController) {
            mBnSmallController.onDestroy(activity);
        }
    }

    /**
     * The new intent is passed on together with the activity, with no filtering here.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        SmallLog.show("BnSmallSdk", "onNewIntent");
        if (null != mBnSmallController) {
            mBnSmallController.onNewIntent(activity, intent);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        SmallLog.show("BnSmallSdk", "onWindowFocusChanged");
        if (null != mBnSmallController) {
            mBnSmallController.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * The request and result codes and the data intent reach the controller unchanged.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SmallLog.show("BnSmallSdk", "onActivityResult");
        if (null != mBnSmallController) {
            mBnSmallController.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The permission and grant arrays are forwarded as received.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        SmallLog.show("BnSmallSdk", "onRequestPermissionsResult");
        if (null != mBnSmallController) {
            mBnSmallController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
