/*
 * Starts a RecentGamesTask for its page; loadRecentGames passes it to host.runOnUiThread.
 */
package com.prirevo.gamepad.gamedetail;

final class RecentGamesStarter implements Runnable {
    final RecentGamesPage owner;

    RecentGamesStarter(RecentGamesPage page) {
        owner = page;
    }

    @Override
    public final void run() {
        new RecentGamesTask(owner).execute(new Void[0]);
    }
}
