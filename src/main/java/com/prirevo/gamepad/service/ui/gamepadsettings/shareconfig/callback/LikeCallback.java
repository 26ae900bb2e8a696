/*
 * Receives the integer result of a like request once it completes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback;

public interface LikeCallback {

    public void onResult(int result);

}
