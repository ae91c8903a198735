/*
 * A singleton whose init creates the bn_queue folder under the app's internal files directory.
 */
package com.jaltano.bnsmallsdk.utils;

import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.io.File;

/**
 * The SDK's queue folder in the app's files dir.
 */
public class BnQueueFileManager {
    private static volatile BnQueueFileManager bnQueueFileManager;

    public static BnQueueFileManager getInstance() {
        if (bnQueueFileManager == null) {
            synchronized (BnQueueFileManager.class) {
                if (bnQueueFileManager == null) {
                    bnQueueFileManager = new BnQueueFileManager();
                }
            }
        }
        return bnQueueFileManager;
    }

    public void init() {
        // Needs BnSmallManager's application context to be set first. mkdirs also creates missing
        // parents, and an existing folder is left as it is.
        File dir = new File(BnSmallManager.getInstance().getApplicationContext().getFilesDir(), "bn_queue");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
