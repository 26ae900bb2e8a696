/*
 * Reacts to a touch-down only when it lands on the bar's back arrow and a listener is set.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * A touch on the tab bar's back arrow confirms leaving the lists.
 */
final class OptionClickListener extends InputListener {
    final CategoryTabBar tabBar;

    OptionClickListener(CategoryTabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (tabBar.isBackArrowHit(x, y) && tabBar.listener != null) {
            tabBar.listener.onConfirm();
            return true;
        }
        // Returning false leaves touches outside the arrow, and touches with no listener set, to
        // other listeners.
        return false;
    }
}
