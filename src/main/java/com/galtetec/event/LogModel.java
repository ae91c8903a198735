/*
 * Builds signed analytics reports for game events and ad events and posts them over HTTP, only
 * logging whether each post succeeded. Each upload method first reads the user id, app id and
 * channel, and returns without sending anything if any of them is empty. It then fills a map with
 * those values and device details, adds a "sign" entry computed by getSign over every entry
 * already in the map, and posts the map with a fresh builder from getBnHttpBuilder. The signature
 * must be the last entry added.
 */
package com.galtetec.event;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.basecompose.utils.HashUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class LogModel {


    /**
     * Reads the app id and channel through LrSdkInfo from the given activity, whereas uploadAd
     * reads both from BnSmallManager.
     */
    public void uploadGame(Activity activity, String event, Map<String, Object> params) {
        LogUtil.i("LogModel", "start to get init data");
        String uid = BnSmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        // Each early return ends the call with no request and no callback, so an empty uid, app id
        // or channel drops the event without any report.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = LrSdkInfo.getAppId(activity);
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = LrSdkInfo.getChannelId(activity);
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("ld", junhaiChannel);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", BnSmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("time", TimeUtil.unixTimeString());
        map.put("event", event);
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", "1.0");
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("ua", BnSmallManager.getInstance().getUseragent());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // A null or empty params map adds no "text" key, so the signed map is one entry shorter;
        // otherwise the whole map is sent as one JSON string.
        if (params != null && params.size() > 0) {
            Gson gson = new Gson();
            String text = gson.toJson(params);
            map.put("text",text);
        }
        // getSign covers only the keys present at this point, so any entry put after this line
        // would be sent but left out of the signature.
        map.put("sign", getSign(map));

        // Both callbacks only log the result, and the method returns before the post completes, so
        // callers cannot learn whether the event was delivered.
        getBnHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build().doPost(Constant.URL_LOG_COMMON, map, new BnHttpCallBack<InitEntity>() {

            @Override
            public void onSuccess(InitEntity result, int code, String message) {
                LogUtil.i("MainModel", "request log success" + code);
            }

            @Override
            public void onError(InitEntity data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                LogUtil.i("MainModel", "request log error " + httpErrCode);
            }
        });
    }


    /**
     * The numeric event, stype and adstype are sent under the keys "event", "platform" and "type",
     * next to code_id and the same device fields that uploadGame sends.
     */
    public void uploadAd(Activity activity,int event, int stype, String adstype, String code_id) {
        BnSmallManager.getInstance().getContext();
        LogUtil.i("LogModel", "start to get init data");
        String uid = BnSmallManager.getInstance().getUid();
        LogUtil.i("LogModel", "the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        String appId = BnSmallManager.getInstance().getAppId();
        LogUtil.i("LogModel", "the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        String junhaiChannel = BnSmallManager.getInstance().getJunhaiChannel();
        LogUtil.i("LogModel", "the junhaiChannel is " + junhaiChannel);
        if (TextUtils.isEmpty(junhaiChannel)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("app_id", appId);
        map.put("ld", junhaiChannel);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", BnSmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("code_id", code_id);
        map.put("platform", stype);
        map.put("type", adstype);
        map.put("time", TimeUtil.unixTimeString());
        map.put("event", event);
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv", "1.0");
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("ua", BnSmallManager.getInstance().getUseragent());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // The signature is computed here after every other field is in the map, for the same
        // reason as in uploadGame.
        map.put("sign", getSign(map));

        getBnHttpBuilder()
                .setRequestTime(2, true)
                .setTime(10L)
                .build().doPost(Constant.URL_LOG_AD, map, new BnHttpCallBack<Object>() {

            @Override
            public void onSuccess(Object result, int code, String message) {
                LogUtil.i("MainModel", "request log success" + code+" "+message);
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                LogUtil.i("MainModel", "request log error " + httpErrCode);
            }
        });
    }



    /**
     * Each call returns a new builder with SDK type 1, so settings made on one request do not
     * carry over to the next.
     */
    public BnHttpHelper.Builder getBnHttpBuilder() {
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder();
        builder.setSdkType(1);
        return builder;
    }



    // <editor-fold desc="sign">
    public static String getSign(Map<String, Object> map) {
        // The TreeSet sorts the keys in natural String order, so the signed text does not depend
        // on HashMap order; for example, {b=2, a=1} yields "a=1&b=2".
        TreeSet<String> treeSet = new TreeSet<>(map.keySet());
        String signBefore = "";
        for (String next : treeSet) {
            // A null value becomes the text "null" through string concatenation, so it is still
            // signed.
            signBefore += next + "=" + map.get(next) + "&";
        }
        // Removes the trailing "&". An empty map leaves signBefore as "", and substring(0, -1)
        // then throws StringIndexOutOfBoundsException, but both upload methods always put entries
        // first.
        signBefore = signBefore.substring(0, signBefore.length() - 1);
        SmallLog.show("BaseModel", "the sign is " + signBefore);
        // The secret is appended directly after the last value with no separator, and the MD5 of
        // that text is the signature.
        return HashUtils.md5(signBefore + BnSmallManager.getInstance().getSecret());
    }

    /**
     * Formats a code and a message, for example 404 and "Not Found" become "[404] Not Found".
     */
    public static String getHttpErrorMsg(int httpErrCode, String err_msg) {
        return "[" + httpErrCode + "] " + err_msg;
    }
    // </editor-fold>
}
