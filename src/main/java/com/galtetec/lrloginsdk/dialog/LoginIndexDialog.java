/*
 * Phone-code login dialog. The code button asks LoginModel to send a code for "login" and shows
 * the server's message; the login button sends phone and code. A result with code 1 and data
 * stores the user in LoginModel.userInfo, pops the dialog, and reports 0 with a JSON of appId,
 * openId, authCode, level, limit and the message. Any other result only shows the message, and
 * each button stops with a toast when its fields are empty after trimming.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.galtetec.lrloginsdk.callback.ICallback;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.jaltano.bnsmallsdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Login with a phone number and the code the server sends to it.
 */
public class LoginIndexDialog extends CommonScaleDialog {
    private final Activity activity;
    /**
     * Optional; without it a successful login still closes the dialog but reports nothing.
     */
    private ICallback callback;

    public LoginIndexDialog(Activity activity) {
        super(activity, "lr_dialog_login");
        this.activity = activity;
        find("btn_get_code").setOnClickListener(v -> getCode());
        find("btn_login").setOnClickListener(v -> login());
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private String text(String id) {
        return ((EditText) find(id)).getText().toString().trim();
    }

    private void getCode() {
        if (TextUtils.isEmpty(text("et_phone"))) {
            ToastUtils.show(activity, "请输入手机号");
            return;
        }
        new LoginModel().getCode(text("et_phone"), "login", (code, message) -> ToastUtils.show(activity, message));
    }

    private void login() {
        if (TextUtils.isEmpty(text("et_phone")) || TextUtils.isEmpty(text("et_code"))) {
            ToastUtils.show(activity, "请输入手机号和验证码");
            return;
        }
        new LoginModel().login(text("et_phone"), text("et_code"), (code, message, data) -> {
            if (code != 1 || data == null) {
                ToastUtils.show(activity, message);
                return;
            }
            LoginModel.userInfo = data;
            // pop removes whatever is on top of DialogStack, so this dialog is expected to be
            // there.
            DialogStack.getInstance().pop(activity);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appId", LrSdkInfo.getAppId());
                jsonObject.put("openId", data.getOpenid());
                jsonObject.put("authCode", data.getAuth_code());
                jsonObject.put("level", data.getLevel());
                jsonObject.put("limit", data.getLimit());
                jsonObject.put("msg", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.callback(0, jsonObject);
            }
        });
    }
}
