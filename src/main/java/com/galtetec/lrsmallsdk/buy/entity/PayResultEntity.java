package com.galtetec.lrsmallsdk.buy.entity;

/**
 * A paid order as the server reports it: c2 its number, xl the game's order id, d9 the product,
 * je the amount.
 */
public class PayResultEntity {
    private String c2;
    private String xl;
    private String d9;
    private String je;

    public String getC2() {
        return c2;
    }

    public String getXl() {
        return xl;
    }

    public String getD9() {
        return d9;
    }

    public String getJe() {
        return je;
    }
}
