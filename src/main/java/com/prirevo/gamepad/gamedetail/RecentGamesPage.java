/*
 * Scroll page of recently played games, with type 0. It empties its carousel and refills it
 * through RecentGamesStarter on construction and on each loadRecentGames call.
 */
package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.scenes.SceneManager;

public final class RecentGamesPage extends ScrollPage {

    public RecentGamesPage(SceneManager host) {
        super(host);
        loadRecentGames();
    }

    public final void loadRecentGames() {
        list.clearItems();
        host.runOnUiThread(new RecentGamesStarter(this));
    }

    @Override
    public final int getType() {
        return 0;
    }
}
