/*
 * Shows the user's avatar and nickname on a 600x100 bar and turns touches into BarListener
 * callbacks. Touches on the avatar image go through BarClickListener. Touches anywhere on the
 * group go through BoxClickListener, which checks for a name-label hit. Avatar textures are looked
 * up in TextureCache by path, and loaded and cached on a miss.
 */
package com.prirevo.gamepad.avatar.picker;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.scenes.cache.TextureCache;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.TextLabel;

/**
 * 修改昵称界面上处理用户名昵称显示并监听点击事件的控件
 * 
 */
public final class NicknameBar extends Group {	
	// 头像的id
	private int avatarId;
		
	// 显示用户头像的控件
	private Image avatarImage;
	
	// 显示用户昵称的控件
	TextLabel nameLabel;
	
	private String hintText = "请设置用户昵称";

	// 处理事件的监听器
	BarListener listener;

	/**
	 * 构造函数
	 */
	public NicknameBar(String name, int avatarId) {
		setSize(600, 100);
		Texture textBarTexture = new Texture(Gdx.files.internal("bar.png"));
		textBarTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image textBar = new Image(textBarTexture);
		textBar.setSize(600, 100);
		textBar.setScale(ScreenScale.getScaleFactor());
		addActor(textBar);

		avatarImage = new Image();
		// setAvatarId sets the drawable on avatarImage, so the image must be created before this
		// call.
		setAvatarId(avatarId);
		addActor(avatarImage);
		avatarImage.setPosition(140, 10);

		// An empty or null name shows the hint text in its place.
		if (TextUtils.isEmpty(name)) {
			nameLabel = TextLabel.create(hintText, 30, 0xffffffff);
		} else {
			nameLabel = TextLabel.create(name, 30, 0xffffffff);
		}
		addActor(nameLabel);
		nameLabel.setPosition(240, 27);

		// Both listeners are assigned by field initializers, which run before this constructor
		// body.
		avatarImage.addListener(clickListener);
		addListener(avatarListener);
	}		
	
	/**
	 * 设置点击事件监听者
	 * 
	 * @param listener
	 */
	public void setListener(BarListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置头像id
	 * 
	 * @param avatarId
	 */
	public void setAvatarId(int avatarId) {
		this.avatarId = avatarId;

		String p = String.format("avatar/%d.png", this.avatarId);
		TextureCache.init();
		Texture texture = TextureCache.get(p);
		// On a miss the texture is loaded and stored under the same path, so later calls with that
		// id reuse it.
		if (texture == null) {
			texture = new Texture(Gdx.files.internal(p));
			texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			TextureCache.init();
			TextureCache.put(p, texture);
		}
		avatarImage.setDrawable(new SpriteDrawable(new Sprite(texture)));
		avatarImage.setSize(80, 80);
	}

	public int getAvatarId() {
		return avatarId;
	}

	/**
	 * 设置昵称显示
	 * 
	 * @param name
	 */
	public void setName(String name) {
		// The old label is replaced by a new one at the same position; BoxClickListener reads
		// nameLabel on each touch, so it tests the current label.
		if (nameLabel != null) {
			removeActor(nameLabel);
		}
		nameLabel = TextLabel.create(name, 30, 0xffffffff);
		nameLabel.setPosition(240, 27);
		addActor(nameLabel);
	}
	
	public InputListener avatarListener = new BoxClickListener(this);
	
	public InputListener clickListener = new BarClickListener(this);
}
