package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the outside ad network behind CsjAdManager, whose SDK no registry serves: only the
 * members CsjAdManager and CsjInfoflowAd use. Loads answer on the main looper with an ad.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
