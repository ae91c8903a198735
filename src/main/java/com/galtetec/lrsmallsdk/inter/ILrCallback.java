/*
 * Callback that hands over an integer code and a JSON data object.
 */
package com.galtetec.lrsmallsdk.inter;

import org.json.JSONObject;

public interface ILrCallback {
    void callback(int code, JSONObject data);
}
