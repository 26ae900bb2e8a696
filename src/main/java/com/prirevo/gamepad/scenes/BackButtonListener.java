/*
 * Turns any touch on the actor it is attached to into a Back action on its screen.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BackButtonListener extends InputListener {
    final BaseScreen screen;

    BackButtonListener(BaseScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        screen.onBackPressed();
        // Returning true claims the touch, so libGDX also sends the matching touchUp and drags to
        // this listener.
        return true;
    }
}
