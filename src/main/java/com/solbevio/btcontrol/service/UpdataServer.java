/*
 * Runs an app-update download as a started service. onStartCommand checks the intent and passes
 * the work to a new thread. download streams the file into the cache directory and updates a
 * progress notification as it goes. A flag makes a second start return at once while a download is
 * running. On success the notification is removed and an install intent is fired; on an I/O error
 * the notification becomes a dismissible failure message. In both cases the worker stops the
 * service when it finishes.
 */
package com.solbevio.btcontrol.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.FileUtil;
import com.solbevio.mode.json.JsonAppUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new app version (extra "JsonAppUpdateInfo"; extra "titleId" names the
 * notification) with a progress notification, then hands the file to the package installer.
 * A start while a download runs is ignored.
 */
public class UpdataServer extends Service {

    private static final int NOTIFY_ID = 0x5550;
    /**
     * Set before the worker thread starts and checked first in onStartCommand.
     */
    private boolean mDownloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mDownloading) {
            return START_NOT_STICKY;
        }
        // A null intent or a missing extra stops the service at once and posts no notification.
        final JsonAppUpdateInfo info = intent == null ? null : (JsonAppUpdateInfo) intent.getSerializableExtra("JsonAppUpdateInfo");
        if (info == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mDownloading = true;
        // Falls back to the app name when the caller passes no title resource.
        final int titleId = intent.getIntExtra("titleId", R.string.appName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(info, titleId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(JsonAppUpdateInfo info, int titleId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(getString(titleId) + " " + info.getVersion())
                .setContentText(getString(R.string.update_downloading))
                .setOngoing(true);
        File file = new File(getCacheDir(), "update.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starts at -1 so the first chunk always posts a notification, even at 0 %.
                int shown = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With a known length, say 3,000,000 bytes, 1,500,000 bytes done gives
                    // 1,500,000*100/3,000,000 = 50. done is a long, so done*100 cannot overflow on
                    // large files. An unknown length (-1) gives 0 and an indeterminate bar.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes: at most 101 notifications for a
                    // known length and one for an unknown length, instead of one per buffer.
                    if (percent != shown) {
                        shown = percent;
                        builder.setProgress(100, percent, total <= 0);
                        manager.notify(NOTIFY_ID, builder.build());
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            manager.cancel(NOTIFY_ID);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // The file sits in the app's private cache, so it is handed over as a URI, and the
            // read-grant flag below lets the installer open it.
            install.setDataAndType(FileUtil.getUriForFile(this, file), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (IOException e) {
            builder.setOngoing(false).setProgress(0, 0, false).setContentText(getString(R.string.update_failed));
            manager.notify(NOTIFY_ID, builder.build());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after both success and failure, and ends the service from the worker thread.
            stopSelf();
        }
    }
}
