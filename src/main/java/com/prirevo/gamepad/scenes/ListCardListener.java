/*
 * In mode 2, any selection switches to mode 1 and focuses this card. Otherwise an unfocused card
 * is focused and snapped to, and a focused card plays the click sound and shows recent games.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.gamedetail.CardSelectListener;
import com.prirevo.gamepad.gamedetail.SelectableCard;

final class ListCardListener implements CardSelectListener {
	final HomeScreen scene;

	ListCardListener(HomeScreen homeScene) {
		scene = homeScene;
	}

	@Override
	public final void onCardSelected(SelectableCard card) {
		if (scene.mode == 2) {
			scene.enterMode(1);
			scene.tabMenus[scene.tabIndex].focusCard(card);
			scene.tabMenus[scene.tabIndex].snapToFocused();
		} else if (!card.isFocused()) {
			scene.tabMenus[scene.tabIndex].focusCard(card);
			scene.tabMenus[scene.tabIndex].snapToFocused();
		} else {
			SceneManager.playClickSound();
			HomeScreen.showRecentGames(scene);
		}
	}
}
