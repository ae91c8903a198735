/*
 * Pairs an ad position id and its parameter map, both fixed at construction, with load and show
 * callbacks that are set later and stay null until then. The map is stored as passed, so later
 * changes the caller makes to it are seen through getParams.
 */
package com.jaltano.bnsmallsdk.ad;

import java.util.HashMap;

/**
 * One load or show request of an ad position, with the callback that answers it.
 */
public class BnAdV3Request {
    private final String adposId;
    private final HashMap<String, Object> params;
    private BnAdHandler.LoadCallBack loadCb;
    private BnAdHandler.ShowCallBack showCb;

    public BnAdV3Request(String adposId, HashMap<String, Object> params) {
        this.adposId = adposId;
        this.params = params;
    }

    public String getAdposId() {
        return adposId;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public BnAdHandler.LoadCallBack getLoadCb() {
        return loadCb;
    }

    public void setLoadCb(BnAdHandler.LoadCallBack loadCb) {
        this.loadCb = loadCb;
    }

    public BnAdHandler.ShowCallBack getShowCb() {
        return showCb;
    }

    public void setShowCb(BnAdHandler.ShowCallBack showCb) {
        this.showCb = showCb;
    }
}
