/*
 * Draws the fixed background picture; SceneManager draws this stage after the current scene acts
 * and before that scene is drawn.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;

public final class BackgroundStage extends Stage {

	public BackgroundStage(Viewport viewport) {
		super(viewport);
		Texture bgTexture = new Texture(Gdx.files.internal("bg.jpg"));
		// Linear filtering smooths the picture when the viewport scales it.
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image bgImage = new Image(bgTexture);
		// pack sizes the image to the texture's own width and height at the stage origin.
		bgImage.pack();
		addActor(bgImage);
	}

}
