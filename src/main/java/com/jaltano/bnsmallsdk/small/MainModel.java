package com.jaltano.bnsmallsdk.small;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.bnsmallsdk.ad.entity.AdObtainV2Entity;
import com.jaltano.bnsmallsdk.base.BaseModel;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's own server calls: ad config.
 */
public class MainModel extends BaseModel {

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
                callBack.result(0, getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    public interface ShowAdCallBack {
        void result(int code, String msg, List<AdObtainV2Entity> adinfo);
    }
}
