/*
 * Only logs the channel id on init; the id comes from the BN_CHANNEL_ID manifest entry that
 * BnSmallManager.setDataFromManifest reads, so init should follow that call or the log shows an
 * empty id.
 */
package com.jaltano.bnsmallsdk.channel;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.small.BnSmallManager;

/**
 * The channel the game is published on.
 */
public class BnChannelSdkManager {
    private static volatile BnChannelSdkManager bnChannelSdkManager;

    public static BnChannelSdkManager getInstance() {
        if (bnChannelSdkManager == null) {
            synchronized (BnChannelSdkManager.class) {
                if (bnChannelSdkManager == null) {
                    bnChannelSdkManager = new BnChannelSdkManager();
                }
            }
        }
        return bnChannelSdkManager;
    }

    public void init() {
        SmallLog.show("BnChannelSdkManager", "channel " + BnSmallManager.getInstance().getJunhaiChannel());
    }
}
