/*
 * Polls the server on the pay looper until a paid order shows up. WHAT_QUERY checks the order
 * number and asks PayModel for that order. The reply comes back as WHAT_FRIST_RESULT, and if no
 * entry's C2 equals the order number the request joins orderQueue. WHAT_RQUEST_AGAIN ticks then
 * advance each queued order's loop count and may fetch the order list, and WHAT_RQUEST_RESULT
 * delivers success (code 2) for matches. Orders that reach 90 loops are dropped with code 8. Every
 * PayModel callback is sent back as a message, so orderQueue is only read and changed on this
 * handler's thread.
 */
package com.galtetec.lrsmallsdk.buy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jaltano.basecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.model.PayModel;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderHandler extends Handler {

    public static final int WHAT_QUERY = 0x01;
    public static final int WHAT_FRIST_RESULT = 0x02;
    public static final int WHAT_RQUEST_AGAIN = 0x03;
    public static final int WHAT_RQUEST_RESULT = 0x04;

    /**
     * Delay in milliseconds between polling ticks; 90 loops of 10 s come to about 15 minutes
     * before an order is given up.
     */
    public static final int LOOP_TIME = 10000;
    /**
     * Orders still unconfirmed after their first query; a tick is pending or a request is in
     * flight exactly while this list is non-empty.
     */
    private List<PayRequestEntity> orderQueue = new ArrayList<>();

    public QueryOrderHandler(Looper looper) {
        super(looper);

    }

    private void showLog(String msg) {
        SmallLog.show("QueryOrderHandler", msg);
    }

    /**
     * Messages with an unknown what, or with an obj of the wrong type, are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        QueryResultEntity queryResultEntity;
        switch (msg.what) {
            case WHAT_QUERY:
                if (msg.obj instanceof PayRequestEntity) {
                    PayRequestEntity payRequestEntity = (PayRequestEntity) msg.obj;
                    query(payRequestEntity);
                }
                break;
            case WHAT_FRIST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrderFristResult(queryResultEntity);
                }
                break;
            case WHAT_RQUEST_AGAIN:
                queryFailOrder();
                break;
            case WHAT_RQUEST_RESULT:
                if (msg.obj instanceof QueryResultEntity) {
                    queryResultEntity = (QueryResultEntity) msg.obj;
                    queryOrdersResult(queryResultEntity);
                }
                break;
        }
    }

    /**
     * A null request is dropped silently; a missing order number is reported with code 8 on the
     * main thread.
     */
    private void query(PayRequestEntity payRequestEntity) {
        if (payRequestEntity == null) {
            return;
        }
        if (payRequestEntity.getOrderResultEntity() == null
                || TextUtils.isEmpty(payRequestEntity.getOrderResultEntity().getOrder_sn())) {
            callBackError(payRequestEntity, "获取订单号失败");
            return;
        }
        queryOrder(payRequestEntity);
    }

    private void queryOrder(PayRequestEntity payRequestEntity) {
        String orderId = payRequestEntity
                .getOrderResultEntity()
                .getOrder_sn();
        PayModel payModel = new PayModel();
        // The callback may run on another thread, so its data is sent back as a message instead of
        // being handled here.
        payModel.queryOrder(orderId, new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                showLog("query order result " + code);
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, message, payRequestEntity, datas);
                sendMessage(obtainMessage(WHAT_FRIST_RESULT, queryResultEntity));
            }
        });
    }

    /**
     * Success needs code 1 and a result whose C2 equals the order number; the listener is then
     * called with code 2 on this handler thread, not on the main thread.
     */
    private void queryOrderFristResult(QueryResultEntity queryResultEntity) {
        try {
            if (queryResultEntity == null
                    || queryResultEntity.payRequestEntity == null) {
                return;
            }
            if (queryResultEntity.code == 1 && queryResultEntity.results != null && !queryResultEntity.results.isEmpty()) {
                List<PayResultEntity> data = queryResultEntity.results;
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getC2() != null
                            && data.get(i).getC2().equals(queryResultEntity.payRequestEntity.getOrderResultEntity().getOrder_sn())) {
                        queryResultEntity.payRequestEntity.updateOrderData(data.get(i));
                        queryResultEntity.payRequestEntity.getOnPayListener()
                                .result(2, "支付成功",
                                        queryResultEntity.payRequestEntity.getPayResultEntity());
                        return;
                    }
                }
            }
            //未查到订单，加入轮询队列；队列中只有这一单时启动轮询
            orderQueue.add(queryResultEntity.payRequestEntity);
            // A tick is scheduled only when the queue goes from empty to one entry; with more
            // entries a tick chain is already running.
            if (orderQueue.size() == 1) {
                sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Any exception while matching is reported to the listener as code 8.
            queryResultEntity.payRequestEntity.getOnPayListener()
                    .result(8, "查询订单错误",
                            queryResultEntity.payRequestEntity.getPayResultEntity());
        }
    }

    /**
     * Each tick advances every queued order's counter. One list request then serves the whole
     * queue if any order has a count of at most 12 or divisible by 6; for example, counts 14 and
     * 18 trigger a request because of the 18.
     */
    private void queryFailOrder() {
        if (orderQueue == null || orderQueue.isEmpty()) {
            showLog("the fail order is null");
            return;
        }
        boolean doNextRequest = false;
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity payRequestEntity = orderQueue.get(i);
                payRequestEntity.addLoopTimes();

                //前12次每次都查询，之后每6次查询一次
                if (payRequestEntity.getLoopTimes() <= 12) {
                    doNextRequest = true;
                } else if (payRequestEntity.getLoopTimes() % 6 == 0) {
                    doNextRequest = true;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // No request is due, but the counters have already moved, so only the next tick is
        // scheduled.
        if (!doNextRequest) {
            sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
            return;
        }
        PayModel payModel = new PayModel();
        payModel.queryOrder(new PayModel.OnQueryCallBack() {
            @Override
            public void result(int code, String message, List<PayResultEntity> datas) {
                showLog("query order result " + code);
                // The payRequestEntity is null because this reply is matched against the whole
                // queue, not against one order.
                QueryResultEntity queryResultEntity = new QueryResultEntity(code, message, null, datas);
                sendMessage(obtainMessage(WHAT_RQUEST_RESULT, queryResultEntity));
            }
        });
    }


    /**
     * Matches only when code is 1; each result resolves at most one queued order, and the break
     * after remove keeps the inner loop from using shifted indexes.
     */
    private void queryOrdersResult(QueryResultEntity queryResultEntity) {
        if (queryResultEntity == null) {
            return;
        }
        if (queryResultEntity.code == 1) {
            if (orderQueue == null || orderQueue.isEmpty()) {
                showLog("the fail orders is null");
                return;
            }
            List<PayResultEntity> results = queryResultEntity.results;
            if (results != null && !results.isEmpty()) {
                for (int i = 0; i < results.size(); i++) {
                    for (int j = 0; j < orderQueue.size(); j++) {
                        String orderId = null;
                        if (orderQueue.get(j) != null && orderQueue.get(j).getOrderResultEntity() != null) {
                            orderId = orderQueue.get(j).getOrderResultEntity().getOrder_sn();
                        }
                        if (results.get(i) != null && results.get(i).getC2() != null && results.get(i).getC2().equals(orderId)) {
                            PayRequestEntity payRequestEntity = orderQueue.get(j);
                            payRequestEntity.updateOrderData(results.get(i));
                            PayResultEntity payResultEntity = payRequestEntity.getPayResultEntity();
                            payRequestEntity.getOnPayListener().result(2, "支付成功", payResultEntity);
                            orderQueue.remove(payRequestEntity);
                            break;
                        }
                    }
                }
            }
        }

        // With an empty queue no tick is scheduled, so polling stops until queryOrderFristResult
        // adds an order.
        if (orderQueue == null || orderQueue.isEmpty()) {
            return;
        }
        try {
            for (int i = 0; i < orderQueue.size(); i++) {
                PayRequestEntity payRequestEntity = orderQueue.get(i);
                // An order whose count reaches 90 is failed with code 8 and removed; the decrement
                // keeps i on the element that shifted into its slot.
                if (payRequestEntity.getLoopTimes() >= 90) {
                    payRequestEntity.getOnPayListener()
                            .result(8, "订单查询失败",
                                    payRequestEntity.getPayResultEntity());
                    orderQueue.remove(i);
                    -- i;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        //继续下次查询
        sendMessageDelayed(obtainMessage(WHAT_RQUEST_AGAIN), LOOP_TIME);
    }

    private void callBackError(PayRequestEntity payRequestEntity, String msg) {
        // Unlike the other callbacks, errors are posted to the main looper; a null listener is
        // skipped there.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (payRequestEntity.getOnPayListener() != null) {
                    payRequestEntity.getOnPayListener()
                            .result(8, msg,
                                    payRequestEntity.getPayResultEntity());
                }
            }
        });
    }

    /**
     * Carries a PayModel reply into handleMessage; msg is stored but never read by this handler.
     */
    public static class QueryResultEntity {
        int code;
        String msg;
        PayRequestEntity payRequestEntity;
        List<PayResultEntity> results;

        public QueryResultEntity(int code,
                                 String msg,
                                 PayRequestEntity payRequestEntity,
                                 List<PayResultEntity> results) {
            this.code = code;
            this.msg = msg;
            this.payRequestEntity = payRequestEntity;
            this.results = results;
        }

    }

}
