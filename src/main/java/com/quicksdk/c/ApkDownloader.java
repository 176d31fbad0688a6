/*
 * Downloads an APK over HTTP on a background thread into a per-product directory and reports
 * progress to the caller's Handler as STATE_* message codes. The constructor chooses and creates
 * the save directory once. startDownload writes to a timestamp-named file and renames it to the
 * requested name only when the stream ends, so that name appears only for a completed download.
 * cancel sets a flag that the read loop checks after each written chunk. getDownloadedMb and
 * getTotalMb expose whole-megabyte counters that the worker thread updates, for the handler to
 * read when progress messages arrive.
 */
package com.quicksdk.c;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {

    private static final String LOG_TAG = "BaseLib U";

    private Activity activity;

    private Handler handler;

    /**
     * Blocks overlapping downloads: startDownload returns at once while it is true, and the
     * worker's finally block clears it.
     */
    private boolean isDownloading = false;

    public static final int STATE_START = 2;
    public static final int STATE_PROGRESS = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_FINISH = 5;
    public static final int STATE_CANCEL = 6;

    /**
     * Read by the worker loop after each chunk and reset to false once the cancel has been
     * handled.
     */
    private boolean cancelRequested = false;

    /**
     * Starts empty and holds the timestamp name of the latest download's temporary file;
     * deleteApkFile removes that name.
     */
    public String apkFileName = "";

    private String storageDir = "";

    private int totalSizeMb = 0;

    private int downloadedMb = 0;

    public ApkDownloader( Activity activity ,Handler handler ) {
        this.activity = activity;
        this.handler = handler;

        // Must follow the activity assignment, because prepareSaveDir falls back to
        // activity.getCacheDir().
        storageDir = prepareSaveDir();
    }

    public final void startDownload( final String downloadUrl ,final String apkName ) {
        if ( isDownloading ) return;
        isDownloading = true;

        new Thread() {
            @Override
            public final void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try
                {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Identity encoding asks for an uncompressed body so getContentLength matches
                    // the bytes written; an unknown length gives -1, and -1/1024/1024 is 0 in
                    // integer division.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    int length = conn.getContentLength();
                    // Integer division truncates: 1,500,000 bytes gives 1,500,000/1024/1024 = 1,
                    // and anything under 1 MiB gives 0.
                    totalSizeMb = (length / 1024 / 1024);
                    handler.sendMessage(handler.obtainMessage(STATE_START));

                    is = conn.getInputStream();

                    // A timestamp name keeps the partial file apart from apkName until the final
                    // rename.
                    apkFileName = System.currentTimeMillis() + ".apk";
                    File apkFile = new File(storageDir, apkFileName);
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte buf[] = new byte[512];
                    do
                    {
                        // read returns -1 at end of stream; the progress message is sent before
                        // that check, so one last STATE_PROGRESS precedes STATE_FINISH.
                        int numread = is.read(buf);
                        count += numread;

                        downloadedMb = (count / 1024 / 1024);
                        handler.sendMessage(handler.obtainMessage(STATE_PROGRESS));

                        if ( numread <= 0 )
                        {
                            apkFile.renameTo(new File(storageDir, apkName));
                            handler.sendEmptyMessage(STATE_FINISH);
                            break;
                        }

                        fos.write(buf, 0, numread);
                    } while ( !cancelRequested );

                    // Reached after a finished download or when the loop exits on cancel; only the
                    // cancel case deletes the temporary file and sends STATE_CANCEL.
                    if ( cancelRequested ) {
                        deleteApkFile();
                        cancelRequested = false;
                        handler.sendEmptyMessage(STATE_CANCEL);
                    }

                    // Closed here on the normal path; the finally block closes them again quietly,
                    // which does nothing for already-closed streams.
                    fos.close();
                    is.close();
                } catch ( Exception ex ) {
                    Log.e(LOG_TAG, "beginDownload ex");
                    ExUtils.printThrowableInfo(ex);

                    // The exception message is sent as the message's obj, then the partial
                    // temporary file is removed.
                    handler.sendMessage(handler.obtainMessage(STATE_ERROR, ex.getMessage()));
                    deleteApkFile();
                } finally {
                    closeQuietly(fos);
                    closeQuietly(is);
                    if ( conn != null ) conn.disconnect();
                    Log.d(LOG_TAG, "download finish");
                    // Cleared last, after every stream and the connection are closed, so a new
                    // download cannot start during cleanup.
                    isDownloading = false;
                }
            }
        }.start();
    }

    public final void cancel() {
        cancelRequested = true;
    }

    public final int getDownloadedMb() {
        return downloadedMb;
    }

    public final int getTotalMb() {
        return totalSizeMb;
    }

    /**
     * Swallows close errors so one failing close in finally cannot skip the steps after it.
     */
    private static void closeQuietly( Closeable closeable ) {
        try {
            if ( closeable != null ) closeable.close();
        } catch ( Exception ignored ) {
        }
    }

    private void deleteApkFile() {
        File file = new File(storageDir, apkFileName);

        // Before the first download apkFileName is "", which names storageDir itself.
        if ( file.isFile() ) {
            file.delete();
        }
    }

    /**
     * Uses external storage when it is mounted and the app cache directory otherwise; with product
     * code 123 on mounted storage the result is the external root plus /gameApk/123.
     */
    public final String prepareSaveDir() {
        String productCode = AppConfig.getInstance().getProductCode();
        String relativePath = "/gameApk/" + productCode;
        String absolutePath = "";

        String state = Environment.getExternalStorageState();
        if ( state.equals(Environment.MEDIA_MOUNTED) ) {
            absolutePath = Environment.getExternalStorageDirectory()
                    + relativePath;
        } else {
            absolutePath = activity.getCacheDir() + relativePath;
        }

        File destDir = new File(absolutePath);

        if ( !destDir.exists() ) {
            destDir.mkdirs();
        }
        Log.e("quicksdk","path:"+absolutePath);
        return absolutePath;
    }

}
