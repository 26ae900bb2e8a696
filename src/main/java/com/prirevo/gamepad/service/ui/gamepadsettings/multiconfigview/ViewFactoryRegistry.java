/*
 * Maps each item type to the ItemViewFactory that builds and binds it, and is shared through a
 * lazily created singleton. MultiConfigViewAdapter.getView calls obtainView and then bindView with
 * the same model type, so both steps use the same factory.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.view.View;

import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.MultiConfigViewModel.MultiConfigViewType;

import java.util.HashMap;

public final class ViewFactoryRegistry
{
	private static ViewFactoryRegistry	instance;
	
	private HashMap		factories	= new HashMap();
	
	/**
	 * Synchronized so concurrent first calls create a single shared instance.
	 */
	public static synchronized ViewFactoryRegistry getInstance()
	{
		if( instance == null )
		{
			instance = new ViewFactoryRegistry();
		}
		return instance;
	}
	
	public ViewFactoryRegistry()
	{
		// All six types are registered, and each of the three quick-switch types gets its own
		// QuickSwitchItemViewFactory.
		factories.put( MultiConfigViewType.ADD, new AddItemViewFactory() );
		factories.put( MultiConfigViewType.NORMAL, new NormalItemViewFactory() );
		factories.put( MultiConfigViewType.QUICKSWITCH, new QuickSwitchItemViewFactory() );
		factories.put( MultiConfigViewType.QUICKSWITCH_NATIVE, new QuickSwitchItemViewFactory() );
		factories.put( MultiConfigViewType.QUICKSWITCH_MOGA, new QuickSwitchItemViewFactory() );
		factories.put( MultiConfigViewType.EDIT, new EditItemViewFactory() );
	}
	
	public final View obtainView( Context context, View rowView, MultiConfigViewType type )
	{
		View view = null;
		// An unregistered type, including null, yields a null view, and bindView below skips it.
		if( factories.containsKey( type ) )
		{
			ItemViewFactory factory = ( ItemViewFactory )factories.get( type );
			view = factory.getOrCreateView( context, rowView );
		}
		return view;
		
	}
	
	public final void bindView( View rowView, int position, int defaultPosition, int currentIndex, View.OnClickListener listener, MultiConfigViewModel model )
	{
		if( factories.containsKey( model.getType() ) )
		{
			ItemViewFactory factory = ( ItemViewFactory )factories.get( model.getType() );
			factory.bindView( rowView, model, position, defaultPosition, currentIndex, listener );
		}
	}
}
