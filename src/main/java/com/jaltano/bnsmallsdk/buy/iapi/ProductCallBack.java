package com.jaltano.bnsmallsdk.buy.iapi;

/**
 * Answer of BnSmallSdk.getProductList, which has no product list to give yet.
 */
public interface ProductCallBack {
}
