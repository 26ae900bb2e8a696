/*
 * Runnable posted from the detail request's success callback that sets the loaded game info on the
 * scene's detail panel, doing nothing for a null model.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.GameInfoModel;

final class SetGameInfoTask implements Runnable {
    final GameDetailScene scene;
    final GameInfoModel model;
    
    SetGameInfoTask(GameDetailScene scene, GameInfoModel model){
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
