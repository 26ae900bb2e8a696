/*
 * Two-step selection for a card on the current home tab: an unfocused card is focused in that
 * tab's carousel and snapped to, and selecting the focused card opens the hot games scene.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.gamedetail.CardSelectListener;
import com.prirevo.gamepad.gamedetail.SelectableCard;

final class HotGamesCardListener implements CardSelectListener {
	final HomeScreen scene;

	HotGamesCardListener(HomeScreen homeScene) {
		scene = homeScene;
	}

	@Override
	public final void onCardSelected(SelectableCard card) {
		if (!card.isFocused()) {
			scene.tabMenus[scene.tabIndex].focusCard(card);
			scene.tabMenus[scene.tabIndex].snapToFocused();
		} else {
			scene.sceneManager.showHotGame();
		}
	}
}
