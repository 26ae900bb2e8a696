/*
 * Drains chunks from a ring buffer and writes each one at its own file offset in a random-access
 * output file, then reports per-worker progress and adds to the byte count. The file and its
 * parent directories are created on the first pass of work. The loop ends when an empty poll
 * follows a stopped pipe or a stop request. The output is closed in the finally block and again by
 * cleanUp.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import com.prirevo.gamepad.service.fastdown.workers.ringbuffer.RingBuffer;
import com.prirevo.gamepad.service.fastdown.workers.ringbuffer.SlotSnapshot;
import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 磁盘写入线程。
 */
public final class DiskWriteWorker extends DownloadWorker {
    private RingBuffer pipe = null;
    private RandomAccessFile output = null;
    /**
     * Scratch array of 256 KiB handed to poll; the returned slot gives the offset and length of
     * the chunk's bytes inside it.
     */
    private final byte[] buffer = new byte[1024 * 256];
    private final String filePath;
    private ProgressListener progressListener;

    public DiskWriteWorker(RingBuffer pipe, String filePath,
                           WorkerListener listener,
                           ProgressListener progressListener) {
        super(-99, listener);
        this.pipe = pipe;
        this.filePath = filePath;
        this.progressListener = progressListener;
    }

    public int getType() {
        return 2;
    }

    protected void prepare() {
    }

    public final void work() throws IOException {
        try {
            // closeOutput sets output back to null in the finally block, so every call to work
            // reopens the file.
            if (output == null) {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                // Mode "rw" keeps existing content, so chunks written earlier at other offsets
                // survive a reopen.
                output = new RandomAccessFile(file, "rw");
            }

            while (true) {
                // An empty poll ends the loop only when the pipe had stopped before it (the last
                // chunks come before the stop) or a stop is requested. Otherwise it polls again.
                boolean stopped = pipe.isStopped();
                SlotSnapshot slot = pipe.poll(buffer);
                if (slot == null) {
                    if (stopped) {
                        Logger.getInstance().error(" mpipe is finished break!");
                        return;
                    }
                    if(stopRequested){
                        Logger.getInstance().error(" write disk thread is not running break and will be stop !");
                        return;
                    }
                    continue;
                }
                // Each slot carries an absolute file position, so chunks need not arrive in file
                // order.
                output.seek(slot.getPosition());
                output.write(buffer, slot.getBufferOffset(), slot.getLength());
                // Progress is the chunk's end offset for that worker: position 1000 with length
                // 500 reports 1500.
                progressListener.onProgress(slot.getWorkerNo(), slot.getPosition() + slot.getLength());
                addDownloadedBytes(slot.getLength());
            }
        } finally {
            closeOutput();
        }
    }

    public final void cleanUp() {
        closeOutput();
    }

    protected final void onKill() {
    }

    /**
     * A failed close is only logged, and output is still reset so a second call does nothing.
     */
    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (Exception ex) {
                Logger.getInstance().logThrowable(ex);
            } finally {
                output = null;
            }
        }
    }
}
