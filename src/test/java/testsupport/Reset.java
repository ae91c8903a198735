/*
 * Loads a fixed list of classes by name and sets each of their static, non-final fields to false,
 * zero or null. Singletons and cached state the SDK kept from an earlier test are cleared this
 * way. The tests shown call sdk() first in setUp, before a server starts or an Activity is built.
 */
package testsupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps one class loader for all tests, so the SDK's singletons and static state
 * outlive a test; this puts them back to their first state before each test.
 */
public final class Reset {
    /**
     * Each name is loaded with Class.forName, so every class must be on the test classpath or
     * sdk() fails. A class left off this list keeps its static state from one test to the next.
     */
    private static final String[] CLASSES = {
            "com.jaltano.basecompose.utils.SharePreUtils",
            "com.jaltano.basecompose.utils.DeviceInfoManager",
            "com.jaltano.bnsmallsdk.small.BnSmallManager",
            "com.jaltano.bnsmallsdk.utils.BnMiitHelper",
            "com.jaltano.bnsmallsdk.utils.ToastUtils",
            "com.jaltano.bnsmallsdk.ad.BnAdSDK",
            "com.jaltano.bnsmallsdk.ad.BnAdShowHelper",
            "com.jaltano.bnsmallsdk.ad.BnVideoManager",
            "com.jaltano.bnsmallsdk.ad.csjad.CsjAdManager",
            "com.jaltano.bnsmallsdk.small.download.BnDownloadManager",
            "com.bytedance.sdk.openadsdk.TTAdSdk",
            "com.galtetec.lrsmallsdk.buy.PaySdk",
            "com.galtetec.lrsmallsdk.database.data.PayOrderService",
            "com.jaltano.bnsmallsdk.cache.BnPerCacheManager",
            "com.jaltano.bnsmallsdk.share.BnShareSdk",
            "com.jaltano.bnsmallsdk.share.WxShareHelper",
            "com.jaltano.bnsmallsdk.small.BnSmallSdk",
            "com.jaltano.bnsmallsdk.statistics.StatisticsSdk",
            "com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK",
            "com.jaltano.bnsmallsdk.verifyname.BnVerifyName",
            "com.jaltano.bnsmallsdk.utils.BnGameHelper",
            "com.jaltano.bnsmallsdk.utils.PermissionManager",
            "com.bytedance.applog.AppLog",
            "com.galtetec.lrloginsdk.INAPI",
            "com.galtetec.lrsmallsdk.login.LoginModel",
            "com.galtetec.lrloginsdk.db.UserDao",
            "com.galtetec.lrloginsdk.dialog.DialogStack",
            "com.galtetec.lrloginsdk.dialog.BindIdCardDialog",
            "com.galtetec.lrloginsdk.utils.ProgressUtil",
            "util.RewardVideoUtil",
            "util.HttpUtil",
            "demo.JSBridge",
    };

    private Reset() {
    }

    public static void sdk() {
        try {
            for (String name : CLASSES) {
                // getDeclaredFields includes private fields but not inherited ones, so a static
                // field declared in a superclass is not reset unless that class is listed too.
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Final statics are skipped because Field.set rejects them. A final singleton
                    // therefore keeps its object, along with whatever that object holds.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                        field.setAccessible(true);
                        // A boolean gets Boolean.FALSE. Any other primitive gets a boxed Integer
                        // 0, which Field.set widens for long, float or double fields. Every
                        // reference field, including arrays and boxed types, gets null.
                        field.set(null, field.getType() == boolean.class ? Boolean.FALSE
                                : field.getType().isPrimitive() ? (Object) 0 : null);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing class, becomes an unchecked exception carrying the
            // cause, so setUp stops at once.
            throw new IllegalStateException(e);
        }
    }
}
