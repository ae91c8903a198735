/*
 * Shared factory for the login notices. The time-left dialog treats limit as seconds and shows
 * whole minutes: 1830 gives 30 by integer division. OK pops the dialog through DialogStack, so the
 * dialog below shows again.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.login.UserInfo;

/**
 * The login flow's notices.
 */
public class CommonDialogFactory {
    private static CommonDialogFactory commonDialogFactory;

    public static synchronized CommonDialogFactory getInstance() {
        if (commonDialogFactory == null) {
            commonDialogFactory = new CommonDialogFactory();
        }
        return commonDialogFactory;
    }

    /**
     * How many minutes of the trial are left; OK closes it.
     */
    public CommonScaleDialog createTimeLeftTipDialog(final Activity activity, UserInfo userInfo) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity, "lr_dialog_time_left");
        ((TextView) dialog.find("tv_message")).setText("未实名用户体验时间剩余 " + userInfo.getLimit() / 60 + " 分钟");
        // Popping through DialogStack keeps the stack in step; it expects this dialog to be on
        // top.
        dialog.find("btn_ok").setOnClickListener(v -> DialogStack.getInstance().pop(activity));
        return dialog;
    }
}
