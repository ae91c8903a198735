/*
 * Process-wide entry point that turns load and show calls into messages for a BnAdHandler running
 * on its own background thread. init reads two vendor switches and initializes the enabled
 * vendors; loadAd and showAd create the handler on first use when init has not already. Each call
 * wraps the caller's callback so that the handler's result is packed into a JSONObject and
 * delivered on the main thread.
 */
package com.jaltano.bnsmallsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.ad.callback.BnLoadAdCallBack;
import com.jaltano.bnsmallsdk.ad.callback.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.csjad.CsjAdManager;
import com.jaltano.bnsmallsdk.ad.entity.BnLoadEntity;
import com.jaltano.bnsmallsdk.ad.entity.BnShowEntity;
import com.jaltano.bnsmallsdk.ad.gdtad.GdtAdManager;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.test.BnInfoflowAd;
import com.jaltano.bnsmallsdk.utils.SdkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BnAdSDK {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BnAdSDK bnAdSDK;
    private Context context;
    private boolean switchCsj = false;
    private boolean switchGdt = false;
    private BnAdHandler bnAdHandler;
    public static BnAdSDK getInstance() {
        if (bnAdSDK == null) {
            synchronized (BnAdSDK.class) {
                if (bnAdSDK == null) {
                    bnAdSDK = new BnAdSDK();
                }
            }
        }
        return bnAdSDK;
    }

    private void showLog(String msg) {
        SmallLog.show("BnAdSDK", msg);
    }

    /**
     * init sdk
     */
    public void init() {
        // The context comes from BnSmallManager, so that manager has to be set up before init.
        this.context = BnSmallManager.getInstance().getContext();
        // Each vendor stays off unless its switch reads true.
        switchCsj = SdkUtils.functionSwitch("BN_SWITCH_CSJ_SDK",false);
        switchGdt = SdkUtils.functionSwitch("BN_SWITCH_GDT_SDK",false);
        if (switchCsj) {
            showLog("will init csj function");
            CsjAdManager.getInstance().init(context);
        }
        if (switchGdt) {
            showLog("will init gdt function");
            // Only the singleton is built here; no context is passed.
            GdtAdManager.getInstance();
        }
        // init ad handler, unless a load or show already made it
        if (bnAdHandler == null) {
            createHandler();
        }
    }

    private void createHandler() {
        // Every BnAdHandler message runs on this one thread, which keeps the per-position queue
        // updates in order. The thread is never quit.
        HandlerThread thread = new HandlerThread("bn_ad");
        thread.start();
        this.bnAdHandler = new BnAdHandler(thread.getLooper());
    }

    public void loadAd(String adpos_id, HashMap<String, Object> params,final BnLoadAdCallBack bnShowAdCallBack) {
        showLog("will load ad");
        // make request entity
        final BnAdV3Request request = new BnAdV3Request(adpos_id, params);
        request.setLoadCb(new BnAdHandler.LoadCallBack() {
            @Override
            public void onResult(int code, String msg, BnLoadEntity loadEntity) {
                showLog("load ad result " + code + "  " + msg);
                // The JSON holds msg, ad_type, ad_id and extra. org.json removes a key whose value
                // is null, so ad_type and extra are absent when unknown.
                final JSONObject jsonObject = new JSONObject();
                try {
                    String type = null;
                    if(loadEntity!=null){
                        if(loadEntity.getAdObtainV2Entity()!=null){
                            type = loadEntity.getAdObtainV2Entity().getType()+"";
                        }
                    }
                    String extra= null;
                    if(params!=null && params.containsKey("extra")){
                        // A non-String extra throws ClassCastException. The catch below then turns
                        // the result into code 0.
                        extra =(String) params.get("extra");
                    }
                    jsonObject.put("msg", msg);
                    jsonObject.put("ad_type", type);
                    jsonObject.put("ad_id", adpos_id);
                    jsonObject.put("extra", extra);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any failure while building the JSON replaces the handler's code and message.
                    code = 0;
                    msg = "获取数据错误";
                }

                if (bnShowAdCallBack != null) {
                    final int fnlcode = code;
                    final String fnlmsg = msg;
                    // The callback runs on the main thread and is skipped when null.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            bnShowAdCallBack.onResult(fnlcode, fnlmsg, jsonObject);
                        }
                    });
                }
            }
        });
        // check handler is null? create handler
        if (bnAdHandler == null) {
            // Creates the handler here when init was not called first.
            createHandler();
        }
        // send message
        bnAdHandler.sendMessage(bnAdHandler.obtainMessage(BnAdHandler.WHAT_PREPARE, request));
    }


    /**
     * show ad
     *
     * @param adpos_id         广告id
     * @param params           相关参数
     * @param bnShowAdCallBack 回调函数
     */
    public void showAd(String adpos_id, HashMap<String, Object> params, final BnShowAdCallBack bnShowAdCallBack) {
        showLog("will show ad");
        // make request entity
        final BnAdV3Request request = new BnAdV3Request(adpos_id, params);
        request.setShowCb(new BnAdHandler.ShowCallBack() {
            @Override
            public void onResult(int code, String msg, BnShowEntity showEntity) {
                showLog("show ad result " + code + "  " + msg);
                final JSONObject jsonObject = new JSONObject();
                try {
                    BnInfoflowAd flowAd = null;
                    BnFloatAd floatAd = null;
                    // Ad objects of type BnInfoflowAd or BnFloatAd are added under info_flow or
                    // float; any other object type is left out.
                    if(showEntity!=null && showEntity.getAdObject()!=null){
                        if(showEntity.getAdObject() instanceof BnInfoflowAd){
                            flowAd = (BnInfoflowAd)showEntity.getAdObject();
                        }else if(showEntity.getAdObject() instanceof BnFloatAd){
                            floatAd = (BnFloatAd)showEntity.getAdObject();
                        }
                    }
                    String extra= null;
                    if(params!=null && params.containsKey("extra")){
                        extra =(String) params.get("extra");
                    }
                    jsonObject.put("msg", msg);
                    // Putting null removes the key, so ad_type never appears in a show result.
                    jsonObject.put("ad_type", null);
                    jsonObject.put("ad_id", adpos_id);
                    jsonObject.put("extra", extra);
                    if(flowAd!=null){
                        jsonObject.put("info_flow", flowAd);
                    }
                    if(floatAd!=null){
                        jsonObject.put("float", floatAd);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    code = 0;
                    msg = "获取数据错误";
                }

                if (bnShowAdCallBack != null) {
                    final int fnlcode = code;
                    final String fnlmsg = msg;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            bnShowAdCallBack.result(fnlcode, fnlmsg, jsonObject);
                        }
                    });
                }
            }
        });
        // check handler is null? create handler
        if (bnAdHandler == null) {
            createHandler();
        }
        // send show message
        bnAdHandler.sendMessage(bnAdHandler.obtainMessage(BnAdHandler.WHAT_SHOW, request));
    }

    /**
     * Both switches read false until init runs.
     */
    public boolean isSwitchCsj() {
        return switchCsj;
    }
    public boolean isSwitchGdt() {
        return switchGdt;
    }
}
