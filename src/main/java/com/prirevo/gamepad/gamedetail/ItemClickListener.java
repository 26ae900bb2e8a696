/*
 * Binds a fixed tab index to a touch-down handler on that tab's title.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * A touch on one tab title picks that tab.
 */
final class ItemClickListener extends InputListener {
    final CategoryTabBar tabBar;
    final int index;

    ItemClickListener(CategoryTabBar tabBar, int index) {
        this.tabBar = tabBar;
        this.index = index;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (tabBar.listener != null) {
            tabBar.listener.onItemSelected(index);
        }
        // Returns true even when no listener is set, so the touch is always consumed and later
        // touch events go to this actor.
        return true;
    }
}
