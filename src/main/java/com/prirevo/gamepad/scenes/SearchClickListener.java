package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touch handler for the search button.
 */
final class SearchClickListener extends InputListener {
    final SearchScene scene;

    SearchClickListener(SearchScene scene) {
        this.scene = scene;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // A hit on the title bar's back arrow returns to the hall, any other touch starts the search
        if (scene.isBackArrowHit(x - 20.0F, y)) {
            scene.sceneManager.showHall();
        }
        else {
            // The search runs with the keyword as it stands, which is null if nothing was typed or
            // picked.
            scene.sceneManager.runOnUiThread(new HideKeyboardRunnable(this));
            scene.sceneManager.showSearchResult(scene.keyword);
        }
        return true;
    }
}
