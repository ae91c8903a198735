/*
 * Holds four strings for one order: oId, cpOId, productId and money, with plain accessors. money
 * is kept as text, so it has to be parsed before any arithmetic. Every field is null until set.
 */
package com.galtetec.lrsmallsdk.small.entity;

/**
 * A paid order the game has not delivered yet.
 */
public class RepairOrderEntity {
    private String oId;
    private String cpOId;
    private String productId;
    private String money;

    public String getOId() {
        return oId;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public String getCpOId() {
        return cpOId;
    }

    public void setCpOId(String cpOId) {
        this.cpOId = cpOId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
