/*
 * Caches an item view's child views as the view's tag; viewType records the building factory's
 * type for the reuse check, and fields a layout lacks stay null.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

final class ViewHolder
{
	
	MultiConfigViewType		viewType;
	
	ImageView		imageView;
	
	ImageView		badgeView;
	
	View			background;
	
	TextView		titleView;
	
	TextView		editView;
	
	ImageView		selectedView;
	
	TextView		nativeLabel;
	
	ImageView		switchIcon;
	
	ImageView		mogaIcon;
	
	ImageView		mogaBadge;
	
	TextView		mogaLabel;
}
