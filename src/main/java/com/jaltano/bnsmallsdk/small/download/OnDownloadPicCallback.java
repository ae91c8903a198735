/*
 * Callback for a picture download: a result code and the Bitmap.
 */
package com.jaltano.bnsmallsdk.small.download;

import android.graphics.Bitmap;

public interface OnDownloadPicCallback {
    void result(int code, Bitmap bitmap);
}
