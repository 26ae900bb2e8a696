/*
 * Callback contract a list layout calls with the clicked actor and the data bound to that item.
 */
package com.prirevo.gamepad.scenes.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Told when the focused item of a list layout is clicked or confirmed; data is the item's data.
 */
public interface ItemClickListener {
	void onItemClick(Actor actor, Object data);
}
