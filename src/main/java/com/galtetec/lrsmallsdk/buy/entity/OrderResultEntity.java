package com.galtetec.lrsmallsdk.buy.entity;

/**
 * The server's order: its number and the page that pays it.
 */
public class OrderResultEntity {
    private String order_sn;
    private String pay_url;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_url() {
        return pay_url;
    }
}
