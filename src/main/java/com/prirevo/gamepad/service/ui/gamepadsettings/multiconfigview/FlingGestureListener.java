/*
 * Turns fling gestures on the adapter's horizontal strip into navigation or removal requests. The
 * adapter feeds touch events through a GestureDetector built on this listener; onDown keeps the
 * last down event as a fallback start point, and onFling reads and changes the adapter's
 * package-level fields such as currentIndex, itemWidth and listType.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.prirevo.gamepad.service.util.Logger;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
	protected MotionEvent		lastDownEvent	= null;
	
	final MultiConfigViewAdapter	adapter;
	
	FlingGestureListener( MultiConfigViewAdapter adapter )
	{
		super();
		this.adapter = adapter;
		
	}
	
	@Override
	public final boolean onDown( MotionEvent e )
	{
		this.lastDownEvent = e;
		return super.onDown( e );
	}
	
	@Override
	public final boolean onFling( MotionEvent event1, MotionEvent event2, float velocityX, float velocityY )
	{
		// A null start event is replaced by the stored down event; if both events are still
		// missing, the fling is not consumed.
		if( event1 == null )
			event1 = this.lastDownEvent;
			
			
		boolean event = true;
		if( event1 != null && event2 != null )
		{
			// Flings that start below the scroll view's bottom edge are not consumed here.
			if( event1.getY() > this.adapter.scrollView.getBottom() )
			{
				return false;
			}
			float swipedHorizontalDistance = Math.abs( event1.getX() - event2.getX() );
			float swipedVerticalDistance = Math.abs( event1.getY() - event2.getY() );
			
			// a vertical swipe on the centered item of a custom list requests its removal
			if( ( this.adapter.currentIndex != this.adapter.getCount() - 1 )
					&& ( event1.getX() > MultiConfigViewAdapter.EDGE_WIDTH && event1.getX() < this.adapter.itemWidth
							+ MultiConfigViewAdapter.EDGE_WIDTH ) && ( swipedVerticalDistance > MultiConfigViewAdapter.SWIPE_THRESHOLD )
					&& ( swipedHorizontalDistance < MultiConfigViewAdapter.SWIPE_THRESHOLD ) && ( this.adapter.listType == MultiConfigViewAdapter.ConfigListType.CUSTOM ) )
			{
				if( this.adapter.itemActionListener != null )
				{
					this.adapter.itemActionListener.onRemove( this.adapter.currentIndex );
				}
			}
			else
			{
				// Dragging toward the right moves to the previous item, e.g. currentIndex 3
				// becomes 2; smoothScrollToPosition then clamps the result to the list bounds.
				if( event1.getX() < event2.getX() )
				{
					this.adapter.currentIndex--;
				}
				else
				{
					this.adapter.currentIndex++;
				}
				
				Logger.getInstance().error("on fling");
				this.adapter.smoothScrollToPosition( this.adapter.currentIndex );
			}
		}
		else
			event = false;
			
		return event;
	}
}
