/*
 * A process-wide singleton the rest of the SDK reads for app id, secret, channel, uid, version and
 * device facts. setContext stores the current Activity, setDataFromManifest reads the BN_
 * meta-data and sets the HTTP base URL, init(Context) gathers the version, user agent and screen
 * size, and setInitEntity stores the server's reply; getters return defaults until these have run.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.SdkUtils;

import java.util.HashMap;

/**
 * Holds what the SDK knows of the game: its Activity, the manifest settings, the device facts and
 * the server's init data.
 */
public class BnSmallManager {
    private static final String KEY_FIRST_TIME = "bn_first_time";
    private static volatile BnSmallManager bnSmallManager;

    /**
     * Version read from the manifest; 1 until setDataFromManifest runs.
     */
    public int sgVersion = 1;
    private Context context;
    private Context applicationContext;
    private HashMap<String, Object> gameParams;
    private int sdkType;
    private String appId = "";
    private String secret = "";
    private String channelId = "";
    private String gameVersion = "";
    private String useragent = "";
    private int isPad;
    private InitEntity initEntity;

    public static BnSmallManager getInstance() {
        if (bnSmallManager == null) {
            synchronized (BnSmallManager.class) {
                if (bnSmallManager == null) {
                    bnSmallManager = new BnSmallManager();
                }
            }
        }
        return bnSmallManager;
    }

    /**
     * A null activity clears context but leaves the application context as it was.
     */
    public void setContext(Activity activity) {
        this.context = activity;
        if (activity != null) {
            this.applicationContext = activity.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setGameParams(HashMap<String, Object> gameParams) {
        this.gameParams = gameParams;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setDataFromManifest(Context context) {
        // Only fills the application context if setContext has not, so the Activity's one wins.
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
        appId = SdkUtils.getMetaData(context, "BN_APP_ID");
        secret = SdkUtils.getMetaData(context, "BN_APP_SECRET");
        channelId = SdkUtils.getMetaData(context, "BN_CHANNEL_ID");
        try {
            // parseInt throws NumberFormatException for empty, null or non-integer text such as
            // "2.0", and each of these gives 1.
            sgVersion = Integer.parseInt(SdkUtils.getMetaData(context, "BN_SG_VERSION"));
        } catch (NumberFormatException e) {
            sgVersion = 1;
        }
        BnHttpHelper.setBaseUrl(SdkUtils.getMetaData(context, "BN_SERVER_URL"));
    }

    public void init(Context context) {
        try {
            // On failure gameVersion keeps its last value, which is an empty string on a first
            // call.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            gameVersion = versionName == null ? "" : versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String agent = System.getProperty("http.agent");
        useragent = agent == null ? "" : agent;
        // Masking keeps only the size bits; large and extra-large layouts give 1, normal and small
        // give 0.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        isPad = size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    public String getFirstTime() {
        // The first call stores the current time, and every later call returns that stored value.
        String firstTime = SharePreUtils.getString(KEY_FIRST_TIME);
        if (TextUtils.isEmpty(firstTime)) {
            firstTime = TimeUtil.unixTimeString();
            SharePreUtils.putString(KEY_FIRST_TIME, firstTime);
        }
        return firstTime;
    }

    public String getAppId() {
        // A non-empty app_id in the game's params wins over the manifest; for example a param of
        // 123 gives "123", while a missing or empty one gives the manifest value.
        if (gameParams != null && gameParams.get("app_id") != null
                && !TextUtils.isEmpty(String.valueOf(gameParams.get("app_id")))) {
            return String.valueOf(gameParams.get("app_id"));
        }
        return appId;
    }

    public String getSecret() {
        return secret;
    }

    public String getJunhaiChannel() {
        return channelId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getUseragent() {
        return useragent;
    }

    public int getIsPad() {
        return isPad;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    public void setInitEntity(InitEntity initEntity) {
        this.initEntity = initEntity;
    }

    public String getUid() {
        // Never null: no init data or no uid gives an empty string, which callers test with
        // isEmpty.
        if (initEntity == null || initEntity.getUid() == null) {
            return "";
        }
        return initEntity.getUid();
    }

    public String getQdConfigData(String key) {
        // Reads from the application context, so setContext or setDataFromManifest must run first.
        return SdkUtils.getMetaData(applicationContext, key);
    }
}
