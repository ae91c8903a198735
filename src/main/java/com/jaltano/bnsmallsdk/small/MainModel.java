/*
 * Posts the SDK's startup, server-clock and ad requests through BaseModel.signedPost, and turns
 * each reply into a code, a message and an entity for its own typed callback. Device and game
 * fields are read from BnSmallManager, DeviceInfoManager and BnMiitHelper at the moment of each
 * call. The OAID is therefore empty unless BnMiitHelper.getData has already received one.
 */
package com.jaltano.bnsmallsdk.small;

import android.os.Build;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.ad.entity.AdObtainV2Entity;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.small.entity.ServiceTimeEntity;
import com.jaltano.bnsmallsdk.utils.BnMiitHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's own server calls: init data, ad config and server time.
 */
public class MainModel extends BaseModel {

    /**
     * Answers 1 with the entity on success, or 0 with a fixed message when the reply holds no
     * entity. On an HTTP failure the code is the HTTP error code itself.
     */
    public void init(final InitCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ld", BnSmallManager.getInstance().getJunhaiChannel());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv", BnSmallManager.getInstance().getGameVersion());
        map.put("model", DeviceInfoManager.getInstance().getDeviceName());
        map.put("osv", Build.VERSION.RELEASE);
        // The SDK version is fixed text and is not read from the build.
        map.put("sdkv", "1.0");
        // Holds an empty string until BnMiitHelper.getData has stored an id.
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("ua", BnSmallManager.getInstance().getUseragent());
        map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        signedPost(Constant.URL_INIT, map, new BnHttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity result, int code, String message) {
                if (result == null) {
                    callBack.result(0, "获取服务器数据失败", null);
                } else {
                    callBack.result(1, message, result);
                }
            }

            @Override
            public void onError(InitEntity data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                // Callers get the HTTP error code here, not 0, so they can tell a transport
                // failure from an empty reply.
                callBack.result(httpErrCode, getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    public void getServiceTime(final GetServiceCaallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", BnSmallManager.getInstance().getUid());
        signedPost(Constant.URL_SERVICE_TIME, map, new BnHttpCallBack<ServiceTimeEntity>() {
            @Override
            public void onSuccess(ServiceTimeEntity result, int code, String message) {
                // Reports 1 even with no body and hands over an empty ServiceTimeEntity, never
                // null. Its service_time is then null, which StatisticsSdk.getLeaveTime counts as
                // missing and turns into 0.
                callBack.result(1, message, result == null ? new ServiceTimeEntity() : result);
            }

            @Override
            public void onError(ServiceTimeEntity data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                callBack.result(httpErrCode, getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    /**
     * Asks for the ads of one ad position and answers 1 only when the list is non-empty.
     */
    public void showAd(String adposId, final ShowAdCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", BnSmallManager.getInstance().getUid());
        map.put("ld", BnSmallManager.getInstance().getJunhaiChannel());
        map.put("adpos_id", adposId);
        signedPost(Constant.URL_AD_OBTAIN, map, new BnHttpCallBack<List<AdObtainV2Entity>>() {
            @Override
            public void onSuccess(List<AdObtainV2Entity> result, int code, String message) {
                if (result == null || result.isEmpty()) {
                    callBack.result(0, message, null);
                } else {
                    callBack.result(1, message, result);
                }
            }

            @Override
            public void onError(List<AdObtainV2Entity> data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                // Unlike init and getServiceTime, an HTTP failure is reported as 0. The caller
                // sees the same code for "no ads" and for an error, and only the message differs.
                callBack.result(0, getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    public interface InitCallBack {
        void result(int code, String resultMsg, InitEntity info);
    }

    public interface GetServiceCaallBack {
        void result(int code, String msg, ServiceTimeEntity data);
    }

    public interface ShowAdCallBack {
        void result(int code, String msg, List<AdObtainV2Entity> adinfo);
    }
}
