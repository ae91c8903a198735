/*
 * Starts a text share and answers its listener at once on failure, or later when the user returns.
 * Types 0 and 1 go through WxShareHelper and count as successful once toWxsendMessage and then
 * backWxsendMessage are called while the share is pending; types 2 and 3 send the text to the QQ
 * app for a result and are answered from onActivityResult. One pending share of each kind is kept,
 * and a new one replaces it.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.utils.UIManager;

/**
 * Shares text to WeChat (0, 1) or QQ (2, 3) and answers when the user comes back.
 */
public class BnShareSdk {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Request code that ties onActivityResult back to the QQ share.
     */
    private static final int REQUEST_QQ_SHARE = 10103;
    private static volatile BnShareSdk bnShareSdk;
    private PendingShare pendingWx;
    private PendingShare pendingQq;
    /**
     * True only between toWxsendMessage and backWxsendMessage, so returning without having left
     * does not count as a share.
     */
    private boolean wxLeft;

    public static BnShareSdk getInstance() {
        if (bnShareSdk == null) {
            synchronized (BnShareSdk.class) {
                if (bnShareSdk == null) {
                    bnShareSdk = new BnShareSdk();
                }
            }
        }
        return bnShareSdk;
    }

    public void share(Activity activity, int type, String text, OnShareLitsener listener) {
        // The platform sent back is the type as text, so 2 becomes "2", also for unknown types.
        String plat = String.valueOf(type);
        if (TextUtils.isEmpty(text)) {
            listener.result(plat, 0, text, UIManager.getText(BnR.string.bn_os_share_text_not_exist));
            return;
        }
        if (type == 0 || type == 1) {
            if (!WxShareHelper.getInstance().share(activity, text)) {
                listener.result(plat, 0, text, UIManager.getText(BnR.string.bn_tips_share_fail_no_wx));
                return;
            }
            // No answer here; the listener waits for the leave-and-return pair, and wxLeft is
            // reset so an earlier leave cannot finish this share.
            pendingWx = new PendingShare(plat, text, listener);
            wxLeft = false;
            WxShareHelper.getInstance().setIsToWx(true);
        } else if (type == 2 || type == 3) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text).setPackage(QQ_PACKAGE);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                listener.result(plat, 0, text, UIManager.getText(BnR.string.bn_tips_share_fail_no_qq));
                return;
            }
            pendingQq = new PendingShare(plat, text, listener);
            // The activity must pass its onActivityResult to this class for the listener to be
            // called.
            activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
        } else {
            listener.result(plat, 0, text, UIManager.getText(BnR.string.bn_tips_share_fail_no_type));
        }
    }

    /**
     * Answers the QQ share the user comes back from.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_QQ_SHARE || pendingQq == null) {
            return;
        }
        PendingShare share = pendingQq;
        // Cleared before answering, so a repeated result for the same request is ignored.
        pendingQq = null;
        if (resultCode == Activity.RESULT_OK) {
            // Any result other than RESULT_OK, including a cancel, is reported as failure.
            share.answer(1, UIManager.getText(BnR.string.bn_os_share_success));
        } else {
            share.answer(0, UIManager.getText(BnR.string.bn_os_share_fail));
        }
    }

    /**
     * The game stopped while a WeChat share is out: the user went to WeChat.
     */
    public void toWxsendMessage() {
        if (pendingWx != null) {
            wxLeft = true;
        }
    }

    /**
     * The game is back from WeChat: the share is done.
     */
    public void backWxsendMessage() {
        if (pendingWx == null || !wxLeft) {
            return;
        }
        PendingShare share = pendingWx;
        pendingWx = null;
        wxLeft = false;
        // Lowers the flag WxShareHelper holds while a WeChat share is out.
        WxShareHelper.getInstance().setIsToWx(false);
        share.answer(1, UIManager.getText(BnR.string.bn_os_share_success));
    }

    private static class PendingShare {
        final String plat;
        final String text;
        final OnShareLitsener listener;

        PendingShare(String plat, String text, OnShareLitsener listener) {
            this.plat = plat;
            this.text = text;
            this.listener = listener;
        }

        void answer(int result, String msg) {
            listener.result(plat, result, text, msg);
        }
    }
}
