/*
 * Provides a nickname editor drawn as images and labels, with typing delegated to the activity's
 * ImeEditText. showInput registers the dialog as the edit field's TextInputListener. Typed text
 * returns through onTextInput and is posted as SetNicknameRunnable, which keeps the trimmed text
 * in nickname and the label. handleTap maps a tap to the input box, cancel, save or the panel.
 * Android widget work goes through screen.runOnUiThread, and cancel hides both the keyboard and
 * the group.
 */
package com.prirevo.gamepad.avatar.picker;

import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ime.ImeEditText;
import com.prirevo.gamepad.ime.TextInputListener;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;

/**
 * nickname 输入框
 * 
 */
public final class NicknameDialog extends Group implements TextInputListener{
	private Image background;
	
	private Image inputBox;

	private Image cancelButton;

	private Image okButton;
	
	/**
	 * Supplies the Android context, cast to MainActivity to reach the IME field, and runOnUiThread
	 * for the Runnable helpers in this package.
	 */
	SceneManager screen;
		
	// 昵称
	String nickname;
	
	TextLabel nicknameLabel;
	
	public NicknameDialog(SceneManager screen){
		Texture bgTexture = new Texture(Gdx.files.internal("avatar/bg.png"));		
		bgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(bgTexture);
		background.setSize(600, 350);
		background.setScale(ScreenScale.getScaleFactor());		
		addActor(background);
		
		Texture boxTexture = new Texture(Gdx.files.internal("avatar/box.png"));		
		boxTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		inputBox = new Image(boxTexture);
		inputBox.setSize(500,80);
		addActor(inputBox);
		inputBox.setPosition(48, ScreenScale.scaleDimension(200));
		
		TextLabel nameHintLabel = new TextLabel();
		nameHintLabel.setTextSize(35);
		nameHintLabel.setPosition(80, ScreenScale.scaleDimension(215));
		nameHintLabel.setColor(0xff000000);
		nameHintLabel.setText("昵称");
		addActor(nameHintLabel);
		
		nicknameLabel = new TextLabel();
		nicknameLabel.setTextSize(30);
		nicknameLabel.setPosition(210, ScreenScale.scaleDimension(220));
		addActor(nicknameLabel);		
		
		Texture cancelTexture = new Texture(Gdx.files.internal("avatar/cancel.png"));		
		cancelTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		cancelButton = new Image(cancelTexture);
		cancelButton.setSize(210, 90);
		addActor(cancelButton);
		cancelButton.setPosition(48, ScreenScale.scaleDimension(50));
		
		Texture okTexture = new Texture(Gdx.files.internal("avatar/ok.png"));		
		okTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		okButton = new Image(okTexture);
		okButton.setSize(210, 90);
		addActor(okButton);
		okButton.setPosition(340, ScreenScale.scaleDimension(50));
		
		TextLabel cancelHintTextLabel = new TextLabel();
		cancelHintTextLabel.setTextSize(35);
		cancelHintTextLabel.setPosition(120, ScreenScale.scaleDimension(70));
		cancelHintTextLabel.setColor(0xff000000);
		cancelHintTextLabel.setText("取消");
		addActor(cancelHintTextLabel);
		
		TextLabel okHintTextLabel = new TextLabel();
		okHintTextLabel.setTextSize(35);
		okHintTextLabel.setPosition(410, ScreenScale.scaleDimension(70));
		okHintTextLabel.setColor(0xffffffff);
		okHintTextLabel.setText("保存");
		addActor(okHintTextLabel);
		
		this.screen = screen;
	}
	
	/**
	 * 隐藏所在的dialog
	 */
	public void cancel() {
		// Hiding the keyboard is posted to the UI thread, while the group's visibility changes at
		// once on the calling thread.
		screen.runOnUiThread(new DismissInputRunnable(this));
		setVisible(false);
	}
		
    /**
     * 显示所在的dialog
     */
	public void showInput() {
		MainActivity v = (MainActivity) screen.getContext();
		final ImeEditText edit = v.getImeEditText();
		if (edit != null) {
			edit.setListener(this);
		}
		setVisible(true);
	}
	
	/**
	 * 点击事件的处理函数
	 * 
	 * @param x
	 * @param y
	 */
	public boolean handleTap(float x, float y) {
		boolean consumed = false;
		// 是否点击到输入控件上
		float ex = getX() + inputBox.getX() + 80;
		float ey = getY() + inputBox.getY();
		if (x >= ex && x <= ex + inputBox.getWidth()
				&& y >= ey
				&& y <= ey + inputBox.getHeight()) {
			screen.runOnUiThread(new ShowInputRunnable(this));
			consumed = true;
		} else {
			// 按钮的点击处理事件
			ex = getX() + cancelButton.getX();
			ey = getY() + cancelButton.getY();
			if (x >= ex && x <= ex + cancelButton.getWidth() && y >= ey
					&& y <= ey + cancelButton.getHeight()) {
				cancel();
				consumed = true;
			} else {
				ex = getX() + okButton.getX();
				ey = getY() + okButton.getY();
				if (x >= ex && x <= ex + okButton.getWidth() && y >= ey
						&& y <= ey + okButton.getHeight()) {
					// The name is checked only when save is tapped: empty after trimming shows a
					// toast, otherwise its weighted length is checked.
					String name = nickname.trim();
					if (TextUtils.isEmpty(name)) {
						screen.runOnUiThread(new EmptyNicknameToast(this));
					} else {
						// 中文及全角字符按2个字符计算长度
						char[] c = name.toCharArray();
						// CJK ideographs, CJK and general punctuation and half/full-width forms
						// count 2 per char, anything else 1. So four ideographs plus two letters
						// give 4*2+2 = 10, which passes; one more letter gives 11 and is rejected.
						int len = 0;
						for (int i = 0; i < c.length; i++) {
							Character.UnicodeBlock ss = Character.UnicodeBlock.of(c[i]);
							if (ss == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
									|| ss == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
									|| ss == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
									|| ss == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
									|| ss == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
									|| ss == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
									|| ss == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
								len += 2;
							} else {
								len += 1;
							}
						}
						if (len > 10) {
							screen.runOnUiThread(new NicknameLengthToast(this));
						} else {
							// Only a name passing both checks is written to UserInfoCache, and the
							// dialog then closes through cancel.
							UserInfoCache.getInstance().updateNickname(name);
							cancel();
						}
					}
					consumed = true;
				} else {
					// Other taps inside the unscaled background area are reported as consumed;
					// taps outside it return false.
					if (x >= getX()
							&& x <= getX() + background.getWidth()
							&& y >= getY()
							&& y <= getY() + background.getHeight()) {
						consumed = true;
					}
				}
			}

		}
		return consumed;
	}
	
	/**
	 * 设置昵称label
	 * @param nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
		nicknameLabel.setText(this.nickname);
	}

	@Override
	public void onTextInput(CharSequence s) {
		// Both nickname and label are changed inside a Runnable run by the libGDX application
		// loop, not on the caller's thread.
		Gdx.app.postRunnable(new SetNicknameRunnable(this, s));
	}
}
