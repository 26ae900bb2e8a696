/*
 * Holds one list entry: its page, its title text, an optional badge label, an opaque data object,
 * an optional ready-made cell image and an index. The fields other than page and text are set
 * after construction.
 */
package com.prirevo.gamepad.scenes.ui.layout;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.ui.item.PageBase;

/**
 * One entry of a list layout: the page that loads its picture, its title, badge and data (the
 * game id or model handed to the layout's listeners).
 */
public final class GridItem {
	private final PageBase page;
	private final String text;
	private TextLabel badge;
	/**
	 * Held as Object, so readers must cast it to the type the layout stored.
	 */
	private Object data;
	private Image cell;
	private int index;

	public GridItem(PageBase page, String text) {
		this.page = page;
		this.text = text;
	}

	public final PageBase getPage() {
		return page;
	}

	public final String getText() {
		return text;
	}

	public final void setLabel(TextLabel badge) {
		this.badge = badge;
	}

	public final TextLabel getBadge() {
		return badge;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final Object getData() {
		return data;
	}

	/** A ready actor to put in the cell as it is; null when the page's item is used. */
	public final Image getCell() {
		return cell;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
}
