/*
 * Submits a key and type to the server's check call and hands its integer result to the
 * ResultCallback when one is set.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

import com.prirevo.gamepad.service.net.PadConfigApi;

public final class ReportTask implements Runnable {

    private ResultCallback listener;
    private String key;
    /**
     * Passed to the server unchanged.
     */
    private int type;

    public ReportTask(ResultCallback listener, String key, int type) {
        this.listener = listener;
        this.key = key;
        this.type = type;
    }

    @Override
    public final void run() {
        int result = PadConfigApi.checkShareConfig(key, type);
        if (listener != null) {
            listener.onResult(result);
        }
    }

}
