/*
 * Shows short toasts from any thread by posting to the main looper. It uses either the given
 * context or the application context stored by init.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String text) {
        // Before init, appContext is null and the toast is skipped without error.
        show(appContext, text);
    }

    public static void show(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Toasts need a looper thread; posting to the main one lets background callers use this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
