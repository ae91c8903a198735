/*
 * Builds and shows an update dialog on BnSmallManager's stored context, so that context must be
 * set first. A forced update cannot be cancelled and has no later button; the listener hears "1"
 * only in the forced case, after the download button is pressed.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.small.download.OnUpdateListener;
import com.jaltano.bnsmallsdk.utils.ToastUtils;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * Tells the player a newer version of the game is out; "1" forces the update.
 */
public class BnSdkManager {

    public static void update(final String updateType, String msg, final String link, final OnUpdateListener listener) {
        final Context context = BnSmallManager.getInstance().getContext();
        final boolean forced = "1".equals(updateType);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(UIManager.getText(BnR.string.bn_need_update))
                .setMessage(msg)
                .setCancelable(!forced)
                .setPositiveButton(UIManager.getText(BnR.string.bn_tips_download_new), (dialog, which) -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        // Starting an activity from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // Reached when the link cannot be parsed or no app opens it; a toast is
                        // shown and the exception goes no further.
                        ToastUtils.show(UIManager.getText(BnR.string.bn_update_error));
                    }
                    // Runs whether or not opening the link worked.
                    if (forced && listener != null) {
                        listener.result("1");
                    }
                });
        if (!forced) {
            builder.setNegativeButton(UIManager.getText(BnR.string.bn_next_time), (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }
}
