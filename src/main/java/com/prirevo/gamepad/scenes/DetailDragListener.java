/*
 * Drags the detail panel sideways with the finger and shares state with GameDetailScene. While
 * dragging is set, tap actions are blocked. smoothScrolling stays off during the drag, so update()
 * does not pull the panel back.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

final class DetailDragListener extends DragListener {
    private float startX;
    private float startOffset;
    final GameDetailScene scene;
    
    DetailDragListener(GameDetailScene scene){
    	this.scene = scene;
    }
    
    @Override
    public final void drag(InputEvent event, float x, float y, int pointer) {
        // Example: a drag that starts at x 100 with the panel at -300 and reaches x 160 puts the
        // panel at -240.
        float delta = x - startX;
        scene.detailView.setX(delta + startOffset);
        
        scene.detailView.focusFirstEnabledItem();
        scene.scrollOffset = -scene.detailView.getFocusOffset();
    }

    @Override
    public final void dragStart(InputEvent event, float x, float y, int pointer) {
        scene.dragging = true;
        startX = x;
        startOffset = scene.detailView.getX();
        scene.smoothScrolling = false;
    }

    @Override
    public final void dragStop(InputEvent event, float x, float y, int pointer) {
        // Only a rightward drag moves the focus back. Turning smoothScrolling on again then lets
        // update() ease the panel to the new scrollOffset.
        if (x - startX > 0) {
            scene.detailView.focusPrevious();
            scene.scrollOffset = -scene.detailView.getFocusOffset();
        }
        scene.dragging = false;
        scene.smoothScrolling = true;
    }
}
