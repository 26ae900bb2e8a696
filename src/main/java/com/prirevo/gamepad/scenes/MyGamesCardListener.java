/*
 * In mode 2, a selection only switches to mode 1 and leaves focus alone. Otherwise the first
 * selection focuses the card and snaps to it, and the second opens the my-games scene.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.gamedetail.CardSelectListener;
import com.prirevo.gamepad.gamedetail.SelectableCard;

final class MyGamesCardListener implements CardSelectListener {
	final HomeScreen scene;

	MyGamesCardListener(HomeScreen homeScene) {
		scene = homeScene;
	}

	@Override
	public final void onCardSelected(SelectableCard card) {
		if (scene.mode == 2) {
			scene.enterMode(1);
		} else if (!card.isFocused()) {
			scene.tabMenus[scene.tabIndex].focusCard(card);
			scene.tabMenus[scene.tabIndex].snapToFocused();
		} else {
			scene.sceneManager.showMyGame(true);
		}
	}
}
