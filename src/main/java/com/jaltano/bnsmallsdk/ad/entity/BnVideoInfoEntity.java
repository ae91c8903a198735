/*
 * Describes an own ad's cover, video, jump type and target, and the advertised app's title, icon
 * and package; its fields have getters only.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.io.Serializable;

/**
 * What an own ad shows and where its button leads.
 */
public class BnVideoInfoEntity implements Serializable {
    /**
     * No code here sets these fields, so each getter returns null until the object is filled from
     * outside.
     */
    private String cover;
    private String video_url;
    private String jump_type;
    private String jump_url;
    private String app_title;
    private String app_icon;
    private String package_name;

    public String getCover() {
        return cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getApp_title() {
        return app_title;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getPackage_name() {
        return package_name;
    }
}
