/*
 * Holds the data shown for one item of the multi-config list: its image, summary text and type,
 * plus title, label, path and several int fields. The type selects which ItemViewFactory builds
 * and binds the item, and is NORMAL until set.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.multiconfigview;

import android.graphics.Bitmap;

public final class MultiConfigViewModel
{
	public enum MultiConfigViewType
	{
		NORMAL, EDIT, QUICKSWITCH, ADD, QUICKSWITCH_NATIVE, QUICKSWITCH_MOGA
	}
	
	private Bitmap				image;
	/**
	 * ViewFactoryRegistry looks up factories by this value, so a type without a factory leaves the
	 * item without a view.
	 */
	private MultiConfigViewType	type	= MultiConfigViewType.NORMAL;
	private String				label	= "";
	
	private String				title;
	private String	summary;
	private int orderIndex;
	private int groupIndex;
	private String path;
	private int variantIndex;
	
	
	public Bitmap getImage()
	{
		return image;
	}
	
	public void setImage( Bitmap image )
	{
		this.image = image;
	}
	
	public MultiConfigViewType getType()
	{
		return type;
	}
	
	public void setType( MultiConfigViewType type )
	{
		this.type = type;
	}
	
	/**
	 * switch view mode to add
	 */
	public void switchToAdd()
	{
		// Has the same effect as setType(ADD); the base bindView then skips the summary text and
		// the selected marker.
		type = MultiConfigViewType.ADD;
	}
	
	@Override
	public String toString()
	{
		// Returns only the lowercase type name, not the label or title; every enum value is
		// matched, so "undefined" appears only for a null type.
		String typeStr = "undefined";
		
		if( type == MultiConfigViewType.NORMAL )
			typeStr = "normal";
		else if( type == MultiConfigViewType.ADD )
			typeStr = "add";
		else if( type == MultiConfigViewType.EDIT )
			typeStr = "edit";
		else if( type == MultiConfigViewType.QUICKSWITCH )
			typeStr = "quickswitch";
		else if( type == MultiConfigViewType.QUICKSWITCH_NATIVE )
			typeStr = "quickswitch_native";
		else if( type == MultiConfigViewType.QUICKSWITCH_MOGA )
			typeStr = "quickswitch_moga";
			
		return typeStr;
	}
	
	public void setLabel( String label )
	{
		this.label = label;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle( String title )
	{
		this.title = title;
	}
	
	public String getSummary()
	{
		return summary;
	}
	
	public void setSummary( String summary )
	{
		this.summary = summary;
	}
	
	public int getOrderIndex()
	{
		return orderIndex;
	}
	
	public void setOrderIndex( int orderIndex )
	{
		this.orderIndex = orderIndex;
	}
	
	public int getGroupIndex()
	{
		return groupIndex;
	}
	
	public void setGroupIndex( int groupIndex )
	{
		this.groupIndex = groupIndex;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath( String path )
	{
		this.path = path;
	}
	
	public int getVariantIndex()
	{
		return variantIndex;
	}
	
	public void setVariantIndex( int variantIndex )
	{
		this.variantIndex = variantIndex;
	}
	
}
