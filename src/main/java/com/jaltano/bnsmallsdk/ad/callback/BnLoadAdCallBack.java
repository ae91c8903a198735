/*
 * Callback for a load-ad result: code, message and a JSON data object.
 */
package com.jaltano.bnsmallsdk.ad.callback;

import org.json.JSONObject;

public interface BnLoadAdCallBack {
    void onResult(int resultCode, String resultMsg, JSONObject data);
}
