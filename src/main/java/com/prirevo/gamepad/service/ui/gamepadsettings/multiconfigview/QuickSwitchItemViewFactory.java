/*
 * Builds and binds rows for the three quick-switch types; ViewFactoryRegistry maps QUICKSWITCH,
 * QUICKSWITCH_NATIVE and QUICKSWITCH_MOGA to separate instances of this factory. createView
 * inflates the quick-switch layout and caches its child views, including the extra icons and
 * labels, in a ViewHolder tagged QUICKSWITCH. bindView runs the base binding, colors the title by
 * type, then sets the image and shows the badge.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

public final class QuickSwitchItemViewFactory extends ItemViewFactory
{
	
	
	@Override
	protected final MultiConfigViewType getViewType()
	{
		return MultiConfigViewType.NORMAL;
	}
	
	@Override
	protected final View createView( Context context )
	{
		View view;
		ViewHolder holder;
		
		holder = new ViewHolder();
		view = LayoutInflater.from( context ).inflate( LayoutIds.quickswitch_item, null );
		
		holder.imageView = (ImageView)view.findViewById( ViewIds.item_image );
		holder.badgeView = (ImageView)view.findViewById( ViewIds.item_badge );
		holder.background = (View)view.findViewById( ViewIds.item_background );
		holder.titleView = (TextView)view.findViewById( ViewIds.item_title );
		holder.selectedView = (ImageView)view.findViewById( ViewIds.item_selected );
		
		holder.switchIcon = (ImageView)view.findViewById( ViewIds.switch_icon );
		holder.mogaIcon = (ImageView)view.findViewById( ViewIds.moga_icon );
		
		holder.nativeLabel = (TextView)view.findViewById( ViewIds.native_label );
		holder.mogaBadge = (ImageView)view.findViewById( ViewIds.moga_badge );
		holder.mogaLabel = (TextView)view.findViewById( ViewIds.moga_label );
		
		holder.viewType = MultiConfigViewType.QUICKSWITCH;
		
		view.setTag( holder );
		
		return view;
	}
	
	@Override
	public final void bindView( View view, MultiConfigViewModel model, int position, int defaultPosition, int currentIndex, View.OnClickListener listener )
	{
		super.bindView( view, model, position, defaultPosition, currentIndex, listener );
		ViewHolder holder = ( ViewHolder )view.getTag();
		if( holder == null )
			return;
			
			
			
		// NATIVE and MOGA items each get a fixed title color; a plain QUICKSWITCH item keeps
		// whatever color the title view already has.
		if( model.getType() == MultiConfigViewType.QUICKSWITCH_NATIVE )
			holder.titleView.setTextColor( Color.parseColor( "#009900" ) );
		else if( model.getType() == MultiConfigViewType.QUICKSWITCH_MOGA )
			holder.titleView.setTextColor( Color.parseColor( "#ffae00" ) );
			
		// Set after the base call, which binds only text, click listeners and selection state.
		holder.imageView.setImageBitmap( model.getImage() );
		holder.badgeView.setVisibility( ImageView.VISIBLE );
		
	}
	
}
