/*
 * An Image of the internal asset line.png with linear filtering. Each instance loads its own
 * Texture.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class LineImage extends Image {
	public LineImage() {
		// The texture comes from a static helper because nothing can run before the super call.
		super(createTexture());
	}
	
	private static Texture createTexture() {
		Texture texture;
		texture = new Texture(Gdx.files.internal("line.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		return texture;
	}
}
