/*
 * Plain holder of the game's purchase: amount and product name as strings, product id and the
 * game's own order id. PayModel sends each as a field and turns a null cpOrderId into an empty
 * string.
 */
package com.galtetec.lrsmallsdk.buy.entity;

/**
 * What the game sells: product, amount and the game's own order id.
 */
public class PayOrderInfo {
    private String amount;
    private String productName;
    private String productID;
    private String cpOrderId;

    public PayOrderInfo() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
