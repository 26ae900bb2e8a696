/*
 * Scrolls the switcher's adapter to the index held by the update task that created this task.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configview;

final class ConfigViewSelectTask implements Runnable {
    final ConfigViewUpdateTask owner;

    ConfigViewSelectTask(ConfigViewUpdateTask task) {
        owner = task;
    }

    @Override
    public final void run() {
        owner.owner.adapter.scrollToPosition(owner.index);
    }
}
