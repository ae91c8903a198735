/*
 * Sends the login server's account requests: each method fills a form map and posts it with the
 * inherited signedPost. Login, quick login, verification and heartbeat go through userPost, which
 * passes code, message and the parsed UserInfo to a LoginCallBack on success and on error alike.
 * getCode posts the same way but only returns code and message. realName and online read the
 * openid and token from the static userInfo, so it must be set before they run; if it is null they
 * send empty strings.
 */
package com.galtetec.lrsmallsdk.login;

import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.Constant;

import java.util.HashMap;

/**
 * The login server's calls; the server's code reaches the callback, on the main thread.
 */
public class LoginModel extends BaseModel {
    /**
     * Shared by every LoginModel instance; realName and online read it, and realName updates its
     * level and limit in place.
     */
    public static UserInfo userInfo;
    public static ILrCallback logoutCallback;

    public void login(String phone, String code, LoginCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        userPost(Constant.URL_LOGIN, map, callBack);
    }

    public void quickLogin(String token, LoginCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        userPost(Constant.URL_LOGIN_QUICK, map, callBack);
    }

    public void getCode(String phone, String type, final GetCodeCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", type);
        // The answer is typed Object because only the code and message are passed on; any data in
        // the reply is dropped.
        signedPost(Constant.URL_LOGIN_CODE, map, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String message) {
                callBack.result(code, message);
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                // The superclass call only logs the failure; the callback is still told.
                super.onError(data, httpErrCode, err_msg);
                callBack.result(httpErrCode, err_msg);
            }
        });
    }

    /**
     * Verifies the current user; on success the new level and limit are the user's.
     */
    public void realName(String idCard, String realName, String phone, String code, final LoginCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // With no signed-in user the openid is sent as an empty string rather than failing
        // locally.
        map.put("openid", userInfo == null ? "" : userInfo.getOpenid());
        map.put("id_card", idCard);
        map.put("real_name", realName);
        map.put("phone", phone);
        map.put("code", code);
        userPost(Constant.URL_LOGIN_REAL_NAME, map, (resultCode, message, data) -> {
            // The stored user changes only on code 1 with data and a current user. For example, a
            // reply of level "A" and limit 3600 overwrites both fields; any other code leaves them
            // as they were.
            if (resultCode == 1 && data != null && userInfo != null) {
                userInfo.setLevel(data.getLevel());
                userInfo.setLimit(data.getLimit());
            }
            // Runs after the update, so the caller already sees the new level and limit in
            // userInfo.
            callBack.result(resultCode, message, data);
        });
    }

    /**
     * The heartbeat: the server counts the play time off the trial and answers what is left.
     */
    public void online(LoginCallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // Sends an empty token when no user is stored, leaving the server to reject it.
        map.put("token", userInfo == null ? "" : userInfo.getToken());
        userPost(Constant.URL_LOGIN_ONLINE, map, callBack);
    }

    /**
     * Both branches call the same result method, so callers tell success from failure only by the
     * code, and data may be present on an error too.
     */
    private void userPost(String url, HashMap<String, Object> map, final LoginCallBack callBack) {
        signedPost(url, map, new BnHttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result, int code, String message) {
                callBack.result(code, message, result);
            }

            @Override
            public void onError(UserInfo data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                callBack.result(httpErrCode, err_msg, data);
            }
        });
    }

    public interface LoginCallBack {
        void result(int code, String message, UserInfo data);
    }

    public interface GetCodeCallBack {
        void result(int code, String message);
    }
}
