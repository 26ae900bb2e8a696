/*
 * Turns taps on the home screen into actions in priority order: a pending refresh, the login hint,
 * the game list popup, then tabs, cards and search entries under the tap. It shares HomeScreen
 * state, including touchDragging, which GamepadDragListener holds true during a drag so that its
 * release does not act as a tap.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevo.gamepad.gamedetail.FadeImage;
import com.prirevo.gamepad.gamedetail.SelectableCard;

final class GamepadClickListener extends ClickListener {
	final HomeScreen scene;

	GamepadClickListener(HomeScreen homeScene) {
		scene = homeScene;
	}

	@Override
	public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Stores the press time on the scene for the check in touchUp.
		scene.lastActionTime = System.currentTimeMillis();
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (scene.lastActionTime - System.currentTimeMillis() < 50L) {
			// A pending refresh consumes the tap: the search is released and the flag cleared, and
			// nothing else runs.
			if (scene.refreshPending) {
				scene.releaseSearch();
				scene.refreshPending = false;
			} else {
				if (scene.loginHint.isVisible()) {
					// A tap inside a visible hint or list goes to it alone; a tap outside cancels
					// or closes it and then still reaches the tab and card checks.
					if (scene.loginHint.handleTap(x, y)) {
						super.touchUp(event, x, y, pointer, button);
						return;
					}

					scene.loginHint.cancel();
				}

				if (scene.gameList.isVisible()) {
					if (scene.gameList.containsPoint(x, y)) {
						super.touchUp(event, x, y, pointer, button);
						return;
					}

					scene.gameList.close();
				}

				if (!scene.touchDragging) {
					// hit expects coordinates local to tabGroup, hence the subtraction of its
					// position.
					Actor tabScreen = scene.tabGroup.hit(x - scene.tabGroup.getX(), y - scene.tabGroup.getY(), true);
					if (tabScreen != null) {
						boolean tabHit = false;
						for (int t = 0; t < scene.tabs.length; t++) {
							if (tabScreen.getParent() == scene.tabs[t]) {
								scene.selectTab(t);
								tabHit = true;
								break;
							}
						}

						if (!tabHit) {
							if (tabScreen instanceof FadeImage) {
								((SelectableCard) tabScreen.getParent()).click();
							}

							int index = scene.searchBar.indexOf(tabScreen);
							if (index >= 0) {
								// An entry accepted by isIndex switches to the app named by its
								// user object; any other entry is only selected.
								if (scene.searchBar.isIndex(index)) {
									String keyword = (String) tabScreen.getUserObject();
									scene.sceneManager.switchApp(keyword);
								} else {
									scene.searchBar.selectIndex(index);
								}
							}
						}
					}
				}
			}
		}

		// Every path ends in super.touchUp, so the ClickListener's pressed state is reset even
		// when the tap does nothing.
		super.touchUp(event, x, y, pointer, button);
	}
}
