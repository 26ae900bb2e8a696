/*
 * Builds and binds rows for NORMAL items. createView inflates the normal layout and caches its
 * image, badge, background, title and selected marker in a ViewHolder tagged NORMAL; bindView lets
 * the base class fill the title with the summary and set selection state, then sets the item image
 * and shows the badge.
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

public final class NormalItemViewFactory extends ItemViewFactory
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
			view = LayoutInflater.from( context ).inflate( LayoutIds.normal_item, null );
			holder.imageView = (ImageView)view.findViewById( ViewIds.item_image );
			holder.badgeView = (ImageView)view.findViewById( ViewIds.item_badge );
			holder.background = (View)view.findViewById( ViewIds.item_background );
			holder.titleView = (TextView)view.findViewById( ViewIds.item_title );
			holder.selectedView = (ImageView)view.findViewById( ViewIds.item_selected );
			// Matches getViewType, so getOrCreateView can reuse these rows for later NORMAL items.
			holder.viewType = MultiConfigViewType.NORMAL;
			
			view.setTag( holder );
		
		return view;
	}

	@Override
	public final void bindView(View view, MultiConfigViewModel model,
			int position, int defaultPosition, int currentIndex,
			View.OnClickListener listener) {
		
		super.bindView(view, model, position, defaultPosition, currentIndex, listener);
		// With no holder, neither this method nor the base call changes the view.
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null) {
			return;
		}
		holder.imageView.setImageBitmap(model.getImage());
		holder.badgeView.setVisibility(ImageView.VISIBLE);
		
	}
}
