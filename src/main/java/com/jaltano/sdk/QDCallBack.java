/*
 * Single-method callback that hands back a result code and JSON data.
 */
package com.jaltano.sdk;

import org.json.JSONObject;

public interface QDCallBack {
    void cannelResult(int code, JSONObject data);
}
