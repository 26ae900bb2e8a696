/*
 * Supplies the horizontal multi-config strip with item views and tracks which item is centered.
 * getView hands each model to ViewFactoryRegistry to get and bind a view; the scroll methods clamp
 * the target, store it in currentIndex, move the attached HorizontalScrollView to index times
 * itemWidth and refresh the views so the new current item is highlighted. Image taps, non-removing
 * flings and moveLeft or moveRight all scroll through smoothScrollToPosition, and listeners hear
 * about taps, removals and page changes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener.OnChangeListener;
import com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview.listener.OnSelectListener;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MultiConfigViewAdapter extends BaseAdapter implements View.OnClickListener
{
	public enum ConfigListType
	{
		DEFAULT, CUSTOM
	}
	
	/**
	 * Both widths are converted from dp to pixels once, when the class loads.
	 */
	public static final int	EDGE_WIDTH				= DeviceInfo.dipToPx( 150.0F );
	
	static final int			SWIPE_THRESHOLD		= DeviceInfo.dipToPx( 50.0F );
	
	private Context				context;
	
	/**
	 * Holds MultiConfigViewModel objects; clear sets it to null, which getCount reports as zero.
	 */
	private List					models					= new ArrayList();
	
	private int						defaultPosition;
	
	private GestureDetector		gestureDetector		= null;
	
	/**
	 * While true, handleTouchEvent drops every event.
	 */
	private boolean				touchBlocked			= false;
	
	int								currentIndex			= 0;
	
	HorizontalScrollView			scrollView;
	
	OnChangeListener				itemActionListener;
	
	int								itemWidth				= 0;
	
	ConfigListType					listType					= ConfigListType.DEFAULT;
	
	/**
	 * read only view mode which do not allow item operations like delete
	 */
	private boolean				readOnly					= false;
	
	
	private OnSelectListener	pageChangeListener;
	
	public MultiConfigViewAdapter( Context context, boolean readOnly )
	{
		super();
		this.context = context;
		this.readOnly = readOnly;
		
		// A read-only adapter has no gesture detector, so it never reacts to flings.
		if( !this.readOnly )
			this.gestureDetector = new GestureDetector( context, new FlingGestureListener( this ) );
	}
	
	public MultiConfigViewAdapter( Context context )
	{
		this( context, false );
	}
	

	public final void setModels( List models )
	{
		this.models = models;
	}
	
	@Override
	public final int getCount()
	{
		return this.models == null ? 0 : this.models.size();
	}
	
	@Override
	public final Object getItem( int position )
	{
		return this.models == null ? null : this.models.get( position );
	}
	
	@Override
	public final long getItemId( int position )
	{
		return 0;
	}
	
	/**
	 * The scroll view must be set with setScrollView before any scroll call.
	 */
	public final void smoothScrollToPosition( int pos )
	{
		int destX = this.offsetFor( pos );
		
		Logger.getInstance().logFormatted( "destX %d", destX );
		this.scrollView.smoothScrollTo( destX, 0 );
		
		this.notifyDataSetChanged();
	}
	
	// clamps the position to the list, makes it current and returns its scroll offset
	private int offsetFor( int pos )
	{
		int correctedPos = pos < 0 ? 0 : pos;
		
		// The pos > 0 test keeps an empty list at 0 rather than -1; e.g. with 5 items and
		// itemWidth 200, pos 7 becomes 4 and the offset is 800, while pos -2 becomes 0.
		if( pos > 0 && pos >= this.getCount() )
			correctedPos = this.getCount() - 1;
		
		this.currentIndex = correctedPos;
		return this.currentIndex * this.itemWidth;
	}
	
	public final void scrollToPosition( int pos )
	{
		int destX = this.offsetFor( pos );
		this.scrollView.scrollTo( destX, 0 );
		this.notifyDataSetInvalidated();
	}
	
	@Override
	public final View getView( int position, View rowView, ViewGroup parent )
	{
		MultiConfigViewModel model = null;
		if( this.models != null )
		{
			Object data = this.models.get( position );
			model = ( MultiConfigViewModel )data;
			
			// Every model must be a MultiConfigViewModel; obtainView returns null for a type with
			// no registered factory.
			rowView = ViewFactoryRegistry.getInstance().obtainView( context, rowView, model.getType() );
			ViewFactoryRegistry.getInstance().bindView( rowView, position, defaultPosition, currentIndex, this, model );
		}
		
		return rowView;
	}
	
	
	public final int getCurrentIndex()
	{
		return currentIndex;
	}
	
	public final void setScrollView( HorizontalScrollView scrollView )
	{
		this.scrollView = scrollView;
	}
	
	public final void setItemActionListener( OnChangeListener itemActionListener )
	{
		this.itemActionListener = itemActionListener;
	}
	
	public final int getItemWidth()
	{
		return this.itemWidth;
	}
	
	public final void setItemWidth( int itemWidth )
	{
		this.itemWidth = itemWidth;
	}
	
	public final void removeItem( int position )
	{
		this.models.remove( position );
		// Scrolls to the item before the removed one; removing position 0 gives -1, which clamps
		// to 0.
		this.smoothScrollToPosition( position - 1 );
		
		this.notifyDataSetChanged();
	}
	
	public final void moveRight()
	{
		Logger.getInstance().error("go right");
		this.currentIndex++;
		// onSelect gets the index after clamping, since offsetFor writes it back to currentIndex;
		// moveLeft works the same way.
		this.smoothScrollToPosition( this.currentIndex );
		
		if( this.pageChangeListener != null )
			this.pageChangeListener.onSelect( this.currentIndex );
	}
	
	public final void moveLeft()
	{
		Logger.getInstance().error("go left");
		this.currentIndex--;
		this.smoothScrollToPosition( this.currentIndex );
		
		if( this.pageChangeListener != null )
			this.pageChangeListener.onSelect( this.currentIndex );
	}
	
	public final void setDefaultPosition( int defaultPosition )
	{
		this.defaultPosition = defaultPosition;
	}
	
	public final int getDefaultPosition()
	{
		// -1 is reported as 0 here, but bindView receives the raw value, and there -1 hides every
		// selected marker.
		return this.defaultPosition == -1 ? 0 : this.defaultPosition;
	}
	
	@Override
	public final void onClick( View v )
	{
		Logger.getInstance().error("on click");
		if( !this.readOnly )
		{
			// The tag is the Integer position set by ItemViewFactory.bindView.
			int currentIndex = (Integer)v.getTag();
			
			// Image taps center and select the item; taps on an edit item's summary text pass that
			// model to UIManager after a bounds check.
			if( v instanceof ImageView )
			{
				this.smoothScrollToPosition( currentIndex );
				
				if( this.itemActionListener != null )
					itemActionListener.onChange( currentIndex );
			}
			else if( v instanceof TextView )
			{
				if( currentIndex >= 0 && currentIndex < models.size() )
				{
					MultiConfigViewModel model = (MultiConfigViewModel)this.models.get( currentIndex );
					UIManager.getInstance().bindConfigView( model, (TextView)v );
				}
			}
		}
	}
	
	public final boolean handleTouchEvent( MotionEvent event )
	{
		return null != gestureDetector && !this.touchBlocked ? gestureDetector.onTouchEvent( event ) : false;
	}
	
	public final void setListType( ConfigListType listType )
	{
		this.listType = listType;
	}
	
	public final void clear()
	{
		this.models = null;
		this.notifyDataSetChanged();
	}
	
	public final void setPageChangeListener( OnSelectListener pageChangeListener )
	{
		this.pageChangeListener = pageChangeListener;
	}
}
