/*
 * Shows the product from its PayRequestEntity, lets the user pick a pay type, "wx" by default, and
 * creates the order through PayModel. setData must come before the dialog is shown, as
 * onCreateView reads the entity at once. When the order is made with code 1, the fragment closes,
 * opens the order's pay_url in a fullscreen web dialog and hands the entity to PaySdk to poll;
 * when it fails, the OnPayListener gets code 1. The done flag keeps the fragment from reporting
 * both a failure and a cancel, or a cancel after an order was made.
 */
package com.galtetec.lrsmallsdk.buy;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.webview.BnFullscreenWebDialog;

/**
 * The pay dialog: shows the product, lets the user choose WeChat or Alipay and creates the order;
 * the order's pay page then opens and PaySdk polls for the payment.
 */
public class PayDialogFragment extends DialogFragment {
    private PayRequestEntity payRequestEntity;
    /**
     * Called on every close, whatever the outcome.
     */
    private OnCloseListener onCloseListener;
    /**
     * Sent to the server as pay_type: "wx" or "ali"; select keeps the two images in step with it.
     */
    private String payType = "wx";
    /** The listener has had its answer: an order was made or making it failed. */
    private boolean done;
    /**
     * Inflated root; find resolves ids against it, so find only works after onCreateView.
     */
    private View root;

    public static PayDialogFragment newInstance() {
        return new PayDialogFragment();
    }

    public void setData(PayRequestEntity payRequestEntity) {
        this.payRequestEntity = payRequestEntity;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    private View find(String id) {
        return root.findViewById(UIManager.getID(getActivity(), id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the view itself.
        root = inflater.inflate(UIManager.getLayout(getActivity(), BnR.layout.bn_dialog_pay), container, false);
        ((TextView) find(BnR.id.bn_tv_product_name)).setText(payRequestEntity.getOrderInfo().getProductName());
        ((TextView) find(BnR.id.bn_tv_product_amount)).setText(payRequestEntity.getOrderInfo().getAmount());
        find(BnR.id.bn_rl_buy_wx).setOnClickListener(v -> select("wx"));
        find(BnR.id.bn_rl_buy_alipay).setOnClickListener(v -> select("ali"));
        find(BnR.id.bn_iv_close).setOnClickListener(v -> dismiss());
        find(BnR.id.bn_btn_ok).setOnClickListener(v -> createOrder());
        // Marks the default choice, so exactly one image shows as selected.
        select(payType);
        return root;
    }

    private void select(String type) {
        payType = type;
        int selected = UIManager.getDrawable(getActivity(), BnR.drawable.bn_buy_select);
        int unselected = UIManager.getDrawable(getActivity(), BnR.drawable.bn_buy_unselect);
        ((ImageView) find(BnR.id.bn_iv_wx_buyment_select)).setImageResource("wx".equals(type) ? selected : unselected);
        ((ImageView) find(BnR.id.bn_iv_ali_buyment_select)).setImageResource("ali".equals(type) ? selected : unselected);
    }

    private void createOrder() {
        // Disabled so a second tap cannot create a second order; it is not enabled again, as both
        // outcomes close the dialog.
        find(BnR.id.bn_btn_ok).setEnabled(false);
        // Captured now because the answer may come after the fragment has left its activity, when
        // getActivity would give null.
        final Activity activity = getActivity();
        new PayModel().createOrder(payRequestEntity.getOrderInfo(), payType, (code, msg, order) -> {
            // An answer that arrives after the user closed the dialog is dropped, as onDismiss has
            // already reported a cancel.
            if (done) {
                return;
            }
            // Set before dismissing, so the onDismiss this triggers does not also report a cancel.
            done = true;
            if (code == 1 && order != null) {
                payRequestEntity.setOrderResultEntity(order);
                // The close goes through even if the activity saved its state while the request
                // ran.
                dismissAllowingStateLoss();
                BnFullscreenWebDialog payPage = BnFullscreenWebDialog.newInstance();
                payPage.setData(order.getPay_url());
                payPage.show(activity.getFragmentManager(), "pay_page");
                // Polling gets the entity that now carries the created order.
                PaySdk.getInstance().queryOrderAfterPay(payRequestEntity);
            } else {
                payRequestEntity.getOnPayListener().result(1, msg, null);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // done still false means the user closed the dialog before any order answer, so a cancel
        // is reported with code 1.
        if (!done) {
            done = true;
            payRequestEntity.getOnPayListener().result(1, UIManager.getText(BnR.string.bn_os_buy_cancel), null);
        }
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
