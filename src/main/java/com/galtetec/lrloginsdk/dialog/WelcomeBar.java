/*
 * A dialog that, on show(name), sets its layout, writes the greeting with the name, pins itself to
 * the top of the window and dismisses itself 2000 ms later on the main thread.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltano.basecompose.utils.UIManager;

/**
 * "欢迎回来" at the top of the screen for two seconds.
 */
public class WelcomeBar extends Dialog {

    public WelcomeBar(Context context, int theme) {
        super(context, theme);
    }

    public void show(String name) {
        setContentView(UIManager.getLayout(getContext(), "lr_welcome_bar"));
        ((TextView) findViewById(UIManager.getID(getContext(), "tv_welcome"))).setText("欢迎回来，" + name);
        // With no window, the gravity is left as it is.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP);
        }
        show();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 2000);
    }
}
