package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the outside ad network behind CsjAdManager, whose SDK no registry serves: only the
 * members CsjAdManager and CsjInfoflowAd use. Loads answer on the main looper with an ad.
 */
public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
