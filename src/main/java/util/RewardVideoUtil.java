/*
 * Wraps LrSmallApi reward video ads in one lazily created shared instance. init stores the
 * activity and starts a load. show plays a loaded ad, or loads one first and then plays it.
 * Playback results go to JSBridge. mIsLoaded is set when a load succeeds and cleared whenever an
 * ad reports a result.
 */
package util;

import android.app.Activity;
import android.util.Log;

import com.galtetec.lrsmallsdk.LrSmallApi;

import demo.JSBridge;

import org.json.JSONObject;

public class RewardVideoUtil {

    public static final String TAG = "MyNative";
    public static final String placementId = "R1";
    private boolean mIsLoaded = false;
    private Activity activity;
    private static RewardVideoUtil _ins;

    public static RewardVideoUtil getInstance(){
        if(_ins == null){
            _ins = new RewardVideoUtil();
        }
        return _ins;
    }

    /**
     * Must run before load or show, because both pass the stored activity to the SDK.
     */
    public void init(Activity act){
        activity=act;
        load(null);
    }

    // Loads the ad, retrying on failure; onLoad runs once loading succeeds
    public void  load(VideoOnLoad onLoad){
        // On -1 the load retries at once with the same onLoad, with no delay or limit; codes other
        // than 200 and -1 are ignored.
        LrSmallApi.loadRewardVideoAd(activity, placementId, "extra", (code, msg) -> {
            if(code == 200){
                Log.e(TAG,"广告加载成功");
                mIsLoaded = true;
                if(onLoad != null) onLoad.hand();
            }
            else if(code == -1){
                Log.e(TAG,"广告加载失败");
                mIsLoaded = false;
                load(onLoad);
            }
        });
    }

    public void show(){
        if(mIsLoaded)
            LrSmallApi.showRewardVideoAd(activity, placementId, "extra", (code, msg) -> {
                mIsLoaded = false;
                callback(code,msg);
            });
        else
            load(new VideoOnLoad() {
                @Override
                public void hand() {
                    LrSmallApi.showRewardVideoAd(activity, placementId, "extra", (code, msg) -> {
                        mIsLoaded = false;
                        callback(code,msg);
                    });
                }
            });
    }

    /**
     * -1 reloads and tells JS that no ad is ready, 204 grants the reward, and 201 reloads after
     * the ad closes; other codes do nothing.
     */
    private void callback(int code,JSONObject msg){
        if(-1 == code){
            Log.e(TAG,"播放失败，重新加载:"+msg);
            load(null);
            JSBridge.nativeCallJs_isReady("false");
        }
        else if(code ==204 ){
            Log.e(TAG,"奖励");
            JSBridge.nativeCallJs_VideoComplete();
        }
        else if(201 == code){
            Log.e(TAG,"视频关闭，重新加载:"+msg);
            load(null);
        }
    }
}
