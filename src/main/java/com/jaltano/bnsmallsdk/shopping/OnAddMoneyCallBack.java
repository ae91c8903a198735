/*
 * Answer of addMoney: the server's code, or 0 on failure, and a message.
 */
package com.jaltano.bnsmallsdk.shopping;

public interface OnAddMoneyCallBack {
    void onResult(int result, String msg);
}
