/*
 * Stacks SelectableCards downward at fixed spacing and tracks which index is focused. baseY ties
 * the carousel's y to the focus index, so that when snapping is on, act() eases the group toward
 * baseY + focusIndex * SPACING, which puts the focused card back at the anchor. Drags move the
 * group freely; getFocusedCard maps the current y back to the nearest card, and focusCard plus
 * snapToSelected settle it.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical column of cards under a home tab. The focused card sits at the carousel's position;
 * moving the focus slides the column until the focused card is there again.
 */
public final class CardCarousel extends Group {
	/**
	 * Used both for the gap between cards and for how far the group moves per focus step.
	 */
	private static final float SPACING = 150.0f;
	private final List<SelectableCard> cards = new ArrayList<SelectableCard>();
	private int focusIndex = 0;
	/** y of the carousel when the first card is focused. */
	private float baseY;
	private boolean snapping;

	public final void addCard(FileHandle normal, FileHandle selected, String title, CardSelectListener listener) {
		SelectableCard card = new SelectableCard(normal, selected, title, listener);
		// Card i sits at local y = -i * 150; for example, the third card (i = 2) sits at -300.
		card.setPosition(0.0f, -cards.size() * SPACING);
		cards.add(card);
		addActor(card);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// Keeps the anchor consistent with the current focus: setPosition(x, 500) with focusIndex
		// 2 gives baseY 200, and the snap target is then 200 + 2 * 150 = 500.
		baseY = y - focusIndex * SPACING;
	}

	public final List<SelectableCard> getCards() {
		return cards;
	}

	public final void selectIndex(int index) {
		// Indexes out of range are ignored, so selectPrevious at the first card and selectNext at
		// the last do nothing, and neither does focusCard with a card that is not in the list
		// (indexOf gives -1).
		if (index < 0 || index >= cards.size()) {
			return;
		}
		focusIndex = index;
		for (int i = 0; i < cards.size(); i++) {
			// Leaves exactly one card focused; setFocused only fades a card whose state actually
			// changes.
			cards.get(i).setFocused(i == index);
		}
	}

	public final void selectPrevious() {
		selectIndex(focusIndex - 1);
	}

	public final void selectNext() {
		selectIndex(focusIndex + 1);
	}

	public final void focusCard(SelectableCard card) {
		// Stops any snap in progress; the caller must call snapToSelected to move to the new
		// focus.
		snapping = false;
		selectIndex(cards.indexOf(card));
	}

	/** The card nearest the carousel's anchor at its current y (while dragged). */
	public final SelectableCard getFocusedCard() {
		// Example: baseY 200 and y 470 give 270 / 150 = 1.8, which rounds to 2; the result is
		// clamped to [0, size - 1]. With no cards the call throws, because get(0) is reached on an
		// empty list.
		int index = Math.round((getY() - baseY) / SPACING);
		index = Math.max(0, Math.min(cards.size() - 1, index));
		return cards.get(index);
	}

	public final void snapToSelected() {
		snapping = true;
	}

	public final void snapToFocused() {
		snapToSelected();
	}

	public final void activateSelected() {
		// Needs at least one card; with an empty list get(0) throws.
		cards.get(focusIndex).click();
	}

	/** A disabled carousel (another tab is current) is dimmed and takes no touches. */
	public final void setEnabled(boolean enabled) {
		setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
		// Disabling only dims to 0.4 and blocks touches without hiding; enabling also undoes
		// hideCards.
		getColor().a = enabled ? 1.0f : 0.4f;
		if (enabled) {
			setVisible(true);
		}
	}

	public final void hideCards() {
		setVisible(false);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (snapping) {
			float target = baseY + focusIndex * SPACING;
			// Each frame moves a fifth of the remaining distance, whatever delta is. For example,
			// 300 short gives 60, then 48, and so on; once the gap is under 5 the step falls below
			// 1 and y jumps to the target.
			float step = (target - getY()) / 5.0f;
			if (step > -1.0f && step < 1.0f) {
				setY(target);
				snapping = false;
			} else {
				setY(getY() + step);
			}
		}
	}
}
