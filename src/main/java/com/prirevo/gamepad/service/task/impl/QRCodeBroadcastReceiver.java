/*
 * Passes each received broadcast to its QRCodePollingThread, which turns the intent's extras into
 * a polling job on the thread's queue.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class QRCodeBroadcastReceiver extends BroadcastReceiver {
    final QRCodePollingThread owner;

    QRCodeBroadcastReceiver(QRCodePollingThread owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.handleBroadcast(intent);
    }
}
