/*
 * Starts a local HTTP server on a free port that serves 300 KiB of zero bytes at /game.apk. It
 * marks external storage as mounted, sets a product code, and starts ApkDownloader with a Handler
 * on the main looper. The handler counts progress messages and prints every other one, and it sets
 * done on any message other than start. A polling loop idles the looper until done or until its
 * rounds run out, then stops the server and prints the progress count and the saved file's size.
 */
package com.quicksdk.c;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.utility.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves a file on 127.0.0.1, downloads it with its own Handler, and prints each message and the
 * saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderExample {

    /**
     * Written by the handler and read by the polling loop; both run on the test thread, because
     * Robolectric's main looper only runs during idle.
     */
    private boolean done;

    @Test
    public void run() throws Exception {
        final byte[] apk = new byte[300 * 1024];
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the URL; backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The declared length is 307200 bytes, the array's size, so the client knows when the
            // body ends.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConfig.getInstance().setProductCode("1001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A one-element array lets the anonymous Handler change a counter held in this method,
        // since captured locals must be effectively final.
        final int[] progress = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ApkDownloader.STATE_PROGRESS) {
                    progress[0]++;
                    return;
                }
                System.out.println("message " + msg.what + (msg.obj == null ? "" : " " + msg.obj));
                // A start message leaves done false; any other non-progress message, whether
                // success or failure, ends the wait.
                done = msg.what != ApkDownloader.STATE_START;
            }
        };
        ApkDownloader downloader = new ApkDownloader(activity, handler);
        downloader.startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "game.apk");
        // At most 1000 rounds of 10 ms, about ten seconds; each idle runs the messages posted from
        // the download thread so far.
        for (int i = 0; i < 1000 && !done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        // File.length gives 0 if the download left no file there.
        File saved = new File(downloader.prepareSaveDir(), "game.apk");
        System.out.println(progress[0] + " progress messages; saved " + saved + " (" + saved.length() + " bytes)");
    }
}
