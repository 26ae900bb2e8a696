/*
 * Single-method callback that gives the listener the layout's PageInfo once paging is due.
 */
package com.prirevo.gamepad.scenes.ui.layout;

/**
 * Told when the focus reaches the last row of a list layout, so the next page can be fetched.
 */
public interface PageChangeListener {
	void onPageScroll(PageInfo info);
}
