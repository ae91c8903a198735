/*
 * Carries one ad request between the ad code and a network manager: the position id, its source
 * entity and the game's params are fixed at construction, while the ad object and the last error
 * code and message can change later.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.util.Map;

/**
 * An ad position's source with the game's params, the loaded ad object and the last error.
 */
public abstract class BaseAdEntity {
    /**
     * Public and also settable through setBnAdObject, so a loader can attach the ad it got to an
     * entity that was built with null.
     */
    public Object adObject;
    private final String adposId;
    private final AdObtainV2Entity adObtainV2Entity;
    private final Map<String, Object> params;
    private int errorCode;
    private String errorMsg;

    public BaseAdEntity(String adposId, AdObtainV2Entity adObtainV2Entity, Map<String, Object> params, Object adObject) {
        this.adposId = adposId;
        this.adObtainV2Entity = adObtainV2Entity;
        this.params = params;
        this.adObject = adObject;
    }

    public String getAdposId() {
        return adposId;
    }

    public AdObtainV2Entity getAdObtainV2Entity() {
        return adObtainV2Entity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setBnAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void setErrorExtra(int code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }
}
