/*
 * Tests ApkDownloader against a JDK HttpServer on a local port that serves a 100 KiB body. A
 * main-looper Handler records every message except progress, and the tests compare that list, the
 * saved file and the save folder. awaitEnd treats each "download finish" log line under the tag
 * "BaseLib U" as the end of the download thread, then idles the main looper so the queued messages
 * are delivered. The slow endpoint and the release latch hold a transfer half-done so that cancel
 * can be tested. tearDown opens the latch before stopping the server, so a blocked handler thread
 * ends.
 */
package com.quicksdk.c;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.utility.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {

    /**
     * Only the length, 102400 bytes, is ever checked, never the content.
     */
    private static final byte[] APK = new byte[100 * 1024];

    private HttpServer server;
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Object> messages = new ArrayList<>();
    private ApkDownloader downloader;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port, which url reads back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        // Sends a first part, then waits for the test before the rest.
        server.createContext("/slow.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first 4096 bytes are flushed so the client is already receiving when this
                // handler blocks.
                out.write(APK, 0, 4096);
                out.flush();
                // The result of await is ignored, so after 5 s the rest is written even if the
                // test never opens the latch.
                release.await(5, TimeUnit.SECONDS);
                out.write(APK, 4096, APK.length - 4096);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // This product code gives the "gameApk/1001" folder that saveDir and the cache-dir test
        // expect.
        AppConfig.getInstance().setProductCode("1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private ApkDownloader downloader() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Progress messages are skipped because their count depends on how the body
                // arrives in chunks. Other messages become what, or "what obj", so an error shows
                // as STATE_ERROR plus a space and its text.
                if (msg.what != ApkDownloader.STATE_PROGRESS) {
                    messages.add(msg.obj == null ? msg.what : msg.what + " " + msg.obj);
                }
            }
        };
        // Kept in a field so a test can call cancel or start again on this same instance.
        downloader = new ApkDownloader(activity, handler);
        return downloader;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Delivers messages until the download thread has finished. */
    private void awaitEnd() throws InterruptedException {
        // The count is taken first so that a finish line from an earlier download in the same test
        // does not end this wait. The loop waits at most 500 × 10 ms = 5 s.
        int ends = finished();
        for (int i = 0; i < 500 && finished() == ends; i++) {
            Thread.sleep(10);
        }
        // Gives the thread time to post its last message after the log line, before the looper
        // runs the queue.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int finished() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseLib U")) {
            count += "download finish".equals(item.msg) ? 1 : 0;
        }
        return count;
    }

    private File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), "gameApk/1001");
    }

    @Test
    public void downloadsIntoTheProductFolderUnderTheGivenName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloader().startDownload(url("/game.apk"), "game.apk");
        awaitEnd();
        assertEquals(Arrays.asList(ApkDownloader.STATE_START, ApkDownloader.STATE_FINISH), messages);
        assertEquals(APK.length, new File(saveDir(), "game.apk").length());
        assertEquals(1, saveDir().list().length);
    }

    @Test
    public void withoutExternalStorageTheCacheDirIsUsed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(activity.getCacheDir() + "/gameApk/1001", downloader().prepareSaveDir());
    }

    @Test
    public void aRefusedDownloadPostsErrorLeavesNoFileAndTheNextOneWorks() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int port;
        // The socket is bound and closed only to learn a free port, so that nothing listens there
        // and the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        downloader().startDownload("http://127.0.0.1:" + port + "/game.apk", "game.apk");
        awaitEnd();
        assertEquals(1, messages.size());
        assertTrue(String.valueOf(messages.get(0)).startsWith(ApkDownloader.STATE_ERROR + " "));
        // The failed attempt leaves no file, partial or empty, in the folder.
        assertEquals(0, saveDir().list().length);
        messages.clear();
        // Shows that the same downloader still works after an error.
        downloader.startDownload(url("/game.apk"), "game.apk");
        awaitEnd();
        assertEquals(Arrays.asList(ApkDownloader.STATE_START, ApkDownloader.STATE_FINISH), messages);
    }

    @Test
    public void cancelPostsCancelAndDeletesThePartialFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloader().startDownload(url("/slow.apk"), "game.apk");
        // Waits up to 5 s for the file to appear, meaning the transfer is under way while the
        // server is blocked.
        for (int i = 0; i < 500 && saveDir().list().length == 0; i++) {
            Thread.sleep(10);
        }
        downloader.cancel();
        // Opened only after cancel, so the cancel lands mid-transfer.
        release.countDown();
        awaitEnd();
        assertEquals(Arrays.asList(ApkDownloader.STATE_START, ApkDownloader.STATE_CANCEL), messages);
        assertEquals(0, saveDir().list().length);
        assertFalse(new File(saveDir(), "game.apk").exists());
    }
}
