package com.jaltano.bnsmallsdk.test;

import android.view.View;

/**
 * An infoflow ad handed to the game as "info_flow"; the game puts its view on screen.
 */
public abstract class BnInfoflowAd {
    public abstract View getAdView();
}
