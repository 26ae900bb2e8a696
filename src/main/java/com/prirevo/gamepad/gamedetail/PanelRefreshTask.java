/*
 * When run, calls performActivityAction on the pageHost of the GameDetailPanel given to the
 * constructor.
 */
package com.prirevo.gamepad.gamedetail;

final class PanelRefreshTask implements Runnable {
    PanelRefreshTask(GameDetailPanel gameDetailPanel) {
        this.host = gameDetailPanel;
    }

    @Override
    public final void run() {
        this.host.pageHost.performActivityAction();
    }

    final GameDetailPanel host;
}
