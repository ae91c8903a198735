/*
 * Carries one payment through its steps: built with the order info and the listener, it gets the
 * created order from the pay dialog, then the paid-order result and a loop counter as the order is
 * polled. The counter starts at 0 and only grows, by one per addLoopTimes call.
 */
package com.galtetec.lrsmallsdk.buy.entity;

import com.galtetec.lrsmallsdk.buy.OnPayListener;

/**
 * One payment from the dialog to the paid order, with its polling count.
 */
public class PayRequestEntity {
    private final PayOrderInfo orderInfo;
    private final OnPayListener onPayListener;
    /**
     * Null until an order has been created.
     */
    private OrderResultEntity orderResultEntity;
    private PayResultEntity payResultEntity;
    /**
     * Starts at 0.
     */
    private int loopTimes;

    public PayRequestEntity(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
    }

    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    public OrderResultEntity getOrderResultEntity() {
        return orderResultEntity;
    }

    public void setOrderResultEntity(OrderResultEntity orderResultEntity) {
        this.orderResultEntity = orderResultEntity;
    }

    public void updateOrderData(PayResultEntity payResultEntity) {
        this.payResultEntity = payResultEntity;
    }

    public PayResultEntity getPayResultEntity() {
        return payResultEntity;
    }

    public void addLoopTimes() {
        loopTimes++;
    }

    public int getLoopTimes() {
        return loopTimes;
    }
}
