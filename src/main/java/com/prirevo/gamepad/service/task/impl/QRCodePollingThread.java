/*
 * Single worker thread that runs queued Runnables one at a time, fed by a broadcast receiver that
 * the constructor registers. Each broadcast carrying QR code extras becomes a
 * QRCodeConfigRunnable, so a queued job starts only after the current job's polling loop has
 * exited. stopPolling unregisters from EventDispatcher and from the receiver, clears the polling
 * flag, then queues a StopPollingRunnable that ends the run loop. The fields qrCodeNum, gameId,
 * name, polling and running are shared with those Runnables.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class QRCodePollingThread extends Thread implements EventSubscriber {
    Context context;

    private LinkedBlockingQueue queue = new LinkedBlockingQueue();

    String qrCodeNum = "";

    /**
     * Written from the receiver thread and from the thread that calls stopPolling, and read by the
     * running job, hence volatile.
     */
    volatile boolean polling = false;

    /**
     * Only StopPollingRunnable clears this, on this thread, so every job queued before the stop
     * request still runs.
     */
    volatile boolean running = false;

    /**
     * The event types this subscriber reports to EventDispatcher: only STOP_CHECK_CONFIG.
     */
    private final List configResults = new LinkedList() {
        private static final long serialVersionUID = 1L;
        {
            add(EventType.STOP_CHECK_CONFIG);
        }
    };
    protected String gameId;
    protected String name;
    private BroadcastReceiver receiver = new QRCodeBroadcastReceiver(this);

    public QRCodePollingThread(Context context) {
        this.context = context;
        IntentFilter itf = new IntentFilter();
        itf.addAction("com.prirevo.gamepad.qrcodesend.broadcast");
        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.receiver, itf, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.receiver, itf);
        }
        this.running = true;
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public final void run() {
        try {
            // take blocks until a job arrives, so running is checked only between jobs; an
            // interrupt while waiting ends the thread.
            while (this.running) {
                ((Runnable) this.queue.take()).run();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected final void handleBroadcast(Intent intent) {
        String qrCodeNum = intent.getStringExtra("qrCodeNum");
        String gameId = intent.getStringExtra("gameId");
        String name = intent.getStringExtra("name");

        try {
            this.queue.put(new QRCodeConfigRunnable(this, qrCodeNum, gameId, name));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void stopPolling() {
        EventDispatcher.getInstance().unregister(this);
        this.context.unregisterReceiver(this.receiver);
        try {
            this.polling = false;
            // The stop request queues behind any pending jobs, and the cleared polling flag makes
            // each of those jobs exit at its next check.
            this.queue.put(new StopPollingRunnable(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMessage(EventMessage message) {
    }

    @Override
    public final List getActionTypes() {
        return null;
    }

    @Override
    public final Object handleAction(ActionType actionType, Object... obj) {
        return null;
    }

    @Override
    public final List getEventTypes() {
        return this.configResults;
    }

    @Override
    public final boolean equals(Object obj) {
        return true;
    }
}
