/*
 * Shows a grid with one cell per ShareViewEntity given to setData, each with the icon picked by
 * its type and its name. A tap marks the dialog as shared, closes it and hands the share to
 * BnShareSdk, which answers the listener itself; closing any other way answers a set listener once
 * with a cancel. setData and the listener must be set before the dialog is shown.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.util.List;

/**
 * The share dialog: one entry per platform the init data allows; a tap shares the text there.
 */
public class BnShareDialogFragment extends DialogFragment {
    /**
     * Indexed by ShareViewEntity.type, so types 0 to 3 map to these four drawables in order, and a
     * type must be in that range to have an icon.
     */
    private static final String[] ICONS = {BnR.drawable.bn_share_wx, BnR.drawable.bn_share_pyq,
            BnR.drawable.bn_share_qq, BnR.drawable.bn_share_qzone};
    private String extra;
    private List<ShareViewEntity> list;
    private OnShareLitsener onShareLitsener;
    /**
     * Set once an answer has gone out, so the listener hears one result per showing.
     */
    private boolean shared;

    public void setData(String extra, List<ShareViewEntity> list) {
        this.extra = extra;
        this.list = list;
    }

    public void setOnShareLitsener(OnShareLitsener onShareLitsener) {
        this.onShareLitsener = onShareLitsener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View root = inflater.inflate(UIManager.getLayout(activity, BnR.layout.bn_dialog_share_main), container, false);
        root.findViewById(UIManager.getID(activity, BnR.id.bn_iv_close)).setOnClickListener(v -> dismiss());
        GridView grid = root.findViewById(UIManager.getID(activity, BnR.id.bn_gv));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the grid offers one and inflates a new one
                // otherwise.
                View item = convertView != null ? convertView
                        : inflater.inflate(UIManager.getLayout(activity, BnR.layout.bn_item_share), parent, false);
                ShareViewEntity entity = list.get(position);
                ((ImageView) item.findViewById(UIManager.getID(activity, BnR.id.bn_iv_icon)))
                        .setImageResource(UIManager.getDrawable(activity, ICONS[entity.type]));
                ((TextView) item.findViewById(UIManager.getID(activity, BnR.id.bn_tv_name))).setText(entity.name);
                return item;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // Set before dismiss, because dismissing leads to onDismiss, which would otherwise
            // report a cancel on top of the share's own result.
            shared = true;
            dismiss();
            BnShareSdk.getInstance().share(activity, list.get(position).type, extra, onShareLitsener);
        });
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached on any dismissal without a tap on a cell; the cancel carries an empty platform
        // and result 0.
        if (!shared && onShareLitsener != null) {
            shared = true;
            onShareLitsener.result("", 0, extra, "取消分享");
        }
    }
}
