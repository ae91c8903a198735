package com.jaltano.bnsmallsdk.ad.csjad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.test.BnInfoflowAd;

/**
 * An infoflow ad of the outside network; ready once its express view has rendered.
 */
public class CsjInfoflowAd extends BnInfoflowAd {
    private View adView;

    /**
     * Built on the bn_ad thread, so it makes no view; the network's render hands the view over.
     */
    public CsjInfoflowAd(Context context) {
    }

    public void load(TTNativeExpressAd ad, BnLoadEntity bnLoadEntity, final OnLoadListener onLoadListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                SmallLog.show("CsjInfoflowAd", "render success " + width + "x" + height);
                adView = view;
                onLoadListener.success(CsjInfoflowAd.this);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                SmallLog.show("CsjInfoflowAd", "render fail " + code + " " + msg);
                onLoadListener.fail(code, msg);
            }
        });
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public interface OnLoadListener {
        void success(CsjInfoflowAd csjInfoflowAd);

        void fail(int code, String tips);
    }
}
