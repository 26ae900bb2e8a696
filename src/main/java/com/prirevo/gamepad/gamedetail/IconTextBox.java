/*
 * A panel made of a 650×80 icon and one replaceable text label drawn over it. setIcon sets the
 * label offset to (30, 15), so it must run before setText, or the label lands at (0, 0). An empty
 * string shows the default text instead. hitTest succeeds only when the icon is the actor hit.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public final class IconTextBox extends WidgetGroup {
	private Image icon;
	private TextLabel textLabel;
	private int labelX;
	private int labelY;
	private String defaultText = "";

	public final void setIcon(Texture texture) {
		icon = new Image(texture);
		icon.setSize(650, 80);
		addActor(icon);
		labelX = 30;
		labelY = 15;
	}

	public final void setDefaultText(String text) {
		defaultText = text;
	}

	public final void setText(String text) {
		if (textLabel != null) {
			// Each setText builds a fresh label and removes the previous one, so only one label is
			// ever attached.
			removeActor(textLabel);
		}

		textLabel = new TextLabel();
		textLabel.setColor(0xFFFFFFFF);
		textLabel.setTextSize(30);
		// The label ignores touches, so a hit over the text falls through to the icon and hitTest
		// stays true.
		textLabel.setTouchable(Touchable.disabled);
		textLabel.setPosition(labelX, labelY);

		if (text.equals("")) {
			textLabel.setText(defaultText);
		} else {
			textLabel.setText(text);
		}

		addActor(textLabel);
	}

	public final boolean hitTest(float x, float y) {
		return hit(x, y, true) == icon;
	}
}
