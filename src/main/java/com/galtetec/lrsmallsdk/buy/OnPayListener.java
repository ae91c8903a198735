/*
 * Payment result callback; PayDialogFragment sends code 1 with no entity on failure or cancel.
 */
package com.galtetec.lrsmallsdk.buy;

import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;

public interface OnPayListener {
    void result(int code, String msg, PayResultEntity payResultEntity);
}
