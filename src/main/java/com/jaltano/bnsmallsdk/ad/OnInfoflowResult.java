/*
 * Callback for an infoflow ad result: code, message and a BnLoadEntity.
 */
package com.jaltano.bnsmallsdk.ad;

import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;

public interface OnInfoflowResult {
    void result(int code, String string, BnLoadEntity bnLoadEntity);
}
