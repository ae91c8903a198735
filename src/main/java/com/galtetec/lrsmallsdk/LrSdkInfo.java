/*
 * Reads the app and channel ids from the meta-data keys BN_APP_ID and BN_CHANNEL_ID; the
 * no-argument getAppId uses the small manager's application context.
 */
package com.galtetec.lrsmallsdk;

import android.content.Context;

import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;

public class LrSdkInfo {
    public static String getAppId(Context context) {
        return SdkUtils.getMetaData(context, "BN_APP_ID");
    }

    public static String getChannelId(Context context) {
        return SdkUtils.getMetaData(context, "BN_CHANNEL_ID");
    }

    public static String getAppId() {
        return getAppId(BnSmallManager.getInstance().getApplicationContext());
    }
}
