/*
 * Maps a fling on the pager scene to a single page step. Flings that are mostly vertical, or not
 * faster than 500 horizontally, are ignored.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public final class PageSwipeListener extends ActorGestureListener {
    final PagerScene scene;
    
    public PageSwipeListener(PagerScene scene){
    	this.scene = scene;
    }
    
    // a fast horizontal fling steps one page: 0 goes back, 1 goes forward
    @Override
    public final void fling(InputEvent event, float velocityX, float velocityY, int button) {
        // Example: velocityX -800 with velocityY 200 is horizontal, negative and over 500, so it
        // calls stepPage(1).
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX > 0) {
                if(Math.abs(velocityX) > 500f){
                	scene.stepPage(0);
                }
            } else {
            	if(Math.abs(velocityX) > 500f){
            		scene.stepPage(1);
            	}
            }
        }
    }

}
