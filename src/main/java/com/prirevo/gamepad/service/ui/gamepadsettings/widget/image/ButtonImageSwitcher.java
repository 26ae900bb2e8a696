/*
 * Pairs two views for one configurable button in a FrameLayout: a ButtonImageView for touch, key,
 * gesture and roulette editing and a ButtonImageView2 for slide editing, both added to the parent
 * hidden. The code shows one at a time: switchToSlide hides the touch view and places the slide
 * view at its centre, while applyMode moves the touch view back to the slide view's position, maps
 * the edit mode to an ItemType and shows it. itemType chooses which view getValueString
 * serialises, and both click listeners read tagText and itemType from this object when clicked.
 * Selection lives in the touch view and is copied to the slide view.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.ItemType;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.ConfigSettingView;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView.ButtonImageMode;
import com.prirevo.gamepad.service.util.ConfigPrefs;

public final class ButtonImageSwitcher {
	private Context context;
	String tagText;
	ItemType itemType;
	ButtonImageView touchView;
	ButtonImageView2 slideView;
	/**
	 * Touch size and offsets are read once from ConfigPrefs in the constructor and reused by
	 * applyMode to rebuild the touch view's bounds.
	 */
	private int touchWidth, touchHeight, touchOffsetX, touchOffsetY;

	public ButtonImageSwitcher(Context context, FrameLayout parent, String tag) {
		this.tagText = "";
		this.itemType = ItemType.TOUCH;
		this.context = context;
		this.touchWidth = ConfigPrefs.getInstance(context).getTouchWidth();
		this.touchHeight = ConfigPrefs.getInstance(context).getTouchHeight();
		this.touchOffsetX = ConfigPrefs.getInstance(context).getTouchOffsetX();
		this.touchOffsetY = ConfigPrefs.getInstance(context).getTouchOffsetY();
		int slideWidth = ConfigPrefs.getInstance(context).getSlideWidth();
		int slideHeight = ConfigPrefs.getInstance(context).getSlideHeight();

		Resources res = context.getResources();
		// The four-argument constructor also builds the roulette controller, and 96 becomes the
		// base size that getSize returns until an override is set.
		this.touchView = new ButtonImageView(context, parent, tag, 96);
		this.touchView.setTag(tag);
		this.touchView.setImages(res.getDrawable(ResourceIds.buttonOn),
				res.getDrawable(ResourceIds.buttonOff));
		FrameLayout.LayoutParams touchLayout = new FrameLayout.LayoutParams(this.touchWidth, this.touchHeight);
		parent.addView(this.touchView, touchLayout);
		this.touchView.setVisibility(View.INVISIBLE);

		this.slideView = new ButtonImageView2(context, tag);
		this.slideView.setTag(tag);
		this.slideView.setImage(res.getDrawable(ResourceIds.buttonOn));
		FrameLayout.LayoutParams slideLayout = new FrameLayout.LayoutParams(slideWidth, slideHeight);
		parent.addView(this.slideView, slideLayout);
		this.slideView.setVisibility(View.INVISIBLE);
	}

	public ButtonImageView getTouchView() {
		return this.touchView;
	}

	public ButtonImageView2 getSlideView() {
		return this.slideView;
	}


	/**
	 * @return Returns the tagText.
	 */
	public String getTagText() {
		return this.tagText;
	}

	/**
	 * @param tagText The tagText to set.
	 */
	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public void removeFrom(ViewGroup parent) {
		if (this.touchView != null)
			parent.removeView(this.touchView);

		if (this.slideView != null)
			parent.removeView(this.slideView);
	}

	public void setItemType(ItemType value) {
		this.itemType = value;
	}

	public ItemType getItemType() {
		return this.itemType;
	}

	/**
	 * Serialises the active view according to itemType: TOUCH and KEY_SLIDE use the touch view's
	 * position, SLIDE the slide view's, GESTURE the gesture string (null when no gesture is set),
	 * KEY position plus size; any other type gives an empty string.
	 */
	public String getValueString() {
		String str = "";
		if (this.itemType == ItemType.TOUCH || this.itemType == ItemType.KEY_SLIDE)
			str = this.touchView.formatPosition();
		else if (this.itemType == ItemType.SLIDE)
			str = this.slideView.formatPosition();
		else if (this.itemType == ItemType.GESTURE)
			str = this.touchView.gestureToString();
		else if (this.itemType == ItemType.KEY)
			str = this.touchView.formatPositionWithSize();

		return str;
	}

	/**
	 * Both listeners hold this switcher, so later changes to tagText or itemType reach the key
	 * editor without rebinding; obj must also be a ConfigItemListener for the cast to succeed.
	 */
	public void bindListeners(ConfigSettingView obj) {
		if (this.touchView != null) {
			this.touchView.setOnClickListener(new ButtonClickListener(this));
			this.touchView.setListener((ConfigItemListener) obj);
		}

		if (this.slideView != null) {
			this.slideView.setOnClickListener(new SlideClickListener(this));
			this.slideView.setListener(obj);
		}
	}

	public void switchToSlide() {
		// The centre is read before the touch view is hidden; in roulette modes getCenterX and
		// getCenterY return the roulette handle, so the slide view appears where the handle was.
		int posX = this.touchView.getCenterX();
		int posY = this.touchView.getCenterY();
		itemType = ItemType.SLIDE;
		this.touchView.setVisibility(View.INVISIBLE);
		this.slideView.setVisibility(View.VISIBLE);	
		this.slideView.placeAt(posX, posY);
	}

	public void applyMode(ButtonImageMode paramButtonEditMode) {
		if (this.itemType == ItemType.SLIDE) {
			// Centres the touch view on the slide view's origin: with origin x 500, touchWidth 100
			// and touchOffsetX 20, posX is 500 - 80/2 = 460 and the right edge is 560.
			int posX = this.slideView.getOriginX() - (touchWidth - touchOffsetX) / 2;
			int posY = this.slideView.getOriginY() - (touchHeight - touchOffsetY) / 2;		
			this.touchView.layout(posX, posY, posX + touchWidth, posY + touchHeight);
		}

		// GESTRUE maps to GESTURE, and LEFT, RIGHT and the roulettes to KEY_SLIDE, as the editor
		// saves a key in those modes.
		if (paramButtonEditMode == ButtonImageMode.NONE)
			itemType = ItemType.TOUCH;
		else if (paramButtonEditMode == ButtonImageMode.KEY)
			itemType = ItemType.KEY;
		else if (paramButtonEditMode == ButtonImageMode.GESTRUE)
			itemType = ItemType.GESTURE;
		else
			itemType = ItemType.KEY_SLIDE;

		// setMode runs before the view is shown so the aperture type and override size are
		// settled; the touch view's setVisibility(VISIBLE) then hides any visible roulette.
		this.touchView.setMode(paramButtonEditMode);
		this.slideView.setVisibility(View.INVISIBLE);
		this.touchView.setVisibility(View.VISIBLE);
		this.touchView.invalidate();		
	}

	public void toggleSelected() {
		setSelected(!this.touchView.isSelectedState());
	}

	public boolean isSelected() {
		return this.touchView.isSelectedState();
	}

	/**
	 * The touch view holds the selection state that isSelected and toggleSelected read; the slide
	 * view only receives a copy.
	 */
	public void setSelected(boolean state) {
		this.touchView.setSelectedState(state);
		this.slideView.setSelectedForEdit(state);
	}
}
