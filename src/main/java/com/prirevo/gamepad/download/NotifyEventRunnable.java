/*
 * Carries an event type and Bundle from DownloadNotifier.postEvent onto the main looper, where run
 * hands them unchanged to handleEvent.
 */
package com.prirevo.gamepad.download;

import android.os.Bundle;

final class NotifyEventRunnable implements Runnable {
    final DownloadNotifier notifier;
    final Bundle data;
    final int type;

    NotifyEventRunnable(DownloadNotifier notifier, int type, Bundle data) {
        super();
        this.notifier = notifier;
        this.type = type;
        this.data = data;
    }

    @Override
    public final void run() {
        // handleEvent is protected, which this same-package class can reach.
        this.notifier.handleEvent(this.type, this.data);
    }
}
