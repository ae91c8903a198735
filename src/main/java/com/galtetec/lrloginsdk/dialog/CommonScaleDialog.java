package com.galtetec.lrloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jaltano.basecompose.utils.UIManager;

/**
 * A login dialog built on a layout by name. It can't be cancelled: every way out answers the
 * login.
 */
public class CommonScaleDialog extends Dialog {

    public CommonScaleDialog(Context context, String layoutName) {
        super(context, UIManager.getStyle(context, "CustomDialog"));
        setContentView(UIManager.getLayout(context, layoutName));
        setCancelable(false);
    }

    public View find(String id) {
        return findViewById(UIManager.getID(getContext(), id));
    }

    public void setBackVisible(int visibility, View.OnClickListener listener) {
        View back = find("btn_back");
        back.setVisibility(visibility);
        back.setOnClickListener(listener);
    }
}
