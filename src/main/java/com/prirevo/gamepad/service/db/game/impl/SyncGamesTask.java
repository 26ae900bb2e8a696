/*
 * Runs the same server-to-installed game merge as the local check, but without a result flag or a
 * stored preference. An UNAVAILABLE network or any empty list skips the remaining steps, yet
 * onSyncFinished is called at the end on each of these paths.
 */
package com.prirevo.gamepad.service.db.game.impl;

import android.content.Context;

import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;

import java.util.List;

final class SyncGamesTask implements Runnable {
	final GameManagerImpl manager;

	SyncGamesTask(final GameManagerImpl m) {
		manager = m;
	}

	@Override
	public final void run() {
		Context context = manager.context;
		if(NetworkStateDetector.detectNetworkState() != NetworkState.UNAVAILABLE) {
			List allGames = manager.getAllGamesFromServer();
			if(allGames.size() > 0) {
				List onlineGames = manager.selectOnlineGames(allGames);
				if(null != onlineGames && onlineGames.size() > 0) {
					List installedGames = manager.getAllInstalledGames();
					if(null != installedGames && installedGames.size() > 0) {
						manager.updateUserGames(onlineGames, installedGames);
					}
				}
			}
		}
		manager.onSyncFinished();
	}
}
