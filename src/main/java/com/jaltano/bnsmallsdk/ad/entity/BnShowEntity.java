/*
 * A show request that carries the loaded ad object in; after the show, setRewardExtra records in
 * one call whether the reward was verified, and its amount and name.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.util.Map;

public class BnShowEntity extends BaseAdEntity {
    private boolean rewardVerify;
    private int rewardAmount;
    private String rewardName;

    public BnShowEntity(String adposId, AdObtainV2Entity adObtainV2Entity, Map<String, Object> params, Object adObject) {
        super(adposId, adObtainV2Entity, params, adObject);
    }

    public void setRewardExtra(boolean verify, int amount, String name) {
        this.rewardVerify = verify;
        this.rewardAmount = amount;
        this.rewardName = name;
    }
}
