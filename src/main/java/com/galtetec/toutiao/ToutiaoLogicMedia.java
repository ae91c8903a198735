/*
 * Forwards the LrMediaApi callbacks to the AppLog and GameReportHelper analytics calls. init reads
 * the app id from the manifest meta-data, builds an InitConfig, starts AppLog and then reports a
 * resume for the given context. The other methods forward user id, registration, purchase,
 * custom-event and lifecycle calls to the AppLog state that init sets up.
 */
package com.galtetec.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.galtetec.lrsmallsdk.LrMediaApi;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import org.json.JSONObject;

public class ToutiaoLogicMedia implements LrMediaApi {


    private static final String LR_TOUTIAO_APP_ID = "LR_TOUTIAO_APP_ID";

    @Override
    public void init(Context activity) {
        // An empty or "null" string comes back here when the meta-data or key is missing, and it
        // is passed to InitConfig unchecked.
        String appid = getMetaData(activity,LR_TOUTIAO_APP_ID);
        InitConfig config = new InitConfig(appid, "toutiao");
        LogUtil.i("init");
        config.setUriConfig(0);

        // The logger discards every message and throwable, so SDK logs are silenced.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable e) {

            }
        });
        config.setEnablePlay(true);
        AppLog.init(activity, config);
        AppLog.onResume(activity);

    }

    @Override
    public void setUserUniqueId(Activity activity, String userId) {
        AppLog.setUserUniqueID(userId);
    }

    @Override
    public void onRegister(Activity activity) {
        GameReportHelper.onEventRegister("regist", true);
    }

    @Override
    public void onPurchase(Activity activity, String itemName, String orderId, int number, String currencyType, int paymentAmount) {
        // The item type "gold", the currency symbol and the success flag true are fixed. The other
        // arguments pass through unchanged.
        GameReportHelper.onEventPurchase("gold", itemName, orderId, number, currencyType, "￥", true, paymentAmount);
    }

    /**
     * No-op: rewarded ads produce no event.
     */
    @Override
    public void onAdReward(Activity activity) {
    }

    @Override
    public void onLogEvent(Activity activity, String event, JSONObject jsonObject) {
        // A null payload uses the one-argument overload instead of passing null on.
        if (jsonObject == null) {
            AppLog.onEventV3(event);
            return;
        }
        AppLog.onEventV3(event, jsonObject);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i("onResume");
        AppLog.onResume(activity);

    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.i("onPause");
        AppLog.onPause(activity);
    }

    /**
     * Returns "" if the package lookup fails or there is no meta-data bundle. A missing key gives
     * the text "null", since String.valueOf(Object) maps null to "null".
     */
    private static String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.
                    getPackageManager().
                    getApplicationInfo(context.
                                    getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return String.valueOf(applicationInfo.metaData.get(key));
            } else {
                LogUtil.w("sdkinfo metaData is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
}
