/*
 * Callback that receives the ID a remote client reports when it connects.
 */
package com.prirevo.gamepad.sdk.service;

public interface ClientStateListener {

    public void onConnected(String clientID);
}
