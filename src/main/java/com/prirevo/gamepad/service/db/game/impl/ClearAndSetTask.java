package com.prirevo.gamepad.service.db.game.impl;

/**
 * Task that resets the games, then applies a value.
 */
final class ClearAndSetTask implements Runnable {
	final GameManagerImpl manager;
	final int value;

	ClearAndSetTask(final GameManagerImpl m, final int v) {
		manager = m;
		value = v;
	}

	@Override
	public final void run() {
		// The reset must come first so the value is applied to the reset games.
		manager.resetGames();
		manager.applyValue(value);
	}
}
