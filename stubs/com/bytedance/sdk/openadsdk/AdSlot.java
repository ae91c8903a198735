/*
 * Only the code id, user id, media extra and express size are kept. The deep-link, image-size,
 * orientation and ad-count setters discard their values here, unlike the real builder, which
 * carries them into the request.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the outside ad network behind CsjAdManager, whose SDK no registry serves: only the
 * members CsjAdManager and CsjInfoflowAd use. Loads answer on the main looper with an ad.
 */
public class AdSlot {
    final String codeId;
    final String userId;
    final String mediaExtra;
    final float expressWidth;
    final float expressHeight;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
    }

    public static class Builder {
        private String codeId;
        private String userId;
        private String mediaExtra;
        private float expressWidth = 300;
        private float expressHeight = 250;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressWidth = width;
            this.expressHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
