/*
 * Read polls once a second until the task's downloaded byte count covers the requested range, then
 * reads from the wrapped stream. UnzipThread calls markFinished to lift the wait for good and stop
 * to make a waiting read throw.
 */
package com.prirevo.gamepad.service.download;

import com.prirevo.gamepad.service.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream over a file that is still being downloaded: reads block until enough
 * bytes have been downloaded, unless the download is marked finished.
 */
final class ThrottledInputStream extends FilterInputStream {

    final DownloadTask2 task;

    /**
     * Bytes returned so far; it is compared with task.downloadedBytes to decide whether the next
     * read may proceed.
     */
    private volatile long totalRead;

    private volatile boolean finished;

    private volatile boolean running;

    private volatile long markedTotal;


    protected ThrottledInputStream(DownloadTask2 task, InputStream inputstream,
            boolean flag) {
        super(inputstream);
        totalRead = 0L;
        finished = false;
        running = true;
        markedTotal = 0L;

        this.task = task;
        // The flag lets a stream over an already complete file skip all waiting.
        finished = flag;
    }

    @Override
    public final int read(byte abyte0[], int i, int j) throws IOException {
        do {
            if (!running) {
                Logger.getInstance().error("WarpZipInputStream  check running false !");
                // Stop is checked before every wait, so a blocked read throws within about one
                // second of stop being called.
                throw task.new WarpZipStopException(" warp not running exception!");
            }
            // The full requested length must be downloaded, not just the bytes this read will
            // return: at totalRead 8192, a request for 16384 waits until downloadedBytes reaches
            // 24576.
            if (totalRead + j <= task.downloadedBytes || finished)
                break;
            try {
                Logger.getInstance().error("WarpZipInputStream  waiting byte!");
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
            }
        } while (true);
        int k = super.read(abyte0, i, j);
        totalRead = totalRead + (long) k;
        markedTotal = markedTotal + (long) k;
        return k;
    }

    public final void markFinished() {
        finished = true;
    }

    public final void stop() {
        running = false;
    }

    public final long getTotalRead() {
        return totalRead;
    }


    public final long getMarkedTotal() {
        return markedTotal;
    }
}
