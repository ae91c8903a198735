/*
 * Wraps the server's pay endpoints on BaseModel's signedPost, each request carrying the current
 * uid. createOrder posts product, amount, game order id and pay type, and answers 1 with the
 * order. queryOrder, for all orders or one order_sn, passes the server code and list through.
 * updateOrder reads pay_bn_oid from a JSON string and posts it, answering 1 with that number. On
 * error, each call lets the HTTP callback's own onError run first, then answers with the HTTP
 * error code and no data.
 */
package com.galtetec.lrsmallsdk.buy.model;

import android.text.TextUtils;

import com.galtetec.lrsmallsdk.buy.entity.OrderResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The server's order calls: create, query paid orders, deliver.
 */
public class PayModel extends BaseModel {

    /**
     * A fresh map for each call, so fields added by one request never leak into another.
     */
    private HashMap<String, Object> userParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", BnSmallManager.getInstance().getUid());
        return map;
    }

    /**
     * The user's paid orders that are not delivered yet.
     */
    public void queryOrder(OnQueryCallBack callBack) {
        query(userParams(), callBack);
    }

    /**
     * Narrows the query to one order number.
     */
    public void queryOrder(String orderSn, OnQueryCallBack callBack) {
        HashMap<String, Object> map = userParams();
        map.put("order_sn", orderSn);
        query(map, callBack);
    }

    private void query(HashMap<String, Object> map, final OnQueryCallBack callBack) {
        signedPost(Constant.URL_PAY_QUERY, map, new BnHttpCallBack<List<PayResultEntity>>() {
            @Override
            public void onSuccess(List<PayResultEntity> result, int code, String message) {
                // The server code is passed on unchanged, not mapped to 1 as in the other calls,
                // so callers must read it themselves.
                callBack.result(code, message, result);
            }

            @Override
            public void onError(List<PayResultEntity> data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                // The text comes from getHttpErrorMsg here, while the other calls pass err_msg
                // straight on.
                callBack.result(httpErrCode, getHttpErrorMsg(httpErrCode, err_msg), null);
            }
        });
    }

    /**
     * Marks the order of jsonData's pay_bn_oid delivered.
     */
    public void updateOrder(String jsonData, final OnSendProductCallBack callBack) {
        // Bad JSON and an absent key both leave this empty and end in the answer below.
        String orderSn = "";
        try {
            orderSn = new JSONObject(jsonData).optString("pay_bn_oid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderSn)) {
            // Answers 0, and no request is sent.
            callBack.result(0, "订单号不能为空", null);
            return;
        }
        // A final copy for use inside the anonymous callback.
        final String sn = orderSn;
        HashMap<String, Object> map = userParams();
        map.put("order_sn", sn);
        signedPost(Constant.URL_PAY_SEND, map, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String message) {
                // Success answers 1 whatever the server code, with the order number as data.
                callBack.result(1, message, sn);
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                callBack.result(httpErrCode, err_msg, null);
            }
        });
    }

    public void createOrder(PayOrderInfo orderInfo, String payType, final OnCreateOrderCallBack callBack) {
        HashMap<String, Object> map = userParams();
        map.put("product_id", orderInfo.getProductID());
        map.put("product_name", orderInfo.getProductName());
        map.put("amount", orderInfo.getAmount());
        // A null game order id is sent as an empty string.
        map.put("cp_order_id", orderInfo.getCpOrderId() == null ? "" : orderInfo.getCpOrderId());
        map.put("pay_type", payType);
        signedPost(Constant.URL_PAY_CREATE, map, new BnHttpCallBack<OrderResultEntity>() {
            @Override
            public void onSuccess(OrderResultEntity result, int code, String message) {
                // Success maps to 1, which PayDialogFragment checks along with a non-null order.
                callBack.result(1, message, result);
            }

            @Override
            public void onError(OrderResultEntity data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                callBack.result(httpErrCode, err_msg, null);
            }
        });
    }

    public interface OnQueryCallBack {
        void result(int code, String message, List<PayResultEntity> datas);
    }

    public interface OnSendProductCallBack {
        void result(int resultCode, String msg, String data);
    }

    public interface OnCreateOrderCallBack {
        void result(int code, String msg, OrderResultEntity data);
    }
}
