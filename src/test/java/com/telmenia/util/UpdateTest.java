/*
 * Tests of the JNI update downloader against a local HTTP server. The server serves 100,000 seeded
 * random bytes as /game.apk, honours an open-ended Range header and answers 404 for any other
 * path. It records each request's Range header and can hold back the second half of the body
 * behind a latch, which lets a test pause mid-download and then check that the resume asks for the
 * rest from a byte offset. The tests cover a silent download followed by an install, a pause and
 * resume, an HTTP error, and waiting on a mobile network when Wi-Fi only is set.
 */
package com.telmenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.telmenia.demo.AppActivity;
import com.telmenia.demo.GameTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Filled from Random(1) before each test, so the content is the same on every run; downloaded
     * files are compared with it byte for byte.
     */
    private static final byte[] APK = new byte[100_000];
    /**
     * The Range header of each request in arrival order, or "null" when absent; server threads add
     * to it while the test reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * A count of 0 lets the server send whole bodies, and a test swaps in a count of 1 to hold
     * back the second half until countDown.
     */
    private CountDownLatch gate = new CountDownLatch(0);
    private HttpServer server;
    private String base;
    private AppActivity game;

    @Before
    public void setUp() throws IOException {
        new Random(1).nextBytes(APK);
        // Serves APK with Range; the second half waits for the gate.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Recorded before the path check, so requests answered with 404 are counted too.
            ranges.add(String.valueOf(range));
            if (!ex.getRequestURI().getPath().equals("/game.apk")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            // Every non-digit is removed, so "bytes=50000-" gives 50000; only the start of an open
            // range is expected here.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and the remaining byte count as its length, so a request
            // from 50000 declares 50000 bytes.
            ex.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // The pause point is the middle, 50000, unless the request starts past it: from
                // 60000 the half is 60000 and nothing is written before the wait.
                int half = Math.max(from, APK.length / 2);
                out.write(APK, from, half - from);
                out.flush();
                // Returns at once with the default latch, and otherwise blocks until the test
                // counts the latch down.
                gate.await();
                out.write(APK, half, APK.length - half);
            } catch (IOException | InterruptedException e) {
                // the client stopped reading
            }
        });
        // A thread pool lets a resumed request be served while an earlier handler is still blocked
        // on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        game = GameTest.startGame();
        // Wi-Fi only is switched off so that downloads start on whatever network Robolectric
        // reports; only the Wi-Fi test turns it back on.
        JNI.update_setWifiOnly(false);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void waitDone() {
        // Runs queued work until the downloader reports it is no longer busy, and fails the test
        // if idleUntil returns false.
        assertTrue(GameTest.idleUntil(() -> !JNI.update_isDownloading()));
    }

    private Intent nextStarted() {
        // The next activity intent the application started, or null if none has been started since
        // the last read.
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    @Test
    public void silentDownloadCompletesThenInstalls() throws IOException {
        JNI.update_setSilentDownload(true);
        assertTrue(JNI.update_download(base + "game.apk", "new"));
        waitDone();
        assertTrue(JNI.update_isDidDownload());
        assertEquals(100, JNI.update_getCurProgress());
        String path = JNI.update_getDownloadedPath(base + "game.apk", "new");
        assertArrayEquals(APK, Files.readAllBytes(new File(path).toPath()));
        // A silent download does not start the installer by itself; update_install has to ask for
        // it.
        assertNull(nextStarted());

        JNI.update_install();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(path)), install.getData());
    }

    @Test
    public void pausedDownloadResumesWithRange() throws IOException {
        JNI.update_setSilentDownload(false);
        gate = new CountDownLatch(1);
        JNI.update_download(base + "game.apk", "");
        // Waits until some bytes have arrived, while the server is parked at the latch with the
        // first half sent.
        assertTrue(GameTest.idleUntil(() -> JNI.update_getCurProgress() > 0));
        JNI.update_pauseDownload();
        // Counting the latch down after the pause releases the blocked server thread so that it
        // can end.
        gate.countDown();
        waitDone();
        assertFalse(JNI.update_isDidDownload());
        // A paused download is not marked as downloaded, and its progress stays below 100.
        assertTrue(JNI.update_getCurProgress() < 100);

        JNI.update_resumeDownload();
        waitDone();
        String path = JNI.update_getDownloadedPath(base + "game.apk", "");
        assertArrayEquals(APK, Files.readAllBytes(new File(path).toPath()));
        // The first request had no Range, and the resume asks from a positive offset, so the part
        // already fetched is kept.
        assertEquals("null", ranges.get(0));
        assertTrue(ranges.get(1).matches("bytes=[1-9]\\d*-"));
        // Without silent mode, the installer intent starts on its own once the download ends and
        // the queued work has run.
        GameTest.idle();
        assertEquals(Uri.fromFile(new File(path)), nextStarted().getData());
    }

    @Test
    public void httpErrorEndsNotDownloaded() {
        JNI.update_download(base + "missing.apk", "missing");
        waitDone();
        assertFalse(JNI.update_isDidDownload());
        // A failed download gives an empty path, and installing then starts nothing.
        assertEquals("", JNI.update_getDownloadedPath(base + "missing.apk", "missing"));
        JNI.update_install();
        assertNull(nextStarted());
    }

    @Test
    public void wifiOnlyWaitsOnMobile() {
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        // The active network is reported as a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        JNI.update_setWifiOnly(true);
        JNI.update_download(base + "game.apk", "wifi");
        // With Wi-Fi only set on a mobile network, no download starts and no request reaches the
        // server.
        assertFalse(JNI.update_isDownloading());
        assertTrue(ranges.isEmpty());
    }
}
