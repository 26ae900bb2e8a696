/*
 * Ends the game grid's loading state without adding items, for a response that carries no game
 * list.
 */
package com.prirevo.gamepad.scenes;

final class EmptyListRunnable implements Runnable {
	final HotGameListScene owner;

	EmptyListRunnable(HotGameListScene owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.gameListView.finishLoading();
	}
}
