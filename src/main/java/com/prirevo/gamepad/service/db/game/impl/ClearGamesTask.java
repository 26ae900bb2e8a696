/*
 * Runnable that calls clearGames on the manager given at construction.
 */
package com.prirevo.gamepad.service.db.game.impl;

final class ClearGamesTask implements Runnable {
	final GameManagerImpl manager;

	ClearGamesTask(final GameManagerImpl m) {
		manager = m;
	}

	@Override
	public final void run() {
		manager.clearGames();
	}
}
