/*
 * Copies cached user info into the home screen and shows its nickname on the user card; the cache
 * must return non-null info.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;

final class UserInfoUpdater implements Runnable {
	final HomeScreen owner;

	UserInfoUpdater(HomeScreen homeScreen) {
		owner = homeScreen;
	}

	@Override
	public final void run() {
		owner.userInfo = UserInfoCache.getInstance().getUserInfo();
		owner.userCard.setName(owner.userInfo.getNickname());
	}
}
