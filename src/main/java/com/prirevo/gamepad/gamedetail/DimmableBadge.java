/*
 * Groups a linearly filtered icon with a title placed to its right. Selection tints the icon,
 * setBaseScale writes the group's alpha, and setEnabled toggles touch handling; the group's bounds
 * and origin come from the icon alone.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Home tab header: icon and title. The selected tab is lit, the others greyed; tabs far from the
 * centre fade (base scale).
 */
public final class DimmableBadge extends Group {
	private final Image icon;
	private final TextLabel title;

	public DimmableBadge(FileHandle file, String text) {
		Texture texture = new Texture(file);
		// Linear filtering keeps the icon smooth when the group is scaled.
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		icon = new Image(texture);
		addActor(icon);
		title = TextLabel.create(text, 36, -1);
		// Title 10 px right of the icon and centred vertically; for example, an icon 80 high with
		// text 40 high puts the title at y 20.
		title.setPosition(icon.getWidth() + 10.0f, (icon.getHeight() - title.getTextHeight()) / 2);
		addActor(title);
		// Size and origin cover only the icon, so scaling pivots on the icon's centre and the
		// title lies outside the group's bounds.
		setSize(icon.getWidth(), icon.getHeight());
		setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
	}

	public final String getTitle() {
		return title.getText();
	}

	public final void setSelected(boolean selected) {
		icon.setColor(selected ? Color.WHITE : Color.GRAY);
	}

	public final void setEnabled(boolean enabled) {
		setTouchable(enabled ? Touchable.enabled : Touchable.disabled);
	}

	public final void setBaseScale(float baseScale) {
		// The value is written to the alpha, so 1 draws the badge opaque and 0 hides it.
		getColor().a = baseScale;
	}
}
