/*
 * Builds a Dialog from named layout resources, wires its OK and close buttons, and posts the
 * entered name and id card through BaseModel.signedPost. The listener gets onStart once the dialog
 * is shown. It then gets onResult 1 with the server message on success. A server error only shows
 * a toast and leaves the dialog open for another try.
 */
package com.jaltano.bnsmallsdk.verifyname;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.HashMap;

/**
 * The real-name dialog: name and id card, checked by the server; it can't be cancelled, only
 * closed, and closing answers 2.
 */
public class BnVerifyNameImpl {
    private final Activity activity;
    private final OnVerifyNameListener listener;
    private Dialog dialog;

    public BnVerifyNameImpl(Activity activity, OnVerifyNameListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        dialog = new Dialog(activity);
        dialog.setContentView(UIManager.getLayout(activity, BnR.layout.bn_dialog_fragment_verifiname));
        // Back and outside taps do nothing, so the dialog leaves only by the close button or a
        // server success.
        dialog.setCancelable(false);
        final EditText name = dialog.findViewById(UIManager.getID(activity, BnR.id.bn_edt_name));
        final EditText code = dialog.findViewById(UIManager.getID(activity, BnR.id.bn_edt_code));
        dialog.findViewById(UIManager.getID(activity, BnR.id.bn_btn_ok)).setOnClickListener(
                v -> verify(name.getText().toString().trim(), code.getText().toString().trim()));
        dialog.findViewById(UIManager.getID(activity, BnR.id.bn_iv_close)).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onResult(2, "取消实名认证");
        });
        dialog.show();
        // onStart fires after show, once the dialog is already visible.
        listener.onStart();
    }

    private void verify(String realName, String idCard) {
        // Only the length is checked here: 18 characters of any kind pass, while 17 or 19 get the
        // toast. The content is left to the server.
        if (TextUtils.isEmpty(realName) || idCard.length() != 18) {
            ToastUtils.show(activity, "请输入正确的姓名和18位身份证号");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The uid is read from BnSmallManager at submit time, not when the dialog opens.
        map.put("uid", BnSmallManager.getInstance().getUid());
        map.put("real_name", realName);
        map.put("id_card", idCard);
        new BaseModel().signedPost(Constant.URL_VERIFY_NAME, map, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String message) {
                dialog.dismiss();
                listener.onResult(1, message);
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                // The dialog stays open so the player can correct the entry and submit again.
                super.onError(data, httpErrCode, err_msg);
                ToastUtils.show(activity, err_msg);
            }
        });
    }

    public interface OnVerifyNameListener {
        void onStart();

        void onResult(int verifyResult, String verifyResultMsg);
    }
}
