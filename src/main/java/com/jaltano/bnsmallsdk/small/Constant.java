/*
 * Relative server paths, one constant per request, grouped by area: SDK setup, logging, ads,
 * payment, game data, shop and login. Callers pass a constant to the post helpers rather than
 * spelling out the path.
 */
package com.jaltano.bnsmallsdk.small;

/**
 * Server endpoint paths; BnHttpHelper puts the BN_SERVER_URL base in front of them.
 */
public class Constant {
    /**
     * MainModel posts URL_INIT for the startup data and URL_SERVICE_TIME for the server clock.
     */
    public static final String URL_INIT = "/sdk/init";
    public static final String URL_SERVICE_TIME = "/sdk/service_time";
    public static final String URL_VERIFY_NAME = "/sdk/verify_name";
    public static final String URL_LOG_COMMON = "/log/common";
    public static final String URL_LOG_AD = "/log/ad";
    /**
     * MainModel.showAd posts this to fetch the ad list for one ad position.
     */
    public static final String URL_AD_OBTAIN = "/ad/obtain";
    public static final String URL_PAY_CREATE = "/pay/create";
    public static final String URL_PAY_QUERY = "/pay/query";
    public static final String URL_PAY_SEND = "/pay/send_product";
    public static final String URL_GAME_DATA_UPLOAD = "/data/upload";
    public static final String URL_GAME_DATA_LIST = "/data/list";
    public static final String URL_SHOP_LOGIN = "/shop/login";
    public static final String URL_SHOP_ADD_MONEY = "/shop/add_money";
    public static final String URL_LOGIN_CODE = "/login/code";
    public static final String URL_LOGIN = "/login/login";
    public static final String URL_LOGIN_QUICK = "/login/quick";
    public static final String URL_LOGIN_REAL_NAME = "/login/real_name";
    public static final String URL_LOGIN_ONLINE = "/login/online";
}
