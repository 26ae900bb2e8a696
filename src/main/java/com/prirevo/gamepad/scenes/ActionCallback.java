/*
 * Single-method callback that signals a finished action; PageLoadCallback implements it.
 */
package com.prirevo.gamepad.scenes;

public interface ActionCallback {
	void onComplete();
}
