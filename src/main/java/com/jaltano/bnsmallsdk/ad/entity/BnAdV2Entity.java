/*
 * Serializable holder of an ad's params map; getParams returns the same map, not a copy.
 */
package com.jaltano.bnsmallsdk.ad.entity;

import java.io.Serializable;
import java.util.HashMap;

public class BnAdV2Entity implements Serializable {
    public HashMap<String, Object> params;

    public HashMap<String, Object> getParams() {
        return params;
    }
}
