/*
 * Copies scene.keyword into the search box and filters the suggestion panel by it, on the render
 * thread.
 */
package com.prirevo.gamepad.scenes;

final class UpdateKeywordRunnable implements Runnable{
	final SearchScene scene;
	
	UpdateKeywordRunnable(SearchScene scene){
		this.scene = scene;
	}
	
	@Override
	public void run() {
		scene.searchInput.setText(scene.keyword);
		scene.suggestionList.search(scene.keyword);
	}
}
