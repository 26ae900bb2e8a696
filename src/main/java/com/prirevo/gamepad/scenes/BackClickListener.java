/*
 * Calls the screen's onBackPressed only when isBackArrowHit accepts the touch point. Every touch
 * is consumed, whether or not it hit the arrow.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class BackClickListener extends InputListener {
    final BaseScreen screen;

    BackClickListener(BaseScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

        if (screen.isBackArrowHit(x, y))
            screen.onBackPressed();
        return true;
    }
}
