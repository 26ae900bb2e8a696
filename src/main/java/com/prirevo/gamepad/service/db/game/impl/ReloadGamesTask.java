/*
 * Runnable that calls reloadGames on the manager given at construction.
 */
package com.prirevo.gamepad.service.db.game.impl;

final class ReloadGamesTask implements Runnable {

	final GameManagerImpl manager;

	ReloadGamesTask(final GameManagerImpl m) {
		manager = m;
	}

	@Override
	public final void run() {
		manager.reloadGames();
	}
}
