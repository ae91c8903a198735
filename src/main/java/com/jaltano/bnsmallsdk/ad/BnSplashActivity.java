/*
 * Shows a full-screen white page with a logo while a splash ad is expected, and closes itself when
 * the ad reports back through result or when a countdown runs out. onCreate reads the ad entity
 * and an optional limitTime from the intent, builds the placeholder and starts a one-second tick
 * on the main looper. A result code of 1 marks the ad as playing, stops the countdown and removes
 * the placeholder. Codes 0 and 2 record the code and message and finish the activity. The
 * timeState field decides whether the expiring countdown may still finish the page.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.BnAdV2Entity;
import com.jaltano.bnsmallsdk.utils.UIManager;

public class BnSplashActivity extends Activity implements OnSplashResult{
    private final static int TIME_SPACE = 1000;
    /**
     * Number of one-second ticks counted before the splash gives up. A positive limitTime ad
     * parameter replaces it.
     */
    private int limitTime = 3;
    private BnAdV2Entity bnAdV2Entity;
    private Handler timeHandler;
    private FrameLayout contenView;
    private RelativeLayout emptyView;
    private boolean isCallBack = false;
    private int defaultCode = 0;
    private String defaultMsg = "开屏页内部错误";
    /**
     * 0:未播放
     * 1：正在播放
     * 2：播放失败或者结束
     */
    private int timeState = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SmallLog.show("BnSplashActivity", "BnSplashActivity onCreate");
        // A non-null saved state means the system is recreating the activity, so the page finishes
        // at once without building views or starting the countdown.
        if(bundle != null){
            /**
             * 从保存的状态重建时直接结束此页面
             */
            splashFinish(0,getResources().getString(UIManager.getString(this, BnR.string.bn_tips_ad_show_error)));
            return;
        }
        initData();
        timeHandler = new Handler(Looper.getMainLooper());
        contenView = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contenView, params);
        initView();
        startCountDown();
    }


    /**
     * 初始化数据
     */
    private void initData(){
        try {
            Intent intent = getIntent();
            if(intent == null){
                splashFinish(0,getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error)));
                return;
            }
            // A missing bn_bundle extra leaves bundle null, so getSerializable throws. The catch
            // below turns that, like a failed cast, into the same intent-error finish.
            Bundle bundle = intent.getBundleExtra("bn_bundle");
            bnAdV2Entity = (BnAdV2Entity)bundle.getSerializable("ad_data");
            if(bnAdV2Entity == null){
                SmallLog.show("BnSplashActivity", "bnAdEntity data is null or params is null");
                splashFinish(0,getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error)));
                return;
            }
            if(bnAdV2Entity.getParams() == null || bnAdV2Entity.getParams().size() <= 0){
                SmallLog.show("BnSplashActivity", "bnAdEntity data is null or params is null");
                splashFinish(0,getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error)));
                return;
            }
            if(bnAdV2Entity.getParams().containsKey("limitTime")){
                // The parameter must be a String holding a decimal integer; any other type or text
                // throws and ends the page through the catch. Example: "5" gives five ticks, so
                // the timeout fires about six seconds after start.
                limitTime = Integer.parseInt((String) bnAdV2Entity.getParams().get("limitTime"));
                SmallLog.show("BnSplashActivity", "setting limt time " + limitTime);
            }
        }catch (Exception e){
            e.printStackTrace();
            SmallLog.show("BnSplashActivity", "get intent data error, " + e.getMessage());
            splashFinish(0,getResources().getString(UIManager.getString(this, BnR.string.bn_tips_intent_page_error)));
            return;
        }
        // Only reached when every read succeeded, so a parsed zero or negative value falls back to
        // the default of 3.
        if(limitTime <= 0){
            limitTime = 3;
        }
    }

    /**
     * 初始化View
     */
    private void initView(){
        try {
            SmallLog.show("BnSplashActivity", "set empty view");
            emptyView = new RelativeLayout(this);
            FrameLayout.LayoutParams emptyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(emptyLp);
            emptyView.setBackgroundColor(Color.parseColor("#ffffff"));
            ImageView logoImage = new ImageView(this);
            logoImage.setImageResource(UIManager.getDrawable(this, BnR.drawable.test_logo));
            // The logo is 540 by 540 pixels, pinned to the bottom and centred horizontally over
            // the white background.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(540,540);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            emptyView.addView(logoImage, lp);
            contenView.addView(emptyView);
        }catch (Exception e){
            SmallLog.show("BnSplashActivity", "add emptyview error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountDown(){
        // Does nothing once closeCountDown has nulled the handler or runnable, or once timeState
        // has left 0, so ticks start only while no ad result has arrived.
        if(timeHandler == null || timeRunnable == null || timeState != 0){
            return;
        }
        timeHandler.postDelayed(timeRunnable, TIME_SPACE);
    }

    /**
     * 关闭倒计时
     */
    private void closeCountDown(){
        try {
            // If an earlier call already nulled the handler, this line throws and the catch
            // absorbs it, so both startSplashShow and onDestroy can call this method.
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
            timeRunnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定时
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if(limitTime > 0){
                SmallLog.show("BnSplashActivity", "close time " + limitTime);
                limitTime--;
                timeHandler.postDelayed(this ,TIME_SPACE);
            }else{
                if(timeState == 0) {
                    SmallLog.show("BnSplashActivity", "limitTime overtime");
                    splashFinish(0, BnSplashActivity.this.getResources().getString(UIManager.getString(BnSplashActivity.this, BnR.string.bn_tips_ad_show_error)));
                }
            }
        }
    };

    public void startSplashShow() {
        SmallLog.show("BnSplashActivity", "start splash in activity");
        // Marks the ad as playing so the countdown can no longer finish the page; closeCountDown
        // then stops further ticks.
        timeState = 1;
        closeCountDown();
        try {
            contenView.removeView(emptyView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void splashShowError(int code, String msg) {
        SmallLog.show("BnSplashActivity", "error splash in activity");
        // State 2 marks the outcome as final, so a later tick will not finish the page a second
        // time.
        timeState = 2;
        defaultCode = code;
        defaultMsg = msg;
        splashFinish(code, msg);
    }

    public void splashClose(int code, String msg) {
        SmallLog.show("BnSplashActivity", "finish splash in activity");
        timeState = 2;
        defaultCode = code;
        defaultMsg = msg;
        splashFinish(code, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmallLog.show("BnSplashActivity", "onDestroy in activity, and state is " + timeState);
        closeCountDown();
        if(!isCallBack){
            isCallBack = true;
        }
    }

    /**
     * 结束开屏页
     */
    private void splashFinish(final int code, final String msg){
        SmallLog.show("BnSplashActivity", "call back to sdk in activity");
        if(!isCallBack){
            isCallBack = true;
        }
        finish();
    }

    @Override
    public void result(int code, String msg) {
        // Codes other than 0, 1 and 2 are ignored, leaving the countdown as the only way the page
        // ends.
        switch (code){
            case 0:
                splashShowError(code, msg);
                break;
            case 1:
                startSplashShow();
                break;
            case 2:
                splashClose(code, msg);
                break;
        }
    }
}
