/*
 * Rebuilds a wrapped TextLabel on each setText, using the wrap width and maximum height set at
 * that moment. When the text is taller than the maximum height, it keeps a prefix whose length is
 * in proportion to how much of the height fits.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Multi-line white text: the text wraps at the wrap width, and lines past the maximum height are
 * dropped.
 */
public final class WrappedTextWidget extends Group {
	private final int textSize;
	private int wrapWidth = 800;
	private int maxHeight = 0;
	private TextLabel label;

	private WrappedTextWidget(int textSize) {
		this.textSize = textSize;
	}

	public static WrappedTextWidget create(String text, int textSize) {
		WrappedTextWidget widget = new WrappedTextWidget(textSize);
		widget.setText(text);
		return widget;
	}

	public final void setWrapWidth(int width) {
		wrapWidth = width;
	}

	public final void setMaxWidth(int width) {
		setWrapWidth(width);
	}

	public final void setMaxHeight(int height) {
		maxHeight = height;
	}

	public final void setText(String text) {
		if (label != null) {
			removeActor(label);
		}
		// Uses the current settings, so setWrapWidth or setMaxHeight called after setText takes
		// effect only at the next setText; create uses the defaults 800 and 0 (no height limit).
		label = TextLabel.createLimited(text, textSize, wrapWidth);
		if (maxHeight > 0 && label.getTextHeight() > maxHeight) {
			// Keeps the share of the text that fits the height.
			int keep = (int) ((long) text.length() * maxHeight / label.getTextHeight());
			label = TextLabel.createLimited(text.substring(0, Math.max(0, keep)), textSize, wrapWidth);
		}
		addActor(label);
	}

	public final int getTextHeight() {
		return label.getTextHeight();
	}
}
