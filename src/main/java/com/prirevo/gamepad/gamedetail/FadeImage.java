/*
 * Loads its texture with linear filtering and, on fade, replaces any running action with a
 * 0.2-second fade in or out.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Image of a card face that fades in or out when the card's focus changes.
 */
public final class FadeImage extends Image {

	public FadeImage(FileHandle file) {
		super(load(file));
	}

	private static Texture load(FileHandle file) {
		Texture texture = new Texture(file);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return texture;
	}

	public final void fade(boolean shown) {
		// clearActions keeps quick focus changes from queuing fades; the newest fade replaces the
		// old one and starts from the current alpha.
		clearActions();
		addAction(shown ? Actions.fadeIn(0.2f) : Actions.fadeOut(0.2f));
	}
}
