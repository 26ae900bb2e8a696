/*
 * Receives a result code and optional message from an asynchronous user-info update.
 */
package com.prirevo.gamepad.service.userinfo.manager;

public abstract interface ResultCallback
{
    public abstract void onResult(int result, String msg);
}
