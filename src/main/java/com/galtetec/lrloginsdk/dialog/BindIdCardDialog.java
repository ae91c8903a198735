/*
 * Builds the real-name form and keeps one shared instance that remembers the latest form's code
 * button and its countdown. The form's two buttons each hand a map to the caller's Callable, with
 * "action" set to "code" or "submit"; what happens next is the caller's choice.
 * setCodeBtnCountDown and stopTimer act on the code button of the most recently built form, so
 * building a new form moves them to it. The phone and code fields are read even when the phone row
 * is hidden.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltano.bnsmallsdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The real-name form: name, id card and, when asked, a phone with its code. Its buttons hand the
 * entries to the caller as "code" and "submit" actions.
 */
public class BindIdCardDialog {
    private static BindIdCardDialog bindIdCardDialog;
    /**
     * Code button of the most recently built form; null until a form is created.
     */
    private TextView codeButton;
    /**
     * Running countdown, or null when the button is free.
     */
    private CountDownTimer timer;

    public static synchronized BindIdCardDialog getInstance() {
        if (bindIdCardDialog == null) {
            bindIdCardDialog = new BindIdCardDialog();
        }
        return bindIdCardDialog;
    }

    public CommonScaleDialog createBindIdCardDialog(final Activity activity, String title, String tip, boolean withPhone,
                                                    final Callable<Map<String, String>> callable) {
        final CommonScaleDialog dialog = new CommonScaleDialog(activity, "lr_dialog_bind_id_card");
        ((TextView) dialog.find("tv_title")).setText(title);
        ((TextView) dialog.find("tv_tip")).setText(tip);
        dialog.find("ll_phone").setVisibility(withPhone ? View.VISIBLE : View.GONE);
        codeButton = (TextView) dialog.find("btn_get_code");
        codeButton.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("action", "code");
            map.put("phoneNum", text(dialog, "et_phone"));
            // The trimmed phone number is passed unchecked, so it may be empty.
            callable.call(map);
        });
        dialog.find("btn_submit").setOnClickListener(v -> {
            // Only name and id card are required here; phone and code pass through as typed.
            if (TextUtils.isEmpty(text(dialog, "et_name")) || TextUtils.isEmpty(text(dialog, "et_id_card"))) {
                ToastUtils.show(activity, "请输入姓名和身份证号");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("action", "submit");
            map.put("realName", text(dialog, "et_name"));
            map.put("idCard", text(dialog, "et_id_card"));
            map.put("phoneNum", text(dialog, "et_phone"));
            map.put("code", text(dialog, "et_code"));
            callable.call(map);
        });
        return dialog;
    }

    private static String text(CommonScaleDialog dialog, String id) {
        // Trimmed, so an entry of only spaces counts as empty.
        return ((EditText) dialog.find(id)).getText().toString().trim();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Cleared so a later call finds no timer to cancel.
            timer = null;
        }
        if (codeButton != null) {
            codeButton.setEnabled(true);
            codeButton.setText("获取验证码");
        }
    }

    /**
     * The code button waits 60 s before it can send again.
     */
    public void setCodeBtnCountDown(Activity activity) {
        // No form has been built yet, so there is nothing to count down.
        if (codeButton == null) {
            return;
        }
        codeButton.setEnabled(false);
        // Ticks every second for 60 s; with 59999 ms left the label reads 59秒后重发 by integer
        // division.
        timer = new CountDownTimer(60_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Re-enables the button and restores its 获取验证码 text.
                stopTimer();
            }
        }.start();
    }
}
