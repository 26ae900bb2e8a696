/*
 * Read-only view of which page a list layout shows and how many pages exist.
 */
package com.prirevo.gamepad.scenes.ui.layout;

/**
 * Paging state of a list layout.
 */
public interface PageInfo {
	int getCurrentPage();

	int getTotalPages();
}
