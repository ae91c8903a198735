/*
 * Looks up text and string ids by name through the inherited base UIManager. It returns "" or 0
 * while the BnSmallManager application context is still null.
 */
package com.jaltano.bnsmallsdk.utils;

import com.jaltano.bnsmallsdk.small.BnSmallManager;

/**
 * Resource lookups by name on the SDK's application context.
 */
public class UIManager extends com.jaltano.basecompose.utils.UIManager {

    public static String getText(String name) {
        if (BnSmallManager.getInstance().getApplicationContext() == null) {
            return "";
        }
        return getText(BnSmallManager.getInstance().getApplicationContext(), name);
    }

    /**
     * Returns a resource id rather than text; 0 also means there was no context.
     */
    public static int getString(String name) {
        if (BnSmallManager.getInstance().getApplicationContext() == null) {
            return 0;
        }
        return getString(BnSmallManager.getInstance().getApplicationContext(), name);
    }
}
