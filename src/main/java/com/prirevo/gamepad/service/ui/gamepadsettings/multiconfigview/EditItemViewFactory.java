/*
 * Builds and binds rows for EDIT items, whose summary sits in a clickable text view rather than a
 * plain title. createView caches the child views in a ViewHolder tagged EDIT; bindView first lets
 * the base class set the summary, position tags, click listeners and selection state, then adds
 * the item image and shows the badge.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

public final class EditItemViewFactory extends ItemViewFactory
{
	
	@Override
	protected final MultiConfigViewType getViewType()
	{
		// Reports EDIT, matching the holder, so a recycled edit view passes the reuse check and
		// a normal view is replaced.
		return MultiConfigViewType.EDIT;
	}
	
	@Override
	protected final View createView( Context context )
	{
		View view;
		ViewHolder holder;
		
		holder = new ViewHolder();
		view = LayoutInflater.from( context ).inflate( LayoutIds.edit_item, null );
		
		holder.imageView = (ImageView)view.findViewById( ViewIds.item_image );
		holder.badgeView = (ImageView)view.findViewById( ViewIds.item_badge );
		holder.background = (View)view.findViewById( ViewIds.item_background );
		holder.titleView = (TextView)view.findViewById( ViewIds.item_title );
		holder.editView = (TextView)view.findViewById( ViewIds.item_edit );
		// The summary field acts as a button whose clicks reach the adapter's TextView branch, so
		// no cursor is shown and the text wraps instead of scrolling sideways.
		holder.editView.setCursorVisible( false );
		holder.editView.setHorizontallyScrolling( false );
		holder.selectedView = (ImageView)view.findViewById( ViewIds.item_selected );
		
		holder.viewType = MultiConfigViewType.EDIT;
		
		view.setTag( holder );
		return view;
	}
	
	@Override
	public final void bindView( View view, MultiConfigViewModel model, int position, int defaultPosition,
			int currentIndex, View.OnClickListener listener )
	{
		
		super.bindView( view, model, position, defaultPosition, currentIndex, listener );
		

		
		// The base call has already run; a view without a holder gets no image or badge.
		ViewHolder holder = (ViewHolder)view.getTag();
		if( holder == null )
		{
			return;
		}
		holder.imageView.setImageBitmap( model.getImage() );
		holder.badgeView.setVisibility( ImageView.VISIBLE );
	}
}
