package com.telmenia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Updates the game by downloading a new APK into the app's own storage and opening the system
 * installer. One download at a time; a paused one goes on with an HTTP Range request.
 */
public class UpdateAPK {
    private static final String TAG = "UpdateAPK";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static UpdateAPK instance;

    private Context mContext;
    private String mUrl;
    private String mTitle;
    private volatile boolean mDownloading = false;
    private volatile boolean mDidDownload = false;
    private volatile boolean mPaused = false;
    private volatile int mProgress = 0;
    private boolean mWifiOnly = false;
    private boolean mSilentDownload = false;

    public static UpdateAPK getInstance() {
        if (instance == null) instance = new UpdateAPK();
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Stops a running transfer; what arrived stays for resumeDownload.
     */
    public void onDestroy() {
        pauseDownload();
    }

    public boolean isSupportUpdate() {
        return true;
    }

    public boolean isDidDownload() {
        return mDidDownload;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public int getCurProgress() {
        return mProgress;
    }

    public void setWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
    }

    public void setSilentDownload(boolean silentDownload) {
        mSilentDownload = silentDownload;
    }

    public boolean isSilentDownload() {
        return mSilentDownload;
    }

    /**
     * Starts a fresh download of url on a background thread. With Wi-Fi only set and no Wi-Fi it
     * does not start, but resumeDownload can start it later.
     */
    public synchronized void downloadUpdate(String url, String title) {
        if (mDownloading) return;
        mUrl = url;
        mTitle = title;
        mDidDownload = false;
        mProgress = 0;
        getPartFile(url, title).delete();
        start();
    }

    /**
     * The running transfer stops after its current chunk.
     */
    public void pauseDownload() {
        mPaused = true;
    }

    public synchronized void resumeDownload() {
        if (mDownloading) {
            // Paused but the transfer has not stopped yet: let it go on.
            mPaused = false;
            return;
        }
        if (mDidDownload || mUrl == null) return;
        start();
    }

    /**
     * Opens the installer for the downloaded file; does nothing when none is downloaded.
     */
    public void installUpdate() {
        if (!mDidDownload) return;
        File apk = getApkFile(mUrl, mTitle);
        if (!apk.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI: MyApplication's VM policy lets it through.
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The finished file's path, or "" while it is not downloaded whole.
     */
    public String getDownloadedPath(String url, String title) {
        File apk = getApkFile(url, title);
        return apk.exists() ? apk.getAbsolutePath() : "";
    }

    private boolean isWifiBlocked() {
        return mWifiOnly && JNI.device_getApnType() != JNI.NETWORK_WIFI;
    }

    /**
     * Ends the transfer when it was paused or Wi-Fi is required and gone.
     */
    private synchronized boolean stopRequested() {
        if (!mPaused && !isWifiBlocked()) return false;
        mDownloading = false;
        return true;
    }

    private void start() {
        if (isWifiBlocked()) {
            Log.i(TAG, "wifi only, download not started");
            return;
        }
        mPaused = false;
        mDownloading = true;
        final String url = mUrl;
        final String title = mTitle;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, title);
            }
        }, TAG).start();
    }

    private void download(String url, String title) {
        File part = getPartFile(url, title);
        HttpURLConnection conn = null;
        try {
            long done = part.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) conn.setRequestProperty("Range", "bytes=" + done + "-");
            int code = conn.getResponseCode();
            boolean append = (code == HttpURLConnection.HTTP_PARTIAL);
            if (code != HttpURLConnection.HTTP_OK && !append) {
                Log.e(TAG, "download failed => http " + code);
                mDownloading = false;
                return;
            }
            // A server that ignores Range sends the whole file again.
            if (!append) done = 0;
            long length = conn.getContentLengthLong();
            long total = (length < 0) ? -1 : done + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part, append);
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) mProgress = (int) (done * 100 / total);
                    if ((total <= 0 || done < total) && stopRequested()) {
                        Log.i(TAG, "download paused at " + done);
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            File apk = getApkFile(url, title);
            apk.delete();
            part.renameTo(apk);
            mProgress = 100;
            mDidDownload = true;
            mDownloading = false;
            Log.i(TAG, "download done => " + apk.getAbsolutePath());
            if (!mSilentDownload) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        installUpdate();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
            mDownloading = false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Named from the title, or from the last part of the URL when the title is empty.
     */
    private File getApkFile(String url, String title) {
        String name = title;
        if (name == null || name.isEmpty()) {
            name = Uri.parse(url).getLastPathSegment();
            if (name == null || name.isEmpty()) name = "update";
        }
        if (!name.endsWith(".apk")) name = name + ".apk";
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private File getPartFile(String url, String title) {
        return new File(getApkFile(url, title).getPath() + ".part");
    }
}
