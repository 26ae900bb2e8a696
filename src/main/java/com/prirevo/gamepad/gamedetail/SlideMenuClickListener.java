/*
 * Handles clicks on the menu: it reads the clicked entry's Integer user object, marks that entry
 * and reports it to the listener, then always hides the menu. Without a listener, a click only
 * hides the menu.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevo.gamepad.scenes.SceneManager;

final class SlideMenuClickListener extends ClickListener {
    final SlideMenu owner;

    SlideMenuClickListener(SlideMenu slideMenu) {
        owner = slideMenu;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        if (owner.listener != null) {
            SceneManager.playClickSound();
            int index = (Integer) event.getTarget().getUserObject();
            owner.select(index);
            owner.listener.onItemSelected(index);
        }
        owner.hide();
    }
}
