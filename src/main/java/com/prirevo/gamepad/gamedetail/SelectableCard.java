/*
 * Stacks the normal face, the focused face and the title. Focus changes fade only the focused face
 * in or out over the normal one, and click hands the card to its listener.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * One card of a CardCarousel: its face, the focused face over it, and its title.
 */
public final class SelectableCard extends Group {
	private final FadeImage focusedFace;
	private final TextLabel title;
	private final CardSelectListener listener;
	private boolean focused;

	public SelectableCard(FileHandle normal, FileHandle selected, String text, CardSelectListener listener) {
		this.listener = listener;
		FadeImage face = new FadeImage(normal);
		addActor(face);
		focusedFace = new FadeImage(selected);
		// The focused face starts fully transparent, so the normal face shows until the first
		// focus.
		focusedFace.getColor().a = 0.0f;
		addActor(focusedFace);
		title = TextLabel.create(text, 32, -1);
		title.setPosition(20.0f, 20.0f);
		// Taps on the title pass through to the faces and the card.
		title.setTouchable(Touchable.disabled);
		addActor(title);
		// The card's size comes from the normal face alone.
		setSize(face.getWidth(), face.getHeight());
	}

	public final boolean isFocused() {
		return focused;
	}

	final void setFocused(boolean focused) {
		// Fades only when the state changes, so repeated selectIndex calls do not restart the
		// animation.
		if (this.focused != focused) {
			this.focused = focused;
			focusedFace.fade(focused);
		}
	}

	public final String getTitle() {
		return title.getText();
	}

	/** A tap or the A key: the listener focuses the card, or opens its screen when focused. */
	public final void click() {
		listener.onCardSelected(this);
	}
}
