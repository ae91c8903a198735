/*
 * Wraps a plain Dialog built on the lr_dialog_alert layout in a chainable builder: each setter
 * fills a view by id and returns this, and create hands back that same Dialog for the caller to
 * show. A button becomes visible only when its setter is called; otherwise it stays as the layout
 * has it. A click first dismisses the dialog, then reports BUTTON_POSITIVE or BUTTON_NEGATIVE to
 * the listener, if one was given. Cancelling keeps the Dialog default unless setCancelable is
 * called.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltano.basecompose.utils.UIManager;

/**
 * A title, a message and up to two buttons; a button dismisses the dialog and calls its listener.
 */
public class CustomAlertDialog {
    private final Activity activity;
    private final Dialog dialog;
    private final View contentView;

    public CustomAlertDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, UIManager.getStyle(activity, "CustomDialog"));
        contentView = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "lr_dialog_alert"), null);
        dialog.setContentView(contentView);
    }

    private TextView text(String id) {
        // Ids are resolved by name at run time, so each id used here must exist in
        // lr_dialog_alert.
        return contentView.findViewById(UIManager.getID(activity, id));
    }

    public CustomAlertDialog setTitle(String title) {
        text("tv_title").setText(title);
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        text("tv_message").setText(message);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return button("btn_positive", DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return button("btn_negative", DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    private CustomAlertDialog button(String id, final int which, String text, final DialogInterface.OnClickListener listener) {
        TextView button = text(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // The dialog is gone before the listener runs, so a listener that opens another dialog
            // does so on a clear screen.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        });
        return this;
    }

    public Dialog create() {
        // Returns the same Dialog each time; a second call builds nothing new.
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
