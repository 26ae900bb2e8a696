/*
 * A Group that draws a linearly filtered background from an asset path beneath its children. The
 * background stretches over the group's bounds, with only the height multiplied by the screen
 * scale factor.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.layout.ScreenScale;

public final class ScaledSpriteGroup extends Group {
	
	private SpriteDrawable background;
	
	public ScaledSpriteGroup(String assetPath) {
		Texture texture;
		texture = new Texture(Gdx.files.internal(assetPath));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		background = new SpriteDrawable(new Sprite(texture));
	}
	
	public final void setScaledBounds(float x, float y, float width, float height) {
		this.setVisible(true);
		// Only y is scaled; x, width and height are used as given, matching draw, which scales
		// only the height.
		this.setPosition(x, ScreenScale.scaleDimension(y));
		this.setSize(width, height);
	}
	
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		// Only the vertical extent is scaled. With factor 1.5, a getHeight() of 100 draws 150 tall, and
		// width stays as is.
		background.draw(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight() * ScreenScale.getScaleFactor());
		// Children draw after the background, so they appear over it.
		super.draw(batch, parentAlpha);
	}
}
