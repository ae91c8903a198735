package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the outside ad network behind CsjAdManager, whose SDK no registry serves: only the
 * members CsjAdManager and CsjInfoflowAd use. Loads answer on the main looper with an ad.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
