/*
 * Stand-in for the DataDroid library (not served by any registry): the service that runs the
 * requests, written from the app's callers (DataRequestService, RequestManager).
 */
package com.prirevo.gamepad.thirdparty.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each start intent carries a Request ("request") and a ResultReceiver ("receiver"). The request
 * runs on a pool of a() threads through the operation a(type); the receiver gets code 0 with the
 * result bundle, or -1 when the request failed (a ConnectionException or another fault).
 */
public abstract class RequestService extends Service {

    public static final String EXTRA_REQUEST = "com.prirevo.gamepad.thirdparty.datadroid.request";
    public static final String EXTRA_RECEIVER = "com.prirevo.gamepad.thirdparty.datadroid.receiver";
    public static final int SUCCESS = 0;
    public static final int ERROR = -1;

    private ExecutorService executor;

    /** The number of requests run at once. */
    protected abstract int a();

    /** The operation serving requests of this type. */
    public abstract d a(int type);

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(a());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final Request request = intent.getParcelableExtra(EXTRA_REQUEST);
            final ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        receiver.send(SUCCESS, a(request.getRequestType()).a(RequestService.this, request));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        // Every failure gives -1 with a null bundle here, while DataDroid puts the
                        // error type and status code in the bundle.
                        receiver.send(ERROR, null);
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
