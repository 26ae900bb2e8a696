/*
 * Handles taps on the game detail scene. Every touch first calls showAppSwitch, and a tap acts
 * only when no drag is under way.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class DetailClickListener extends InputListener {
	
	final GameDetailScene scene;
    
    DetailClickListener(GameDetailScene scene){
    	this.scene = scene;
    }
    
    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
    	
    	scene.sceneManager.showAppSwitch();
        if (!scene.dragging) {
            int index = scene.detailView.findItemIndexAt(x, y);
            if (index >= 0) {
                // Only a tap on the item that already has focus counts, and only item 0 has
                // actions: its header starts the download and its footer refreshes.
                if (index == scene.detailView.getFocusIndex()) {
                    if (index == 0) {
                        if (scene.detailView.hitTestHeader(x, y)) {
                            scene.detailView.onDownloadClick();
                        } else if (scene.detailView.hitTestFooter(x, y)) {
                            scene.detailView.postRefresh();
                        }
                    }
                }
            }
        }
        // Returns true for every touch, including touches that trigger nothing.
        return true;
    }
}
