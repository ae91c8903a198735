/*
 * A load request with a position, source and params, whose ad object stays null until the loader
 * sets it.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.util.Map;

public class BnLoadEntity extends BaseAdEntity {
    public BnLoadEntity(String adposId, AdObtainV2Entity adObtainV2Entity, Map<String, Object> params) {
        super(adposId, adObtainV2Entity, params, null);
    }
}
