/*
 * Callbacks from NicknameBar for touches on its avatar image or its name label.
 */
package com.prirevo.gamepad.avatar.picker;

/**
 * 昵称bar上点击事件监听器
 * 
 */
public interface BarListener {
	public void onAvatarClicked();

	public void onNameClicked();
}
