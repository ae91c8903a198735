/*
 * Runs a singleton that handles purchases and order repair. It owns a background HandlerThread and
 * a QueryOrderHandler, which polls for orders after a payment. pay() checks the order fields, lets
 * one payment through at a time using the isPaying flag, and shows a PayDialogFragment. The repair
 * flow fetches server orders through PayModel, drops those whose C2 value matches an order id
 * stored by PayOrderService, and returns the rest to the listener as RepairOrderEntity objects
 * with code 2. Errors and busy states go to the listener as code 1. queryState stops overlapping
 * repair queries, and isInit with lazyRepairState holds back a repair request made before init
 * until repairOrderFromInit runs.
 */
package com.galtetec.lrsmallsdk.buy;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.OnRepairOrderListener;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.galtetec.lrsmallsdk.small.entity.RepairOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaySdk {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PaySdk paySdk;
    private HandlerThread handlerThread;
    /**
     * Runs on handlerThread's looper, so every polling step after a payment runs on that one
     * thread.
     */
    private QueryOrderHandler queryOrderHandler;

    /**
     * Set to 1 when repairOrder arrives before init; repairOrderFromInit clears it to 0 and runs
     * the held-back query.
     */
    private int lazyRepairState = 0;
    /**
     * Set to 1 while a repair query is in flight and back to 0 by endQueryOrder; any nonzero value
     * makes new repair requests fail with code 1.
     */
    private int queryState = 0;

    private OnRepairOrderListener onRepairOrderListener;
    private boolean isInit;
    /**
     * Set true when a payment starts; cleared when the dialog closes or fails to open.
     */
    private AtomicBoolean isPaying = new AtomicBoolean(false);

    private PaySdk() {
        this.handlerThread = new HandlerThread("pay");
        handlerThread.start();
        queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
    }

    public static PaySdk getInstance() {
        if (paySdk == null) {
            synchronized (PaySdk.class) {
                if (paySdk == null) {
                    paySdk = new PaySdk();
                }
            }
        }
        return paySdk;
    }

    private void showLog(String msg) {
        SmallLog.show("PaySdk", msg);
    }

    /**
     * Hands the request to the background handler as WHAT_QUERY, rebuilding the thread or handler
     * first if either is null.
     */
    public void queryOrderAfterPay(PayRequestEntity payRequestEntity) {
        if(queryOrderHandler == null){
            if(handlerThread == null){
                handlerThread = new HandlerThread("pay");
                handlerThread.start();
            }
            queryOrderHandler = new QueryOrderHandler(handlerThread.getLooper());
        }
        queryOrderHandler.sendMessage(queryOrderHandler.obtainMessage(QueryOrderHandler.WHAT_QUERY, payRequestEntity));
    }

    public void repairOrder(OnRepairOrderListener onRepairOrderListener) {
        showLog("will repair order");
        // Checked outside the lock, so a second caller gets a code 1 busy reply right away.
        if (queryState != 0) {
            showLog("repair order now");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        // Locks on the singleton, the same lock repairOrderFromInit uses, so the lazy flag and the
        // query start cannot interleave.
        synchronized (paySdk) {
            this.onRepairOrderListener = onRepairOrderListener;
            if (!isInit) {
                showLog("repair order not init, will start lazy");
                lazyRepairState = 1;
                return;
            }
            queryOrder();
        }
    }

    /**
     * Marks the SDK initialised even when it returns early, so later repairOrder calls query at
     * once instead of waiting.
     */
    public void repairOrderFromInit() {
        isInit = true;
        if (onRepairOrderListener == null) {
            showLog("repair from init cancel, no setting listener");
            return;
        }
        if (queryState != 0) {
            showLog("repair order not init, will start lazy");
            onRepairOrderListener.onRepair(1, "订单正在查询，请勿重复查询", null);
            return;
        }
        synchronized (paySdk) {
            if (lazyRepairState == 1) {
                lazyRepairState = 0;
                queryOrder();
            }
        }
    }

    /**
     * queryState is set before the async call, so any repair request made while it runs is
     * refused.
     */
    private void queryOrder() {
        showLog("will start query order");
        queryState = 1;
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                // Only code 1 with a non-null list counts as success; anything else clears
                // queryState and passes the message on with code 1.
                if (code != 1 || datas == null) {
                    endQueryOrder();
                    showLog("query order error " + message);
                    if (onRepairOrderListener != null) {
                        onRepairOrderListener.onRepair(1, message, null);
                    }
                    return;
                }
                showLog("will filter order");
                filterOrder(datas);
            }
        });
    }

    private void endQueryOrder() {
        queryState = 0;
    }

    /**
     * An order is reported only if no locally stored id equals its C2 value; null entries count as
     * matched and are skipped. Example: server returns A, B, C and local storage holds B, so the
     * listener gets A and C.
     */
    private void filterOrder(List<PayResultEntity> datas) {
        Context context = BnSmallManager.getInstance().getApplicationContext();
        List<String> orders = PayOrderService.getOrderList(context);
        List<RepairOrderEntity> results = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            boolean theSame = datas.get(i) == null;
            for (int j = 0; j < orders.size(); j++) {
                String itemOid = orders.get(j);
                if (datas.get(i) == null || TextUtils.equals(datas.get(i).getC2(), itemOid)) {
                    theSame = true;
                    break;
                }
            }
            if (!theSame) {
                RepairOrderEntity repairOrderEntity = new RepairOrderEntity();
                repairOrderEntity.setOId(datas.get(i).getC2());
                repairOrderEntity.setCpOId(datas.get(i).getXl());
                repairOrderEntity.setProductId(datas.get(i).getD9());
                repairOrderEntity.setMoney(datas.get(i).getJe());
                results.add(repairOrderEntity);
            }
        }
        // queryState is cleared before the callback, so the listener may start another repair from
        // inside onRepair.
        endQueryOrder();
        if (onRepairOrderListener != null) {
            onRepairOrderListener.onRepair(2, "获取订单成功", results);
        }
    }

    /**
     * A null listener makes the call a silent no-op, since there is nowhere to report the result.
     */
    public void pay(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        if (onPayListener == null) {
            return;
        }

        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getAmount())
            || TextUtils.isEmpty(orderInfo.getProductName())
            || TextUtils.isEmpty(orderInfo.getProductID())) {
            showLog("pay error, data has null");
            onPayListener.result(1, "下单失败，请检查参数是否正确", null);
            return;
        }
        // The atomic swap lets exactly one concurrent caller continue; the others get code 1.
        if(!isPaying.compareAndSet(false, true)){
            showLog("pay error, pay now");
            onPayListener.result(1, "当前正在支付，请勿重复支付", null);
            return;
        }
        PayRequestEntity payRequestEntity = new PayRequestEntity(orderInfo, onPayListener);
        try {
            showLog("will show pay dialog");
            // The SDK context must be an Activity; if it is not, the cast throws and the catch
            // below reports the failure.
            FragmentManager fragmentManager = ((Activity) BnSmallManager.getInstance().getContext()).getFragmentManager();
            PayDialogFragment payDialogFragment = PayDialogFragment.newInstance();
            payDialogFragment.setData(payRequestEntity);
            payDialogFragment.setOnCloseListener(new PayDialogFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    showLog("will close pay dialog");
                    isPaying.compareAndSet(true, false);
                }
            });
            payDialogFragment.show(fragmentManager, "pay");
        } catch (Exception e) {
            e.printStackTrace();
            showLog("show pay dialog error " + e.getMessage());
            // Releases the payment flag so a failed dialog does not block later payments.
            isPaying.compareAndSet(true, false);
            if (onPayListener != null) {
                onPayListener.result(1, "打开支付页面失败，请稍后重试", null);
            }
        }
    }

}
