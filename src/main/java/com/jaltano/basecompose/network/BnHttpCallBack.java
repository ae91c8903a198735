package com.jaltano.basecompose.network;

import com.jaltano.basecompose.utils.SmallLog;

/**
 * Answer of one BnHttpHelper request; T is read from the subclass's type argument.
 */
public abstract class BnHttpCallBack<T> {
    public abstract void onSuccess(T result, int code, String message);

    public void onError(T data, int httpErrCode, String err_msg) {
        SmallLog.show("BnHttpCallBack", "request error " + httpErrCode + " " + err_msg);
    }
}
