/*
 * Builds the row view for ADD items of the multi-config list, inflating its layout and caching the
 * image and background in a ViewHolder tagged on the view; binding is left to the base
 * ItemViewFactory.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

public final class AddItemViewFactory extends ItemViewFactory
{
	
	@Override
	protected final MultiConfigViewType getViewType()
	{
		return MultiConfigViewType.ADD;
	}
	
	@Override
	protected final View createView( Context context )
	{
		View view;
		ViewHolder holder;
		
		holder = new ViewHolder();
		// A null root means the layout's own root layout parameters are not applied to the
		// inflated view.
		view = LayoutInflater.from( context ).inflate( LayoutIds.add_item, null );

		holder.imageView = (ImageView)view.findViewById( ViewIds.add_image );
		holder.background = (View)view.findViewById( ViewIds.add_background );
		
		holder.viewType = MultiConfigViewType.ADD;
		
		view.setTag( holder );
		return view;
	}
	
}
