/*
 * stopPolling queues this last; running it on the worker thread makes the take loop exit after
 * this job.
 */
package com.prirevo.gamepad.service.task.impl;

final class StopPollingRunnable implements Runnable {

    final QRCodePollingThread owner;

    StopPollingRunnable(QRCodePollingThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.running = false;
    }
}
