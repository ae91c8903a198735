/*
 * Plays the own video from the AdObtainV2Entity in the intent's bn_bundle and reports each step to
 * BnVideoManager. It reports START on create, LOAD and SHOW when the video is prepared, and COMPLE
 * plus a single REWARDVERIFY on completion. CLICK goes out for some button actions, and the screen
 * ends with either ERROR or CLOSE. The rewarded, endedOnError and closed flags keep the reward to
 * one report and the ending to exactly one of ERROR or CLOSE.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.VideoView;

import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.entity.AdObtainV2Entity;
import com.jaltano.bnsmallsdk.ad.entity.BnVideoInfoEntity;
import com.jaltano.bnsmallsdk.utils.UIManager;
import com.jaltano.bnsmallsdk.widget.webview.BnFullscreenWebDialog;

/**
 * Plays an own reward video and tells BnVideoManager each step of it.
 */
public class BnRewardVideoActivity extends Activity {
    private VideoView videoView;
    private boolean rewarded;
    private boolean endedOnError;
    private boolean closed;

    private void showLog(String msg) {
        SmallLog.show("BnRewardVideoActivity", msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored by the system: the ad this screen played has already ended.
            closed = true;
            finish();
            return;
        }
        BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_START, "");
        // "0" selects landscape; any other value, or no extra at all, selects portrait.
        setRequestedOrientation("0".equals(getIntent().getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BnVideoInfoEntity info = null;
        Bundle bundle = getIntent().getBundleExtra("bn_bundle");
        // The instanceof check also rejects null and other types, so a wrong bundle ends in the
        // error path below.
        if (bundle != null && bundle.getSerializable("ad_data") instanceof AdObtainV2Entity) {
            info = ((AdObtainV2Entity) bundle.getSerializable("ad_data")).getBn_adinfo();
        }
        // This runs before any layout is set, so videoView stays null, which is why onDestroy
        // checks it.
        if (info == null || TextUtils.isEmpty(info.getVideo_url())) {
            showLog("no video to play");
            error(UIManager.getText(this, BnR.string.bn_tips_ad_show_error));
            return;
        }
        setContentView(UIManager.getLayout(this, BnR.layout.bn_activity_reward_video));
        videoView = findViewById(UIManager.getID(this, BnR.id.bn_vv));
        // Closing only finishes the screen; onDestroy then reports CLOSE.
        findViewById(UIManager.getID(this, BnR.id.bn_iv_close)).setOnClickListener(v -> finish());
        Button action = findViewById(UIManager.getID(this, BnR.id.bn_btn_action));
        action.setText(info.getApp_title());
        final BnVideoInfoEntity ad = info;
        action.setOnClickListener(v -> clickAction(ad));

        // LOAD is sent before start and SHOW after it, both as soon as the video is prepared.
        videoView.setOnPreparedListener(mp -> {
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_LOAD, "");
            videoView.start();
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_SHOW, "");
        });
        // COMPLE goes out on every completion, but REWARDVERIFY only on the first.
        videoView.setOnCompletionListener(mp -> {
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_COMPLE, "");
            if (!rewarded) {
                rewarded = true;
                BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_REWARDVERIFY, "");
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            error(UIManager.getText(this, BnR.string.bn_tips_ad_show_error) + " " + what);
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            return true;
        });
        videoView.setVideoURI(Uri.parse(info.getVideo_url()));
    }

    private void error(String msg) {
        // Playback errors and the missing-video path share this guard, so at most one ERROR is
        // sent.
        if (endedOnError) {
            return;
        }
        endedOnError = true;
        BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_ERROR, msg);
        finish();
    }

    private void clickAction(BnVideoInfoEntity info) {
        String jumpType = info.getJump_type();
        // Jump type "1" goes to clickAdButton with no CLICK report here, and its exceptions are
        // only logged. Type "2" reports CLICK and opens jump_url in a full-screen web dialog. Type
        // "4" only reports CLICK, and any other type does nothing.
        if ("1".equals(jumpType)) {
            try {
                BnVideoManager.getInstance().clickAdButton(null, info.getApp_title(), info.getJump_url(), info.getPackage_name());
            } catch (Exception e) {
                showLog("click download error " + e.getMessage());
            }
        } else if ("2".equals(jumpType)) {
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CLICK, UIManager.getText(this, BnR.string.bn_tips_ad_click));
            BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
            dialog.setData(info.getJump_url());
            dialog.show(getFragmentManager(), "fullscreen_web_dialog");
        } else if ("4".equals(jumpType)) {
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CLICK, UIManager.getText(this, BnR.string.bn_tips_ad_click));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops playback so the player is released when the screen ends.
            videoView.stopPlayback();
        }
        // Skipped after an ERROR or a restored start, so each screen reports one ending.
        if (!endedOnError && !closed) {
            closed = true;
            BnVideoManager.getInstance().bnVideoResult(BnVideoManager.BN_VIDEO_CLOSE, "");
        }
    }
}
