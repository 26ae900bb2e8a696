/*
 * Turns on swiping across the pager's pages once a drag has moved at least 300 units on some axis,
 * with the horizontal part the larger. It turns swiping off when the drag ends.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

final class PageDragListener extends DragListener {
    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;
    final PagerScene scene;
    
    PageDragListener(PagerScene scene){
    	this.scene = scene;
    }
    
    @Override
    public final void dragStart(InputEvent event, float x, float y, int pointer) {
        downX = x;
        downY = y;
    }

    @Override
    public final void drag(InputEvent event, float x, float y, int pointer) {
        // Returns while both deltas stay under 300. Example: dx 500 with dy 100 goes on.
        deltaX = x - downX;
        deltaY = y - downY;
        if (Math.abs(deltaX) < 300
                && Math.abs(deltaY) < 300) {
            return;
        }
        // Once swiping is on, later vertical movement does not turn it off; only dragStop does.
        // Example: dx 400 with dy 350 turns it on, while dx 350 with dy 400 does not.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            scene.setSwipeEnabled(true);
        }
    }

    @Override
    public final void dragStop(InputEvent event, float x, float y, int pointer) {
        scene.setSwipeEnabled(false);
    }

}
