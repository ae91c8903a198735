/*
 * Read-only holder with no setters, so its values come from deserialization or reflection. It is
 * Serializable so it can travel in a Bundle, the way BnRewardVideoActivity reads it from
 * bn_bundle. That works only if bn_adinfo's type is serializable too, and bn_adinfo is null when
 * no own-video details were sent.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.io.Serializable;

/**
 * One ad source of a position, as the server's ad config lists it.
 */
public class AdObtainV2Entity implements Serializable {
    private int adunion_id;
    private String adunion_adid;
    private int type;
    private int sort;
    private int price_attribute;
    private BnVideoInfoEntity bn_adinfo;

    public int getType() {
        return type;
    }

    public int getAdunion_id() {
        return adunion_id;
    }

    public String getAdunion_adid() {
        return adunion_adid;
    }

    public int getPrice_attribute() {
        return price_attribute;
    }

    public int getSort() {
        return sort;
    }

    public BnVideoInfoEntity getBn_adinfo() {
        return bn_adinfo;
    }
}
