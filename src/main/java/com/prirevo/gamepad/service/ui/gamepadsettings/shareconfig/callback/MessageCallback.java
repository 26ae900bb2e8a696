/*
 * Receives a single string message when an asynchronous operation reports back.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback;

public interface MessageCallback {

    public void onMessage(String msg);

}
