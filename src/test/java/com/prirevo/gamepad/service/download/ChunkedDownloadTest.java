/*
 * Tests DownloadManager's chunked downloads against ApiServer's file route: a whole file, a
 * missing file, and a resume from a saved progress map. Each test gives createTask a URL, a target
 * path and a Result, then waits on the Result's latch. The test treats the call that releases the
 * latch as the final report. Downloaded bytes are compared with the server's copy under DATA_DIR.
 * The progress map sits beside the target as a .cfg file of big-endian longs.
 */
package com.prirevo.gamepad.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ApiServer;

/** The chunked downloader against the API stand-in's file route (served with Range). */
@RunWith(RobolectricTestRunner.class)
public class ChunkedDownloadTest {
    private static final String APK_URL = "http://api.example:8020/files/update/prirevo.apk";
    private static ApiServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Waits for the listener: the completion report (done, total) or onFinished (failure). */
    private static final class Result implements DownloadListener {
        /**
         * One count, so whichever of onProgress or onFinished comes first releases the waiting
         * test.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Stays -1 unless onProgress runs, so a failed download leaves total at -1, as the
         * missing-file test checks.
         */
        volatile long done = -1;
        volatile long total = -1;
        volatile boolean failed;

        @Override
        public void onProgress(long downloadSize, long total, int speedPerSecond) {
            this.done = downloadSize;
            this.total = total;
            latch.countDown();
        }

        @Override
        public void onFinished() {
            failed = true;
            latch.countDown();
        }
    }

    @Test
    public void fileArrivesInThreeRangesAndCompletionReportsItsLength() throws Exception {
        File target = new File(tmp.getRoot(), "prirevo.apk");
        Result result = new Result();
        new DownloadManager().createTask(APK_URL, target.getPath(), result);

        // A timeout fails the test instead of hanging it, and the 60 s allow for three ranged
        // requests.
        assertTrue(result.latch.await(60, TimeUnit.SECONDS));
        assertFalse(result.failed);
        byte[] expected = Files.readAllBytes(new File(ApiServer.DATA_DIR, "files/update/prirevo.apk").toPath());
        assertEquals(expected.length, result.total);
        assertEquals(expected.length, result.done);
        assertArrayEquals(expected, Files.readAllBytes(target.toPath()));
        // the progress map: byte 7 = segment count, long 1 = file length
        try (RandomAccessFile cfg = new RandomAccessFile(target.getPath() + ".cfg", "r")) {
            // Byte 7 is the low byte of the first big-endian long, so reading it gives the segment
            // count 3 while the count is under 256. readLong then reads the second long.
            cfg.seek(7);
            assertEquals(3, cfg.read());
            assertEquals(expected.length, cfg.readLong());
        }
    }

    @Test
    public void missingFileEndsWithOnFinishedAfterRetries() throws Exception {
        File target = new File(tmp.getRoot(), "missing.apk");
        Result result = new Result();
        // The server has no such file, so every attempt fails, onFinished ends the download, and
        // total stays -1.
        new DownloadManager().createTask("http://api.example:8020/files/update/missing.apk", target.getPath(), result);

        assertTrue(result.latch.await(60, TimeUnit.SECONDS));
        assertTrue(result.failed);
        assertEquals(-1, result.total);
    }

    @Test
    public void interruptedDownloadFetchesOnlyWhatItsProgressMapLacks() throws Exception {
        byte[] expected = Files.readAllBytes(new File(ApiServer.DATA_DIR, "files/update/prirevo.apk").toPath());
        int length = expected.length;
        File target = new File(tmp.getRoot(), "prirevo.apk");
        // an earlier run: segments [0,100K) [100K,400K) [400K,end), of which 0..50K and
        // 100K..200K arrived (marked here with 'x', which a refetch would overwrite)
        byte[] partial = new byte[length];
        // Bytes outside the arrived ranges stay zero, so a resume that skipped a missing range
        // would leave zeros where server bytes belong.
        java.util.Arrays.fill(partial, 0, 50 * 1024, (byte) 'x');
        java.util.Arrays.fill(partial, 100 * 1024, 200 * 1024, (byte) 'x');
        Files.write(target.toPath(), partial);
        try (RandomAccessFile cfg = new RandomAccessFile(target.getPath() + ".cfg", "rw")) {
            // After the count and two length values, the pairs 50K..100K, 200K..400K and
            // 400K..length are the ranges still missing from each segment.
            long[] map = {3, length, length, 50 * 1024, 100 * 1024, 200 * 1024, 400 * 1024, 400 * 1024, length};
            for (long value : map) {
                cfg.writeLong(value);
            }
        }

        Result result = new Result();
        new DownloadManager().createTask(APK_URL, target.getPath(), result);

        assertTrue(result.latch.await(60, TimeUnit.SECONDS));
        assertFalse(result.failed);
        assertEquals(length, result.done);
        // The expected file is the server's bytes everywhere except the two arrived ranges. Those
        // keep their x marks because the resume must not fetch them again.
        byte[] merged = expected.clone();
        java.util.Arrays.fill(merged, 0, 50 * 1024, (byte) 'x');
        java.util.Arrays.fill(merged, 100 * 1024, 200 * 1024, (byte) 'x');
        assertArrayEquals(merged, Files.readAllBytes(target.toPath()));
    }
}
