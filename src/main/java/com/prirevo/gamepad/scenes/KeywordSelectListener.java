/*
 * Handles touches anywhere in the search scene. Before each hit test, the touch point is moved
 * into the child's local coordinates by subtracting that child's position.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class KeywordSelectListener extends InputListener {
    final SearchScene scene;

    KeywordSelectListener(SearchScene scene) {
        this.scene = scene;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

        // A touch on the input box opens the keyboard; otherwise a touched suggestion or listed keyword is taken over
        if (scene.searchInput.hitTest(x - scene.searchInput.getX(), y - scene.searchInput.getY())) {
            scene.sceneManager.runOnUiThread(new ShowKeywordInputRunnable(this));
        }
        else {
            // The suggestion panel is checked before the result grid; it was added later and so is
            // drawn over it.
            String keyword = scene.suggestionList.getKeywordAt(x - scene.suggestionList.getX(), y - scene.suggestionList.getY());
	        if(keyword!=null){
	        	scene.searchInput.setText(keyword);
				scene.keyword = keyword;
			}else{
				keyword = scene.resultList.findTextAt(x - scene.resultList.getX(), y - scene.resultList.getY());
				if(keyword!=null){
					scene.searchInput.setText(keyword);
					scene.keyword = keyword;
				}else{
					// A touch on neither list hides the keyboard and leaves keyword unchanged.
					scene.sceneManager.runOnUiThread(new HideKeyboardOnSelectRunnable(this));
				}
			}
			// The panel closes after any touch outside the input box, whether or not a keyword was
			// taken.
			scene.suggestionList.setVisible(false);
		}
        return true;
    }
}
