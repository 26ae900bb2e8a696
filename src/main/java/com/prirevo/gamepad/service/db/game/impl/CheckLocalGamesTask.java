/*
 * Runs one local game check for GameManagerImpl. After prepareLocalGameCheck, it fetches the
 * server game list when the network is not UNAVAILABLE, keeps the online ones, and merges them
 * with installed games through updateUserGames. processFlag runs last and receives either the
 * result of updateUserGames or 0.
 */
package com.prirevo.gamepad.service.db.game.impl;

import android.content.Context;

import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.ReferenceStore;

import java.util.List;

final class CheckLocalGamesTask implements Runnable {
	final GameManagerImpl manager;

	CheckLocalGamesTask(final GameManagerImpl m) {
		manager = m;
	}

	@Override
	public final void run() {
		manager.prepareLocalGameCheck();
		int flag = 0;

		Context context = manager.context;
		NetworkState nwState = NetworkStateDetector.detectNetworkState();
		if(nwState != NetworkState.UNAVAILABLE) {
			List allGames = manager.getAllGamesFromServer();
			if(allGames.size() > 0) {
				List onlineGames = manager.selectOnlineGames(allGames);
				if(null != onlineGames && onlineGames.size() > 0) {
					List installedGames = manager.getAllInstalledGames();
					if(null != installedGames && installedGames.size() > 0) {
						flag = manager.updateUserGames(onlineGames, installedGames);
					}
				}
				// check_local_games is stored as true whenever the server list is non-empty, even
				// when no online or installed games led to an update.
				ReferenceStore.getInstance(manager.context).putBoolean("xiaoqireference", "check_local_games", true);
			}
			else {
				Logger.getInstance().error("can not found any user game");
			}
		}
		manager.processFlag(flag);
	}
}
