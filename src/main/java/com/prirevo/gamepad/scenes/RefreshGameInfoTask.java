/*
 * Runnable posted by onPackageRemoved that sets the given game info on the scene's detail panel on
 * the render thread, skipping a null model.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.GameInfoModel;

final class RefreshGameInfoTask implements Runnable {
	  
	final GameDetailScene scene;
    final GameInfoModel model;
    
    RefreshGameInfoTask(GameDetailScene scene, GameInfoModel model){
    	this.scene = scene;
    	this.model = model;
    }

    @Override
    public final void run() {
    	if(model != null){
    		scene.detailView.setGameInfo(model);
    	}
    }
}
