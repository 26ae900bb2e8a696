/*
 * Downloads one URL into savePath in byte ranges whose progress lives in a memory-mapped
 * savePath.cfg file, so a restarted task can resume from the saved ranges. start opens and
 * restores that file and creates a DownloadChunk. It can also start a SpeedMonitorThread and an
 * UnzipThread. allocateSegment hands out ranges of at most 300 KB, and the segment accessors read
 * and move each range's start and end. onComplete reports success once downloadedBytes reaches
 * fileLength, while finishChunk and cleanup tear down the monitor, the mapped buffers and the
 * connections. start and cleanup synchronize on lock, whereas onComplete and allocateSegment
 * synchronize on the task itself.
 */
package com.prirevo.gamepad.service.download;

import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public final class DownloadTask2 {

    /**
     * A raw ThreadLocal holding each thread's byte[] read buffer; getThreadBuffer casts it back.
     */
    static ThreadLocal threadBuffer = new ThreadLocal<>();
    private volatile boolean finished;
    DownloadManager manager;
    SpeedMonitorThread speedMonitor;
    URL originalUrl;
    URL currentUrl;
    String savePath;
    private File cfgFile;
    private FileChannel cfgChannel;
    /**
     * statusBuffer maps cfg bytes 0–7 and progressBuffer maps bytes 0–71 as nine longs, so the two
     * overlap. Status bytes 0–1 hold elapsed seconds and byte 7 holds the segment count, both
     * inside long 0. Long 2 is the allocated total, and segment i uses longs 2i+3 (start) and 2i+4
     * (end), which limits segments to indices 0 to 2.
     */
    ByteBuffer statusBuffer;
    LongBuffer progressBuffer;
    /**
     * allocatedBytes is the end of the highest range handed out. downloadedBytes is advanced by
     * SpeedMonitorThread.addBytes and compared with fileLength in onComplete.
     */
    long allocatedBytes;
    long downloadedBytes;
    boolean started;
    private long startTime;
    /**
     * Stays -1 until the length is known. While it is negative, allocateSegment hands out nothing,
     * because allocatedBytes (at least 0) is never below it.
     */
    long fileLength = -1L;
    /**
     * A raw list of DownloadChunk objects; segmentDone holds the matching done flags, indexed by
     * lastSegmentIndex.
     */
    List segments = new ArrayList<>(0);
    List<Boolean> segmentDone = new ArrayList<>(1);
    private volatile int lastSegmentIndex = -1;
    private final Object lock = new Object();
    volatile boolean stopped = false;
    /**
     * interruptPending makes cleanup set skipNext, and skipNext makes the next start return at
     * once and clear itself.
     */
    private boolean interruptPending = false;
    private boolean skipNext = false;
    ExtractCallback taskListener = null;
    private UnzipThread unzipThread = null;
    DownloadListener callback;
    ErrorCallback errorCallback = null;


    public DownloadTask2(final DownloadManager manager, final URL url,
            final String savePath, final DownloadListener callback) {
        this.manager = manager;
        this.originalUrl = url;
        this.currentUrl = url;
        this.savePath = savePath;
        this.callback = callback;
        this.taskListener = null;
        this.errorCallback = null;
        
    }

    /**
     * Runs under lock. The cfg file is opened only when initConfig is set, so a call with it false
     * relies on buffers from an earlier call. Any exception leaves exception true and passes the
     * chunk, which may still be null, to finishChunk, which tears down and calls onFinished.
     */
    public final void start(boolean initConfig, boolean startMonitor, boolean startUnzipThread) {
        Logger.getInstance().error(" DownloadTask2 runTask!!  ");
    
        synchronized (this.lock) {
            if (this.skipNext) {
                this.skipNext = false;
                return;
            }
    
            DownloadChunk downloadChunk = null;
            boolean exception = true;
            try {
    
                if (initConfig) {
                    this.cfgFile = new File(this.savePath + ".cfg");
                    RandomAccessFile cfgRaf = new RandomAccessFile(this.cfgFile, "rw");
                    this.cfgChannel = cfgRaf.getChannel();
                    // Mapping 72 bytes enlarges a shorter file to that size. The second map covers
                    // the same first 8 bytes, so a write through either buffer changes the same
                    // bytes.
                    this.progressBuffer = this.cfgChannel.map(FileChannel.MapMode.READ_WRITE, 0, 72).asLongBuffer();
                    this.statusBuffer = this.cfgChannel.map(FileChannel.MapMode.READ_WRITE, 0, 8);     
    
                    this.restoreProgress();
    
                }
    
                // Resuming counts everything up to the restored allocatedBytes as already
                // downloaded; on a new file both are 0.
                this.downloadedBytes = this.allocatedBytes;
                // The first call adds index 0; cleanup later sets this flag to true.
                this.segmentDone.add(++this.lastSegmentIndex, false);
    
                downloadChunk = new DownloadChunk(this, this.lastSegmentIndex);
                this.segments.add(downloadChunk);
                downloadChunk.startWithCheck(initConfig);
    
                startTime = System.currentTimeMillis();
    
                if (startUnzipThread) {
                    // finished is passed by value, so the thread sees only its state at this
                    // moment; later completion reaches it through setDownloadFinished.
                    unzipThread = new UnzipThread(this, finished);
                    unzipThread.start();
                }
    
                if (startMonitor) {
                    // The monitor is always built when requested but started only when a callback
                    // exists; cleanup stops it either way.
                    speedMonitor = new SpeedMonitorThread(this);
                    if (this.callback != null) {
                        this.speedMonitor.start();
                    }
                }
    
                this.interruptPending = false;
                this.started = true;
                
                exception = false;
            } catch (Exception e) {
                Logger.getInstance().logThrowable(e);
            }
    
            if (exception) {
                this.finishChunk(downloadChunk);
            }
        }
    }

    /**
     * Recomputes the allocated size from the saved segment ends.
     */
    private void restoreProgress() {
        long totalSize = 0;

        long savedSize = progressBuffer.get(2);
        // Example: a saved total of 600000 with count 3 and segment ends 307200, 921600 and 614400
        // gives 921600, which is written back to long 2. A saved total of zero or less leaves
        // allocatedBytes at 0.
        if (savedSize > 0) {

            int segmentCount = statusBuffer.get(7) & 0xff;
            for (int i = 0; i < segmentCount; ++i) {
                long segmentEnd = getSegmentEnd(i);
                if (totalSize < segmentEnd) {
                    totalSize = segmentEnd;
                }
            }

            if (totalSize != savedSize) {
                progressBuffer.put(2, totalSize);
            }
        }

        this.allocatedBytes = totalSize;
    }

    
    /**
     * Synchronized on the task, not on lock. It runs when forced, or when downloadedBytes equals
     * fileLength and the task is not yet finished. A zero length or a zero count returns without
     * setting finished, so a later call can still complete. Otherwise it tears down, marks the
     * task finished, reports final progress with total elapsed seconds, and tells any unzip thread
     * the download ended.
     */
    synchronized void onComplete(boolean forceFinish) {

        Logger.getInstance().logFormatted("on complete 1 mDownloadedBytes %d mFileLength %d force %b", downloadedBytes, fileLength, forceFinish);
        if (forceFinish || (!this.finished && downloadedBytes == fileLength)) {
            Logger.getInstance().error("on complete 2");
            if (this.fileLength == 0 || downloadedBytes == 0) {           
                return;
            }
            Logger.getInstance().error("on complete 3");
            this.cleanup();
            this.finished = true;
            this.started = false;
            if (this.callback != null) {

                try {
                	// cleanup may already have saved the time and reset startTime to 0, in which
                	// case this adds nothing. The mapped buffers stay readable after the channel
                	// is closed, so readElapsedTime still works.
                	this.saveElapsedTime();
                    Logger.getInstance().error("on complete 4");
                    this.callback.onProgress(downloadedBytes, fileLength, this.readElapsedTime());
                } catch (Exception e) {
                    Logger.getInstance().logThrowable(e);
                }                    
            }
            
            
            if (unzipThread != null) {
                Logger.getInstance().error("unzipFileThread is not null try setDownloadFinished ");
                unzipThread.setDownloadFinished();         
            } else {
                Logger.getInstance().error("unzipFileThread is null try setDownloadFinished ");
            }
        }
    }

    /**
     * Takes lock, which is reentrant, so finishChunk called from inside start can still enter
     * here.
     */
    private void cleanup() {
        
        final Object sync = this.lock;
        
        synchronized (sync) {
            if (this.speedMonitor != null) {
                this.speedMonitor.stopLoop();
                this.speedMonitor.interrupt();
                this.speedMonitor = null;
            }

            // Closing the channel does not invalidate the mapped buffers, and the clear calls
            // below only reset position and limit. The saved bytes remain, and absolute get and
            // put keep working.
            ChannelCloser.close(this.cfgChannel);

            if (this.progressBuffer != null) {
                ((Buffer) this.progressBuffer).clear();
            }

            if (this.statusBuffer != null) {
                ((Buffer) this.statusBuffer).clear();
            }

            if (this.lastSegmentIndex != -1) {
                this.segmentDone.set(this.lastSegmentIndex, true);
            }

            // Disconnecting is handed to TaskExecutor through ConnectionCloser rather than done on
            // this thread.
            if (this.segments != null ) {
            	if (this.segments.size() > 0) {
            		TaskExecutor.execute(new ConnectionCloser(this));
            	}
            	
            }

            // With an interrupt pending, the next start is skipped instead. Otherwise a started
            // task saves its elapsed time and is marked stopped.
            if (this.interruptPending) {
                this.skipNext = true;
            } else if (this.started) {
                this.started = false;
                saveElapsedTime();
                this.stopped = true;
                ChannelCloser.close(this.cfgChannel); 
            }
        }
    }

    /**
     * Adds whole seconds since startTime to the stored total, kept as a 16-bit big-endian value in
     * status bytes 0–1, so the total wraps past 65535. Example: 125 s stored plus a 4.7 s run
     * gives 129, written as 0x00 and 0x81. Runs shorter than a second are dropped. startTime is
     * reset to 0 so a second call adds nothing.
     */
    private void saveElapsedTime() {
        if (startTime > 0) {
            int elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            if (elapsedSeconds > 0) {
                elapsedSeconds += readElapsedTime();
                statusBuffer.put(0, (byte) (elapsedSeconds >> 8));
                statusBuffer.put(1, (byte) (elapsedSeconds));
            }
            startTime = 0;
        }
    }

    /**
     * A chunk that reports done returns at once. A non-null, unfinished chunk triggers cleanup and
     * stops the unzip thread. A null chunk, when start failed before creating one, skips that
     * teardown. In every remaining case, onFinished is called if the task is not finished.
     */
    void finishChunk(final DownloadChunk unfinishedChunk) {
        if (unfinishedChunk != null && unfinishedChunk.isDone()) return;
        
        if (unfinishedChunk != null) {
            this.cleanup();
            if (unzipThread != null) {             
                unzipThread.requestStop();
                unzipThread = null;
            }
        }

        if (this.callback != null && !this.finished) {
            if (unfinishedChunk != null) {
                unfinishedChunk.getError();
                this.callback.onFinished();
            } else {
                this.callback.onFinished();
            }
        }
    }


    /**
     * Gives segmentIdx the next range of at most 300 KB after allocatedBytes and records it in the
     * cfg file. Example: fileLength 1,000,000 and allocatedBytes 307200 give a length of 307200,
     * so longs 5 and 6 become 307200 and 614400, and long 2 becomes 614400. Once allocatedBytes
     * reaches fileLength it returns false and changes nothing. The min is at most 307200, so the
     * int cast cannot overflow.
     */
    synchronized boolean allocateSegment(final int segmentIdx) {
        int idx;

        if (this.allocatedBytes < this.fileLength) {
            int segmentLen = (int) Math.min(this.fileLength - this.allocatedBytes, 300 * 1024);

            idx = segmentIdx * 2 + 3;
            this.progressBuffer.put(idx, this.allocatedBytes);
            this.progressBuffer.put(idx + 1, this.allocatedBytes + segmentLen);
            this.allocatedBytes += segmentLen;
            this.progressBuffer.put(2, this.allocatedBytes);
            return true;
        }

        return false;
    }


    private int readElapsedTime() {
        // Rebuilds status bytes 0 and 1 as an unsigned 16-bit value; the masks stop sign
        // extension. Example: 0x01 and 0x2C give 300.
        return this.statusBuffer.get(0) << 8 & 0xff00 | this.statusBuffer.get(1) & 0xff;
    }

    public final int getSegmentCount() {
        // Masked to 0–255, though the mapping only holds ranges for segment indices 0 to 2.
        return this.statusBuffer.get(7) & 0xff;
    }

    final long getSegmentStart(final int segmentIdx) {
        // Offsets skip longs 0–2, so segment i starts at long 2i+3 and ends at long 2i+4.
        return this.progressBuffer.get(segmentIdx * 2 + 3);
    }

    final long getSegmentEnd(final int segmentIdx) {
        return this.progressBuffer.get(segmentIdx * 2 + 3 + 1);
    }

    final void setSegmentStart(final int segmentIdx, final long offset) {
        this.progressBuffer.put(segmentIdx * 2 + 3, offset);
    }

    final void setSegmentEnd(final int segmentIdx, final long offset) {
        this.progressBuffer.put(segmentIdx * 2 + 3 + 1, offset);
    }

    final void setSegmentCount(final int count) {
        // Stored in one byte, so counts above 255 wrap.
        this.statusBuffer.put(7, (byte) count);
    }

    /**
     * Called once the file length is known: sets the segment count and hands the later segments
     * their first ranges (segment 0 already holds the probe range).
     */
    final void doHookStart(final int count) {
        setSegmentCount(count);
        // Example: count 3, fileLength 500000 and 307200 already allocated give segment 1 the
        // range 307200–500000. Segment 2 gets nothing, because allocateSegment then returns false,
        // leaving its stored range unchanged.
        for (int i = 1; i < count; i++) {
            allocateSegment(i);
        }
    }

    /**
     * Per-thread 32 KB read buffer.
     */
    static byte[] getThreadBuffer() {
        // Each thread reuses its own array, so concurrent readers never share a buffer and none
        // needs locking.
        byte[] buffer = (byte[]) threadBuffer.get();
        if (buffer == null) {
            buffer = new byte[32768];
            threadBuffer.set(buffer);
        }
        return buffer;
    }

    /**
     * Start offset of the earliest unfinished segment, or the highest
     * segment start if every segment is finished.
     */
    final long getLowestPendingOffset() {
        // Example: ranges 0:(307200,307200), 1:(400000,614400) and 2:(614400,921600) skip the
        // finished segment 0 and return 400000. If every start equalled its end, the largest start
        // would be returned. A count of 0 returns -1.
        int segmentCount = getSegmentCount();
        long maxStart = -1L;
        long minPending = Long.MAX_VALUE;
        for (int i = 0; i < segmentCount; ++i) {
            long segmentStart = getSegmentStart(i);
            long segmentEnd = getSegmentEnd(i);
            if (segmentStart > maxStart) {
                maxStart = segmentStart;
            }
            if (segmentStart != segmentEnd && segmentStart < minPending) {
                minPending = segmentStart;
            }
        }
        return minPending == Long.MAX_VALUE ? maxStart : minPending;
    }

    public static class WrongStatusCodeException extends RuntimeException {
        private static final long serialVersionUID = 1993527299811166227L;
    }

    public static class ReachMaxRetryException extends RuntimeException {
        private static final long serialVersionUID = 8493035725274498348L;

        public ReachMaxRetryException(Throwable throwable) {
            super(throwable);
        }
    }

    static class UnexpectedStatusCodeException extends RuntimeException {
        private static final long serialVersionUID = -6537360708511199076L;
        /**
         * Carries the task it came from so a handler can reach it.
         */
        final DownloadTask2 task;

        UnexpectedStatusCodeException(DownloadTask2 task) {
            this.task = task;
        }
    }

    /**
     * An inner class, so each instance records the task that created it via DownloadTask2.this.
     */
    class WarpZipStopException extends IOException {
        private static final long serialVersionUID = 7501064166250530412L;
        final DownloadTask2 task;

        public WarpZipStopException(String detailMessage) {
            super(detailMessage);
            this.task = DownloadTask2.this;
        }
    }
}
