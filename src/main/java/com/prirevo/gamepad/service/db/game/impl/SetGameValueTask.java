/*
 * Runnable that reloads the manager's games before applying its stored value with setGameValue.
 */
package com.prirevo.gamepad.service.db.game.impl;

final class SetGameValueTask implements Runnable {
	final GameManagerImpl manager;
	final int value;

	SetGameValueTask(final GameManagerImpl m, final int v) {
		manager = m;
		value = v;
	}

	@Override
	public final void run() {
		manager.reloadGames();
		manager.setGameValue(value);
	}
}
