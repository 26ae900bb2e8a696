/*
 * Draws one avatar icon loaded from the path avatar/<id>.png, which toString builds and the
 * constructor passes to the file loader. While selected is true, a focus frame is drawn behind the
 * icon. The grid toggles this through setSelected.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.layout.ScreenScale;

/**
 * 头像图片显示控件,可显示一个头像图片,选中时会显示一个边框
 * 
 */
public final class AvatarImage extends Image {	    
	private int avatarId;

	private boolean selected = false;

	private SpriteDrawable avatarDrawable;

	private SpriteDrawable focusDrawable;

	/**
	 * 构造函数
	 * 
	 * @param avatarId
	 *            头像id
	 */
	public AvatarImage(int avatarId) {			
		this.avatarId = avatarId;
		// toString must yield the asset path here; changing its format changes which file is
		// loaded.
		Texture iconTexture = new Texture(Gdx.files.internal(toString()));
		iconTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		avatarDrawable = new SpriteDrawable(new Sprite(iconTexture));
		
		Texture focusTexture = new Texture(Gdx.files.internal("avatar/focus.png"));		
		focusTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		focusDrawable = new SpriteDrawable(new Sprite(focusTexture));
	}		

    /**
	 * 画出头像图
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The frame is drawn first so the icon paints over it: a 110x120 box starting 6 left and
		// 16 below the 80x80 icon, which sits 10 right of the actor's x.
		if (selected) {
			focusDrawable.draw(batch, getX() - 6,
					ScreenScale.scaleDimension(getY()) - 16, 110,
					120);
		}
		
		avatarDrawable.draw(batch, getX() + 10,
				ScreenScale.scaleDimension(getY()), 80, 80);
	}
	
	/**
	 * 设置头像是否被选中
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getAvatarId() {
		return avatarId;
	}
	
	/**
	 * 返回头像图片的path
	 */
	@Override
	public String toString() {
		return String.format("avatar/%d.png", avatarId);
	}		
}
