package com.jaltano.bnsmallsdk.base;

import com.galtetec.event.LogModel;
import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.util.HashMap;

/**
 * Base of the SDK's models: signing, the request builder and error texts come from LogModel.
 */
public class BaseModel extends LogModel {

    /**
     * Posts map to url with the app id and time added and the sign last, as LogModel builds its
     * requests.
     */
    public <T> void signedPost(String url, HashMap<String, Object> map, BnHttpCallBack<T> callBack) {
        map.put("app_id", BnSmallManager.getInstance().getAppId());
        map.put("time", TimeUtil.unixTimeString());
        map.put("sign", getSign(map));
        getBnHttpBuilder().build().doPost(url, map, callBack);
    }
}
