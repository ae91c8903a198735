/*
 * Holds the Builder's settings for one download, which download() carries out. An empty url fails
 * at once, and a package named by setPackName that is already installed is launched instead.
 * Otherwise BnVideoModel.downloadApk fetches the file into path. Each progress event first updates
 * one notification, keyed by the url's hash, and is then re-posted to the main looper before it
 * reaches OnDownloadListener. On success the listener hears complete and startInstall before the
 * file goes to the installer. Fail and loadfail only clear the notification and pass the error on.
 */
package com.jaltano.bnsmallsdk.small.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.basecompose.network.DownloadListener;
import com.jaltano.basecompose.utils.SmallLog;
import com.jaltano.bnsmallsdk.BnR;
import com.jaltano.bnsmallsdk.ad.BnVideoModel;
import com.jaltano.bnsmallsdk.utils.UIManager;

import java.io.File;

/**
 * Downloads an app's package into a folder, with a progress notification, then hands it to the
 * package installer; an app already installed is opened instead. Listener calls run on the main
 * looper.
 */
public class BnDownloadHelper {
    /**
     * One channel id is shared by every download; on API 26 and up, download creates the channel
     * before the first notice.
     */
    private static final String CHANNEL_ID = "bn_download";
    private final Context context;
    private final boolean showNotice;
    private final Bitmap largeIcon;
    private final String title;
    private final String url;
    private final OnDownloadListener listener;
    private final String packName;
    private final String path;
    /**
     * Every listener call goes through this handler, so the game gets them on the main thread
     * whatever thread downloadApk reports on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private BnDownloadHelper(Builder builder) {
        context = builder.context;
        showNotice = builder.showNotice;
        largeIcon = builder.largeIcon;
        title = builder.title;
        url = builder.url;
        listener = builder.listener;
        packName = builder.packName;
        path = builder.path;
    }

    public static class Builder {
        private final Context context;
        private boolean showNotice;
        private Bitmap largeIcon;
        private String title;
        private String url;
        private OnDownloadListener listener;
        private String packName;
        private String path;

        /**
         * Only the context is required; showNotice defaults to false and every other setting to
         * null.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /** Only one kind of download is made, so the type changes nothing. */
        public Builder setDownloadType(int downloadType) {
            return this;
        }

        /**
         * The notice shows only when show is true. A null largeIcon is skipped, and title becomes
         * the notification title.
         */
        public Builder setNotice(boolean show, Bitmap largeIcon, String title) {
            this.showNotice = show;
            this.largeIcon = largeIcon;
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setOnDownloadListener(OnDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPackName(String packName) {
            this.packName = packName;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public BnDownloadHelper build() {
            return new BnDownloadHelper(this);
        }
    }

    public void download() {
        if (TextUtils.isEmpty(url)) {
            // An empty url is reported through the listener on the main thread rather than thrown,
            // and nothing else runs.
            main.post(() -> listener.fail(-1, UIManager.getText(context, BnR.string.bn_get_download_url_error)));
            return;
        }
        if (!TextUtils.isEmpty(packName)) {
            // This returns null when the package is not installed or has no launcher activity; in
            // that case the download goes ahead.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (launch != null) {
                // NEW_TASK lets a non-Activity context start the launch.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
                main.post(listener::openApp);
                return;
            }
        }
        // The channel is made before the first notice, because on API 26 and up a notification
        // needs an existing channel. Creating it again with the same id does not duplicate it.
        if (showNotice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, UIManager.getText(context, BnR.string.bn_video_app_download),
                            NotificationManager.IMPORTANCE_LOW));
        }
        // The same url always gives the same id. Two downloads of one url therefore update and
        // cancel a single notification entry.
        final int noticeId = url.hashCode();
        new BnVideoModel().downloadApk(url, path, new DownloadListener() {
            @Override
            public void start(long total) {
                // The notice is updated on the callback's own thread, and only the listener call
                // is posted to the main thread.
                notice(noticeId, 0);
                main.post(() -> listener.start(total));
            }

            @Override
            public void loading(int progress) {
                notice(noticeId, progress);
                main.post(() -> listener.loading(progress));
            }

            @Override
            public void complete(String filePath) {
                // The progress entry is removed before installing, so the ongoing notice does not
                // stay behind.
                cancelNotice(noticeId);
                main.post(() -> {
                    listener.complete(filePath);
                    // Inside this one main-thread post the order is complete, then startInstall,
                    // then install. installError may follow if starting the installer throws.
                    listener.startInstall();
                    install(filePath);
                });
            }

            @Override
            public void fail(int code, String msg) {
                cancelNotice(noticeId);
                main.post(() -> listener.fail(code, msg));
            }

            @Override
            public void loadfail(String msg) {
                cancelNotice(noticeId);
                main.post(() -> listener.loadfail(msg));
            }
        });
    }

    private void install(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path becomes a file Uri. Any exception from starting the activity is caught,
            // logged and passed to installError instead of escaping.
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            SmallLog.show("BnDownloadHelper", "install error " + e.getMessage());
            listener.installError(e.getMessage());
        }
    }

    private void notice(int noticeId, int progress) {
        if (!showNotice) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel form of the builder needs API 26; older versions use the plain constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setProgress(100, progress, false)
                .setOngoing(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        nm.notify(noticeId, builder.build());
    }

    private void cancelNotice(int noticeId) {
        // Cancels only when notices were on, matching notice.
        if (showNotice) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(noticeId);
        }
    }

    /**
     * A normal run calls start, then loading, then one of complete, fail or loadfail. openApp
     * replaces all of these when the app is already installed.
     */
    public interface OnDownloadListener {
        void start(long totalLength);

        void loading(int progress);

        void fail(int statusCode, String responseString);

        void loadfail(String responseString);

        void openApp();

        void complete(String filePath);

        void close();

        void startInstall();

        void installError(String errMsg);

        void startAgain();

        void stop();
    }
}
