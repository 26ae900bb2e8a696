/*
 * Declares a game list service tied to one cache name, gamemanager. getGames is marked cacheable
 * under key mygamelist for 5 * 60 = 300 seconds, and refreshGames, updateGame and isInstalled are
 * each marked to evict every entry of that cache.
 */
package com.prirevo.gamepad.service.db.game;

import android.content.Context;

import com.prirevo.gamepad.service.cache.CacheEvict;
import com.prirevo.gamepad.service.cache.Cacheable;
import com.prirevo.gamepad.service.db.game.model.GameModel;

public interface GameManager {

	public void init(final Context context);

	public void release();

	@Cacheable(cacheName = "gamemanager", key = "mygamelist", expireSeconds = 5 * 60)
	public GameModel[] getGames();

	@CacheEvict(cacheName = "gamemanager", allEntries = true)
	public void refreshGames();

	@CacheEvict(cacheName = "gamemanager", allEntries = true)
	public boolean updateGame(final String gamePlayPkg, final int gamePlayMaxVersion, final boolean isHardWareFilter);

	@CacheEvict(cacheName = "gamemanager", allEntries = true)
	public boolean isInstalled(final String packageName);

}
