/*
 * A lazily created singleton keeps the realName flag given to init. startVerifyName either answers
 * 1 straight away or opens the verification dialog, so init must run first or every call skips the
 * dialog.
 */
package com.jaltano.bnsmallsdk.verifyname;

import android.app.Activity;

/**
 * Asks the player for a real-name check when the server's init data requires it ("1").
 */
public class BnVerifyName {
    private static volatile BnVerifyName bnVerifyName;
    private String realName;

    public static BnVerifyName getInstance() {
        // Double-checked locking; volatile makes the published instance visible to other threads.
        if (bnVerifyName == null) {
            synchronized (BnVerifyName.class) {
                if (bnVerifyName == null) {
                    bnVerifyName = new BnVerifyName();
                }
            }
        }
        return bnVerifyName;
    }

    public void init(String realName) {
        this.realName = realName;
    }

    public void startVerifyName(Activity activity, BnVerifyNameImpl.OnVerifyNameListener listener) {
        if (!"1".equals(realName)) {
            listener.onResult(1, "无需实名认证");
            return;
        }
        new BnVerifyNameImpl(activity, listener).show();
    }
}
