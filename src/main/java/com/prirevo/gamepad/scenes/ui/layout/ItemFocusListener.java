/*
 * Callback a list layout calls each time focus moves onto an item, passing that actor and its
 * bound data.
 */
package com.prirevo.gamepad.scenes.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Told when an item of a list layout takes the focus; data is the item's data.
 */
public interface ItemFocusListener {
	void onItemFocus(Actor actor, Object data);
}
