/*
 * Downloads a file to a local directory with resume support, and fetches images as bitmaps over
 * HTTP. downloadApk names the target file after the MD5 of the URL and asks the server to start
 * from the bytes already on disk. It streams the body into the file through a RandomAccessFile
 * while reporting start, completion and failure to a DownloadListener. The running Call is
 * registered with BnDownloadManager and removed when the download ends, fails or finds nothing to
 * read. stop flags the download and closes the shared stream and file so the background loop ends
 * without reporting, and resatrtDownload repeats the last request.
 */
package com.jaltano.bnsmallsdk.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.network.DownloadListener;
import com.jaltano.basecompose.utils.HashUtils;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.base.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.download.BnDownloadManager;
import com.jaltano.bnsmallsdk.small.download.OnDownloadPicCallback;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BnVideoModel extends BaseModel {
    private DownloadListener downloadListener;
    private String url;
    private String path;
    /**
     * Kept as fields, not locals, so stop() on another thread can close the stream and file the
     * callback is using.
     */
    InputStream is = null;
    RandomAccessFile randomAccessFile = null;
    private Call call;
    /**
     * Set by stop() so the response loop does not report complete or loadfail after a cancel.
     */
    private boolean isStop = false;

    public void downloadApk(final String url, final String path, final DownloadListener downloadListener) {
        this.url = url;
        this.path = path;
        this.downloadListener = downloadListener;
        isStop = false;
        // A one-element array lets the callback below change the start offset while the captured
        // variable stays final.
        final long[] startsPoints = {getFileStart(url)};
        // Resumes one byte before the end of the existing file, so the last stored byte is fetched
        // and rewritten. Example: 1000 bytes on disk give a start of 999, and an empty or missing
        // file gives 0.
        startsPoints[0] = getFileStart(url) > 0 ? getFileStart(url) - 1 : getFileStart(url);
        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        call = bnHttpHelper.download(url, downloadListener, startsPoints[0], new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.fail(-1, e.getMessage());
                BnDownloadManager.getInstance().removeDownload(url);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx responses go through onFailure, which reports -1 with the HTTP code as
                // the message and unregisters the URL.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                BnSmallManager smallManager = BnSmallManager.getInstance();
                Context context = smallManager.getContext();
                long total = response.body().contentLength();
                // OkHttp reports -1 for an unknown length, so only an explicit zero-length body
                // lands here. That is read as nothing left to fetch: an existing file is reported
                // complete, and otherwise the missing-path message is sent as a failure.
                if (total == 0) {
                    response.close();
                    File file = getFile(url);
                    if (file.exists()) {
                        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                    }else{
                        downloadListener.fail(-1, context.getResources().getString(UIManager.getString(context, BnR.string.bn_tips_cannot_find_filepath)));
                    }
                    BnDownloadManager.getInstance().removeDownload(url);
                    return;
                }
                // Without 206 the server ignored the range and sends the whole file.
                if (response.code() != 206) {
                    // Writing then restarts at offset 0, so the full body is written from the
                    // start of the file.
                    startsPoints[0] = 0;
                }
                // The reported size covers the whole file. With 999 bytes skipped and a 4001-byte
                // body, start receives 5000.
                downloadListener.start(total + startsPoints[0]);
                BufferedInputStream bis = null;
                is = null;
                randomAccessFile = null;
                byte[] bt = new byte[1024 * 16];
                try {
                    is = response.body().byteStream();
                    bis = new BufferedInputStream(is);
                    File file = getFile(url);
                    // Mode "rwd" makes each write of file content reach the storage device
                    // synchronously.
                    randomAccessFile = new RandomAccessFile(file, "rwd");
                    randomAccessFile.seek(startsPoints[0]);
                    int size;
                    while ((size = bis.read(bt)) != -1) {
                        randomAccessFile.write(bt, 0, size);
                    }
                    // After stop() closes the stream, the read loop either ends or throws, and
                    // isStop keeps both paths from reporting.
                    if (!isStop) {
                        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isStop) {
                        downloadListener.loadfail(e.getMessage());
                    }
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The URL is unregistered on every exit from the read, whether it completed,
                    // failed or was stopped.
                    BnDownloadManager.getInstance().removeDownload(url);
                }
            }
        });
        // Registration follows the request being handed to BnHttpHelper, so BnDownloadManager
        // holds the Call for this URL.
        BnDownloadManager.getInstance().saveDownload(url, call);
    }

    /**
     * 读取一张图片
     */
    public static void downloadPic(String url,final OnDownloadPicCallback onDownloadPicCallback){
        // Without a callback no request is made. Otherwise each outcome reports 1 and a bitmap on
        // success, or 0 and null.
        if(onDownloadPicCallback == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            onDownloadPicCallback.result(0, null);
            return;
        }
        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        // OkHttp runs these callbacks on its own worker threads, not on the caller's thread.
        bnHttpHelper.httpget(url, null).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadPicCallback.result(0, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                if(response.code() != 200){
                    response.close();
                    onDownloadPicCallback.result(0, null);
                    return;
                }
                // A missing body counts as zero length, while an unknown length of -1 still goes
                // on to decoding.
                long total = response.body() == null ? 0 : response.body().contentLength();
                if (total == 0) {
                    response.close();
                    onDownloadPicCallback.result(0, null);
                    return;
                }
                try {
                    is = response.body().byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        onDownloadPicCallback.result(1, bitmap);
                    }else{
                        onDownloadPicCallback.result(0, null);
                    }
                } catch (Exception e) {
                    onDownloadPicCallback.result(0, null);
                    SmallLog.show("BnVideoModel", "load pic error " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        });
    }


    /**
     * Only meaningful after downloadApk has stored url, path and listener. The bytes already
     * written make it resume near the end of the file.
     */
    public void resatrtDownload(){
        downloadApk(url, path, downloadListener);
    }

    public void stop(){
        this.isStop = true;
        try {
            //取消下载并关闭流
            SmallLog.show("BnVideoModel", "download close");
            // The Call is cleared after cancelling, so a second stop skips the cancel but closes
            // the stream and file again.
            if(call != null && !call.isCanceled()){
                call.cancel();
                call = null;
            }
            if(is != null){
                is.close();
            }
            if(randomAccessFile != null){
                randomAccessFile.close();
            }
        }catch (Exception e){
            SmallLog.show("BnVideoModel", "download close error " + e.getMessage());
            e.printStackTrace();
        }
    }

    //获取该文件以便进行断点续传
    private File getFile(String url) {
        // Creates the target directory on demand; getFileStart builds the same path without
        // creating anything.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = HashUtils.md5(url);
        return new File(path, fileName);
    }

    public long getFileStart(String url){
        try {
            String filePath = path + "/" + HashUtils.md5(url);
            File file = new File(filePath);
            if(!file.exists()){
                return 0;
            }
            // The current file length becomes the resume offset after downloadApk subtracts one.
            // Any error counts as nothing downloaded.
            return file.length();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }
}
