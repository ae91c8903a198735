/*
 * Keeps one game save string in memory and in device storage under one key, and separately talks
 * to the server: uploads add records and queries return records in a time range. init must run
 * first for getGameData to see a save from an earlier run; saving replaces both local copies at
 * once. Server calls need the SDK uid, are signed through BaseModel, and report through the same
 * EditDataCallBack with 1 for success and 0 for failure.
 */
package com.jaltano.bnsmallsdk.cache;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.HashMap;

/**
 * The game's save: kept on the device, and uploaded to or read from the server on demand.
 */
public class BnPerCacheManager {
    private static final String KEY_GAME_DATA = "bn_game_data";
    private static volatile BnPerCacheManager bnPerCacheManager;
    /**
     * Starts empty, so before init getGameData reports no data even if a save exists on the
     * device.
     */
    private String gameData = "";

    public static BnPerCacheManager getInstance() {
        if (bnPerCacheManager == null) {
            synchronized (BnPerCacheManager.class) {
                if (bnPerCacheManager == null) {
                    bnPerCacheManager = new BnPerCacheManager();
                }
            }
        }
        return bnPerCacheManager;
    }

    /**
     * Loads the local save.
     */
    public void init() {
        gameData = SharePreUtils.getString(KEY_GAME_DATA);
    }

    /**
     * An empty or null save is refused with code 0 and null data and the old save is kept; on
     * success the data is echoed back with code 1.
     */
    public void saveGameData(String data, EditDataCallBack callBack) {
        if (TextUtils.isEmpty(data)) {
            callBack.result(0, UIManager.getText(BnR.string.bn_tips_save_data_error_data_null), null);
            return;
        }
        gameData = data;
        SharePreUtils.putString(KEY_GAME_DATA, data);
        callBack.result(1, UIManager.getText(BnR.string.bn_tips_save_data_success), data);
    }

    /**
     * Reads memory only; the no-data answer carries an empty string rather than null.
     */
    public void getGameData(EditDataCallBack callBack) {
        if (TextUtils.isEmpty(gameData)) {
            callBack.result(0, UIManager.getText(BnR.string.bn_tips_data_null), "");
            return;
        }
        callBack.result(1, UIManager.getText(BnR.string.bn_tips_get_data_success), gameData);
    }

    /**
     * Uploads one record of the save to the server.
     */
    public void forceUpGameData(String eventTime, String data, String method, EditDataCallBack callBack) {
        // The upload touches only the server; the local save stays as it is.
        HashMap<String, Object> map = userParams(callBack);
        if (map == null) {
            return;
        }
        map.put("event_time", eventTime);
        map.put("data", data);
        map.put("method", method);
        request(Constant.URL_GAME_DATA_UPLOAD, map, callBack);
    }

    /**
     * The server's records with startTime <= event_time <= endTime, as JSON.
     */
    public void getDataFromService(String startTime, String endTime, EditDataCallBack callBack) {
        HashMap<String, Object> map = userParams(callBack);
        if (map == null) {
            return;
        }
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        request(Constant.URL_GAME_DATA_LIST, map, callBack);
    }

    /**
     * Returns null after it has already answered the callback with code 0 when there is no uid, so
     * callers just return on null.
     */
    private HashMap<String, Object> userParams(EditDataCallBack callBack) {
        String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            callBack.result(0, UIManager.getText(BnR.string.bn_tips_cannot_get_uid), null);
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        return map;
    }

    private void request(String url, HashMap<String, Object> map, final EditDataCallBack callBack) {
        new BaseModel().signedPost(url, map, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String message) {
                // The result is turned into JSON with HTML escaping off, so characters such as <
                // and & stay literal; a null result gives null data.
                callBack.result(1, message, result == null ? null : new GsonBuilder().disableHtmlEscaping().create().toJson(result));
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                // super.onError runs first, then the callback gets code 0 and the text BaseModel
                // builds from the HTTP code and message.
                super.onError(data, httpErrCode, err_msg);
                callBack.result(0, BaseModel.getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    /**
     * resultCode is 1 on success and 0 on failure; data may be null.
     */
    public interface EditDataCallBack {
        void result(int resultCode, String msg, String data);
    }
}
