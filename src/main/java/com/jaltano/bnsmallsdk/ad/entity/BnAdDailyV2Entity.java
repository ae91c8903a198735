package com.jaltano.bnsmallsdk.ad.entity;

import java.util.HashMap;

/**
 * Report of one ad's use; extra holds the last error.
 */
public class BnAdDailyV2Entity {
    public String adpos_id;
    public int adunion;
    public int type;
    public String adunionad;
    public HashMap<String, String> extra;
}
