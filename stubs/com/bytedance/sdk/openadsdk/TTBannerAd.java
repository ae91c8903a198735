package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the outside ad network behind CsjAdManager, whose SDK no registry serves: only the
 * members CsjAdManager and CsjInfoflowAd use. Loads answer on the main looper with an ad.
 */
public class TTBannerAd {
    private final TextView view;

    TTBannerAd(Context context, AdSlot slot) {
        view = new TextView(context);
        view.setText("Banner " + slot.codeId);
    }

    public View getBannerView() {
        return view;
    }

    /** One banner only, so nothing slides. */
    public void setSlideIntervalTime(int ms) {
    }

    /** Shown when the banner is attached; a click is reported as a click on the first one. */
    public void setBannerInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClicked(v, 0));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A long press is the dislike choice. */
    public void setShowDislikeIcon(final TTAdDislike.DislikeInteractionCallback callback) {
        view.setOnLongClickListener(v -> {
            callback.onSelected(0, "不感兴趣");
            return true;
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
