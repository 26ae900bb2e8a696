/*
 * Refreshes focus in the hot-game grid, which it reaches through the populator's owner, once the
 * first item's page reports completion.
 */
package com.prirevo.gamepad.scenes;

final class PageLoadCallback implements ActionCallback {
	final GameListPopulator populator;

	PageLoadCallback(GameListPopulator populator) {
		this.populator = populator;
	}

	@Override
	public final void onComplete() {
		populator.owner.gameListView.refreshFocus();
	}
}
