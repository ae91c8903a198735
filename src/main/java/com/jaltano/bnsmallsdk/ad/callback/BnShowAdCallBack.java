/*
 * Callback for a show-ad result: code, message and a JSON data object.
 */
package com.jaltano.bnsmallsdk.ad.callback;

import org.json.JSONObject;

public interface BnShowAdCallBack {
    void result(int resultCode, String resultMsg, JSONObject data);
}
