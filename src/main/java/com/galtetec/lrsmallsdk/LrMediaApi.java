/*
 * Contract for a media reporting back end: init with a context, then per-activity calls for the
 * user id, registration, purchases, ad rewards, custom events with JSON params, and
 * onResume/onPause for sessions.
 */
package com.galtetec.lrsmallsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * A media reporter: registration, purchases, ad rewards, events and the game's sessions.
 */
public interface LrMediaApi {
    void init(Context context);

    void setUserUniqueId(Activity activity, String userId);

    void onRegister(Activity activity);

    void onPurchase(Activity activity, String itemName, String orderId, int number, String currencyType, int paymentAmount);

    void onAdReward(Activity activity);

    void onLogEvent(Activity activity, String event, JSONObject params);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
