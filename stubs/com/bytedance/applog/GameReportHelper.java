package com.bytedance.applog;

/**
 * Stand-in for the outside analytics SDK behind ToutiaoLogicMedia, which no registry serves: only
 * the members that class uses. It records what it gets in the log under the tag "AppLog".
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }
}
