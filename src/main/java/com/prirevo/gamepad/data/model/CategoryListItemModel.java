/*
 * Holds a category entry's title, description, icon path and count for a list. It is Parcelable
 * through CategoryListItemCreator.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryListItemModel implements Parcelable
{
    public static final Creator CREATOR = new CategoryListItemCreator();

    private String title;
    private String description;
    private String iconPath;
    
    private int count;

    public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getIconPath() {
		return iconPath;
	}

	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	@Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes nothing, matching the creator, which reads nothing, so a parcel round trip yields a
     * model with all fields null or zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	
    }
}
