package com.galtetec.lrsmallsdk;

import android.app.Activity;

import com.galtetec.event.LogModel;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;

import java.util.HashMap;

/**
 * The web game's door to the SDK: events and reward videos through the project's ad pipeline.
 * Load answers 200 loaded or -1; show answers 204 rewarded, 201 closed, -1 failed, and passes
 * other codes on.
 */
public class LrSmallApi {

    public static void postEvent(Activity activity, String event) {
        new LogModel().uploadGame(activity, event, null);
    }

    private static HashMap<String, Object> extra(String extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("extra", extra);
        return params;
    }

    public static void loadRewardVideoAd(Activity activity, String placementId, String extra, final ILrCallback callback) {
        BnAdSDK.getInstance().loadAd(placementId, extra(extra),
                (code, msg, data) -> callback.callback(code == 5 ? 200 : -1, data));
    }

    public static void showRewardVideoAd(Activity activity, String placementId, String extra, final ILrCallback callback) {
        BnAdSDK.getInstance().showAd(placementId, extra(extra), (code, msg, data) -> {
            int lrCode = code;
            if (code == 4) {
                lrCode = 204;
            } else if (code == 2) {
                lrCode = 201;
            } else if (code == 0) {
                lrCode = -1;
            }
            callback.callback(lrCode, data);
        });
    }
}
