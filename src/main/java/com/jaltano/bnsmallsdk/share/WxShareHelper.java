/*
 * Targets one package with a plain-text send and reports whether any activity there can take it;
 * isToWx is a flag BnShareSdk raises when a share starts and lowers when it is answered.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text to WeChat through Android's share intent.
 */
public class WxShareHelper {
    static final String WX_PACKAGE = "com.tencent.mm";
    private static volatile WxShareHelper wxShareHelper;
    /**
     * volatile so a read from another thread sees the latest value.
     */
    private volatile boolean isToWx;

    public static WxShareHelper getInstance() {
        if (wxShareHelper == null) {
            synchronized (WxShareHelper.class) {
                if (wxShareHelper == null) {
                    wxShareHelper = new WxShareHelper();
                }
            }
        }
        return wxShareHelper;
    }

    public boolean getIsToWx() {
        return isToWx;
    }

    public void setIsToWx(boolean isToWx) {
        this.isToWx = isToWx;
    }

    /**
     * False when WeChat is not there to take the text.
     */
    public boolean share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage(WX_PACKAGE);
        // resolveActivity returns null when no activity in that package handles the intent, and
        // then nothing is started.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
