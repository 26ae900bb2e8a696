/*
 * Defines the shared create-or-reuse and bind steps for the list's item views, while each subclass
 * names its view type and inflates its own layout. ViewFactoryRegistry picks a subclass by model
 * type and calls getOrCreateView and then bindView, and the ViewHolder stored as the view's tag
 * carries the child views between the two calls.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

/**
 * item view factory
 */
public abstract class ItemViewFactory
{
	protected abstract MultiConfigViewType getViewType();
	
	protected abstract View createView( Context context );
	
	/**
	 * A recycled row is kept only when its holder's viewType equals this factory's getViewType;
	 * otherwise a fresh view is inflated.
	 */
	public final View getOrCreateView( Context context, View rowView )
	{
		ViewHolder holder = null;
		if( rowView == null )
			rowView = createView( context );
		else
		{
			holder = ( ViewHolder )rowView.getTag();
			if( holder.viewType != getViewType() )
				rowView = createView( context );
		}
		return rowView;
	}
	
	public void bindView( View view, MultiConfigViewModel model, int position, int defaultPosition, int currentIndex, View.OnClickListener listener )
	{
		MultiConfigViewType modelType = model.getType();
		
		ViewHolder holder = ( ViewHolder )view.getTag();
		if( holder != null )
		{
			if( modelType != MultiConfigViewType.ADD )
			{
				if( null != holder.titleView )
				{
					holder.titleView.setVisibility( TextView.VISIBLE );
					holder.titleView.setText( model.getSummary() );
					
				}
				else if( ( null != holder.editView ) )
				{
					holder.editView.setVisibility( TextView.VISIBLE );
					holder.editView.setText( model.getSummary() );
					// This position tag is what the adapter's onClick reads back as an Integer.
					holder.editView.setTag( position );
					holder.editView.setOnClickListener( listener );
				}
				
				if( null != holder.selectedView )
				{
					// A negative defaultPosition hides the marker on every item.
					if( defaultPosition >= 0 )
					{
						if( position == defaultPosition )
						{
							holder.selectedView.setVisibility( ImageView.VISIBLE );
						}
						else
						{
							holder.selectedView.setVisibility( ImageView.INVISIBLE );
						}
					}
					else
					{
						holder.selectedView.setVisibility( ImageView.INVISIBLE );
					}
				}
			}
			
			holder.imageView.setTag( position );
			holder.imageView.setOnClickListener( listener );
			
			int correctedIndex;
			// An index of -1 is shown as if the first item were current, so position 0 gets the
			// 1.2 scale and the selected background.
			if( currentIndex == -1 )
				correctedIndex = 0;
			else
				correctedIndex = currentIndex;
				
				
			if( position == correctedIndex )
			{
				view.setScaleX( 1.2f );
				view.setScaleY( 1.2f );
				holder.background.setBackgroundResource( ResourceIds.item_background_selected );
			}
			else
			{
				view.setScaleX( 1.0f );
				view.setScaleY( 1.0f );
				holder.background.setBackgroundResource( ResourceIds.item_background_normal );
			}
		}
	}
}
