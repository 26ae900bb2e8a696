/*
 * A low-priority thread that counts downloaded bytes in three 2-second slots. addBytes adds each
 * read both to the current slot and to the task's downloadedBytes. Every 2 seconds, the loop moves
 * historyIndex forward by elapsed time until it reaches 2. After that, each tick shifts the slots
 * left, so they cover the latest three intervals. stopLoop ends the loop after the current sleep.
 */
package com.prirevo.gamepad.service.download;

import android.os.SystemClock;

final class SpeedMonitorThread extends Thread {
    final DownloadTask2 task;
    private boolean running = true;
    private boolean paused = false;
    private long[] byteHistory = new long[3];
    private int historyIndex = 0;
   
    public SpeedMonitorThread(final DownloadTask2 task) {
        this.task = task;
        this.setName(SpeedMonitorThread.class.getSimpleName());
    }

    final void pause() {
        this.paused = true;
    }

    final void unpause() {
        this.paused = false;
    }

    final void stopLoop() {
        this.running = false;
    }

    public final void run() {
        Thread.currentThread().setPriority(MIN_PRIORITY);

        long startTime = System.currentTimeMillis();
        while (this.running) {
            try {
                // SystemClock.sleep ignores interrupts, so the interrupt sent by cleanup does not
                // cut this wait short; stopLoop takes effect at the next check.
                SystemClock.sleep(2000L);
                if (paused || task.downloadedBytes <= 0) {
                    continue;
                }
                // Once the third slot is in use, each tick drops the oldest slot and clears the
                // newest. Locking on this keeps addBytes from adding while the slots move.
                if (historyIndex == 2) {
                    synchronized(this) {
                        for (int j = 0; j < historyIndex; ++j) {
                            byteHistory[j] = byteHistory[j+1];
                        }
                        byteHistory[2] = 0L;
                    }
                }
                else {
                    for (int j = 0; j <= historyIndex; ++j) {
                        byteHistory[j] += 0;
                    }
                    
                    // Example: about 2 s in gives index 1, and about 4 s gives index 2, after
                    // which only shifting happens.
                    long timespan = System.currentTimeMillis() - startTime;
                    if (timespan >= 6000L) {
                        historyIndex = 2;
                    } else historyIndex = (int)(timespan / 2000L);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized with the shift, so a count never lands in a slot mid-move. It also advances
     * task.downloadedBytes, which onComplete compares with fileLength.
     */
    final synchronized void addBytes(final int bytesdownloaded) {
        byteHistory[historyIndex] += bytesdownloaded;
        task.downloadedBytes += bytesdownloaded;
    }
}
