/*
 * Two callbacks: a picked tab index, and a confirmation with no argument.
 */
package com.prirevo.gamepad.gamedetail;

/**
 * Told by CategoryTabBar when a tab is picked, or the back arrow confirms leaving.
 */
public interface ItemActionListener {
	void onItemSelected(int index);

	void onConfirm();
}
