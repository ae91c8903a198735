/*
 * Result callback carrying an int code and a JSONObject payload.
 */
package com.jaltano.bnsmallsdk.small;

import org.json.JSONObject;

public interface ICallBack {
    void result(int resultCode, JSONObject data);
}
