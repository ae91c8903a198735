/*
 * Callback with a result code, a message and a list of undelivered orders.
 */
package com.galtetec.lrsmallsdk.small;

import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

public interface OnRepairOrderListener {
    void onRepair(int code, String msg, List<RepairOrderEntity> orders);
}
