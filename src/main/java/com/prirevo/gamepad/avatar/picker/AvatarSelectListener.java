/*
 * Callbacks from AvatarGrid: a touched avatar actor, and dismissal through close.
 */
package com.prirevo.gamepad.avatar.picker;

/**
 * 头像选择事件监听者
 * 
 */
public interface AvatarSelectListener {
	public void onAvatarSelected(Object obj);

	public void onDismiss();
}
