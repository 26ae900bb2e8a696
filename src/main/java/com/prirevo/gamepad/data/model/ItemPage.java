/*
 * Holds one page of results: size, index and items.
 */
package com.prirevo.gamepad.data.model;

import java.util.ArrayList;

public final class ItemPage
{
	
	public int pageSize;
	
	public int pageIndex;
	
	public ArrayList items;
	
}
