/*
 * Handles touch drags on the home screen by scene.mode. In mode 1 a horizontal drag moves the tab
 * row and changes tabs, and a vertical drag moves the current tab's carousel. In mode 2 it scrolls
 * the search bar, and a rightward drag enters mode 3. The dragging flag locks a drag to one axis
 * until dragStop clears it along with scene.touchDragging.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.prirevo.gamepad.gamedetail.CardCarousel;
import com.prirevo.gamepad.gamedetail.ScrollPage;

final class GamepadDragListener extends DragListener {
	final HomeScreen scene;
	private float dragStartX;
	private float dragStartY;
	private float initialX;
	/**
	 * Captured at drag start; later offsets are added to these values, not to current positions.
	 */
	private int dragStartIndex;
	private float initialY;
	private boolean dragging = false;

	GamepadDragListener(HomeScreen homeScene) {
		scene = homeScene;
	}

	@Override
	public final void dragStart(InputEvent event, float x, float y, int pointer) {
		scene.touchDragging = true;

		dragStartX = x;
		dragStartY = y;

		int mode = scene.mode;
		ScrollPage scrollPage = scene.searchBar;
		if (mode == 1) {
			initialX = scene.tabGroup.getX();
			dragStartIndex = scene.tabIndex;
			initialY = scene.tabMenus[scene.tabIndex].getY();
			dragging = false;
		} else if (mode == 2 && scrollPage.isActive()) {
			scrollPage.beginDrag();
		}
	}

	@Override
	public final void drag(InputEvent event, float x, float y, int pointer) {
		float dx = x - dragStartX;
		float dy = y - dragStartY;

		// In mode 2, moves under 5 units on both axes are ignored; a mostly vertical or already
		// locked drag then scrolls the search bar.
		if (scene.mode == 2 && scene.searchBar.isActive() && (Math.abs(dx) >= 5 || Math.abs(dy) >= 5)) {
			if (dragging || Math.abs(dx) <= Math.abs(dy)) {
				dragging = true;
				scene.searchBar.scrollBy(dy);
			} else if (dx > 0) {
				scene.enterMode(3);
				// Resetting the start point makes later offsets count from the mode switch.
				dragStartX = x;
			}
		}

		if (!dragging && Math.abs(dx) >= Math.abs(dy)) {
			if (scene.mode == 1) {
				scene.tabGroup.setX(initialX + dx);
				// One tab per 200 units, truncated toward zero: from tab 2, dx 450 gives tab 4,
				// while dx -150 stays on tab 2.
				int newIndex = dragStartIndex + (int) (dx / 200.0F);
				if (scene.selectTab(newIndex)) {
					SceneManager.playClickSound();
				}

				scene.updateTabScales();
				scene.scrolling = false;
			}
		} else if (scene.mode == 1) {
			// Once vertical, the drag stays vertical until dragStop, because the horizontal branch
			// needs dragging to be false.
			dragging = true;
			CardCarousel scrollPage = scene.tabMenus[scene.tabIndex];
			scrollPage.setY(initialY + dy);
			scrollPage.focusCard(scrollPage.getFocusedCard());
		}
	}

	// Called when the drag ends
	@Override
	public final void dragStop(InputEvent event, float x, float y, int pointer) {
		scene.touchDragging = false;
		dragging = false;

		int mode = scene.mode;
		ScrollPage scrollPage = scene.searchBar;
		if (mode == 1) {
			scene.scrolling = true;
			scene.tabMenus[scene.tabIndex].snapToFocused();
		} else if (mode == 2 && scrollPage.isActive()) {
			scrollPage.endDrag();
		}
	}
}
