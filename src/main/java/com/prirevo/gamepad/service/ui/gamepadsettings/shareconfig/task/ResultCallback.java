/*
 * Receives the integer result code of a finished server request.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

public interface ResultCallback {

    public void onResult(int result);

}
