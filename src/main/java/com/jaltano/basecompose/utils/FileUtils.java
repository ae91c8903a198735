package com.jaltano.basecompose.utils;

import android.os.Environment;

public class FileUtils {
    /**
     * External storage path + "/" + dirName; the folder is not created here.
     */
    public static String getSDCardPath(String dirName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dirName;
    }
}
