/*
 * Wraps each request in an Intent to DataRequestService together with a ResultReceiver bound to
 * the main looper, then starts the service. The service's result code picks which listener
 * callback runs: a(Bundle) for SUCCESS and E() for anything else.
 */
package com.prirevo.gamepad.data.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.prirevo.gamepad.data.service.DataRequestService;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;
import com.prirevo.gamepad.thirdparty.datadroid.service.RequestService;

/**
 * Hands the hall's data requests to DataRequestService. The listener gets the result bundle, or
 * E() on a failed request, on the main thread; a null listener gets nothing.
 */
public final class RequestManager {

    private final Context context;
    /**
     * Bound to the main looper, so onReceiveResult runs on the main thread whatever thread called
     * a().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestManager(Context context) {
        this.context = context;
    }

    public static RequestManager create(Context context) {
        // Keeps the application context, so a manager made from an activity does not hold on to
        // that activity.
        return new RequestManager(context.getApplicationContext());
    }

    public final void a(Request request, final d listener) {
        Intent intent = new Intent(context, DataRequestService.class);
        intent.putExtra(RequestService.EXTRA_REQUEST, request);
        intent.putExtra(RequestService.EXTRA_RECEIVER, new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A null listener is only checked when the result arrives; the request is still
                // sent and runs.
                if (listener == null) {
                    return;
                }
                // Any code other than SUCCESS goes to E(), and no result data is passed on in that
                // case.
                if (resultCode == RequestService.SUCCESS) {
                    listener.a(resultData);
                } else {
                    listener.E();
                }
            }
        });
        // Each call builds its own receiver, so concurrent requests never share a listener.
        context.startService(intent);
    }

    public final void execute(Request request, d listener) {
        a(request, listener);
    }
}
