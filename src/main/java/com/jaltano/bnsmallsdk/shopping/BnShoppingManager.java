/*
 * Opens the mall in two steps: a signed post of the SDK uid and the caller's state to the mall
 * login, then, when the reply carries a page URL, a full-screen web dialog on that URL. Each
 * attempt ends in onError, or in onLogin followed later by onClose when the dialog closes.
 * addMoney posts a paid order id and passes the server's code and message back.
 */
package com.jaltano.bnsmallsdk.shopping;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.webview.BnFullscreenWebDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The mall: signs the SDK's user in to it and opens its page; credits paid mall orders.
 */
public class BnShoppingManager {
    private static volatile BnShoppingManager bnShoppingManager;

    public static BnShoppingManager getInstance() {
        if (bnShoppingManager == null) {
            synchronized (BnShoppingManager.class) {
                if (bnShoppingManager == null) {
                    bnShoppingManager = new BnShoppingManager();
                }
            }
        }
        return bnShoppingManager;
    }

    public void openShopping(final Activity activity, String state, final OnOpenShopListener listener) {
        String uid = BnSmallManager.getInstance().getUid();
        // Without a uid nothing is posted and the listener gets onError at once.
        if (TextUtils.isEmpty(uid)) {
            listener.onError(UIManager.getText(BnR.string.bn_tips_cannot_get_uid));
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("state", state);
        new BaseModel().signedPost(Constant.URL_SHOP_LOGIN, map, new BnHttpCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result, int code, String message) {
                // A success reply without a non-empty url is treated as an error that carries the
                // server's message.
                if (result == null || TextUtils.isEmpty(result.get("url"))) {
                    listener.onError(message);
                    return;
                }
                // onLogin gets the uid from the reply, and it is reported before the dialog is
                // shown.
                listener.onLogin(result.get("uid"));
                BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
                dialog.setData(result.get("url"));
                // The dialog's close is passed straight to the listener's onClose.
                dialog.setOnCloseListener(listener::onClose);
                dialog.show(activity.getFragmentManager(), "shopping");
            }

            @Override
            public void onError(Map<String, String> data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                listener.onError(err_msg);
            }
        });
    }

    public void addMoney(Activity activity, String orderId, final OnAddMoneyCallBack callBack) {
        // An empty or null order id is answered with 0 and nothing is posted.
        if (TextUtils.isEmpty(orderId)) {
            callBack.onResult(0, "订单号不能为空");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", BnSmallManager.getInstance().getUid());
        map.put("order_id", orderId);
        new BaseModel().signedPost(Constant.URL_SHOP_ADD_MONEY, map, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String message) {
                // The result is whatever code the server returns, not a fixed 1.
                callBack.onResult(code, message);
            }

            @Override
            public void onError(Object data, int httpErrCode, String err_msg) {
                super.onError(data, httpErrCode, err_msg);
                // Network or HTTP failures report 0 with the raw error message.
                callBack.onResult(0, err_msg);
            }
        });
    }
}
