package com.jaltano.bnsmallsdk.small;

/**
 * Server endpoint paths; BnHttpHelper puts the BN_SERVER_URL base in front of them.
 */
public class Constant {
    public static final String URL_LOG_COMMON = "/log/common";
    public static final String URL_LOG_AD = "/log/ad";
    public static final String URL_AD_OBTAIN = "/ad/obtain";
}
