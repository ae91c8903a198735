package com.jaltano.bnsmallsdk.share.entity;

/**
 * One entry of the share dialog: 0 WeChat, 1 moments, 2 QQ, 3 QZone.
 */
public class ShareViewEntity {
    public String name;
    public int type;
}
