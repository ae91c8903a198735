package com.dranorix.security.sig1core;

import com.jaltano.bnsmallsdk.utils.UIManager;

public final class R {
    public static final class string {
        public static final int app_name = UIManager.getString("app_name");
    }
}
