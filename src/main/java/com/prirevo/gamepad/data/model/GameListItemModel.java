/*
 * Holds one row of a game list: sort order, name, icon URL, package name, version name, size,
 * description and status. It is Parcelable through GameListItemCreator, but no fields cross a
 * parcel. name, description and status have setters only, so nothing shown reads them back.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameListItemModel implements Parcelable
{
    /**
     * Its createFromParcel returns a default instance, so sortOrder and size come back 0 and the
     * strings null.
     */
    public static final Creator CREATOR = new GameListItemCreator();
    
    // 排序
    private int sortOrder;

    private String name;

    private String iconUrl;

    private String packageName;

    private String versionName;

    private long size;

    private String description;
    
    private int status;
    
    public final int getSortOrder()
    {
        return sortOrder;
    }

    public final void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

   
    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getIconUrl()
    {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public final String getPackageName()
    {
        return packageName;
    }

    public final void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public final String getVersionName()
    {
        return versionName;
    }

    public final void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    /**
     * 
     * @return 游戏大小
     */
    public final long getSize()
    {
        return size;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final void setSize(long size)
    {
        this.size = size;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes nothing, which matches the creator reading nothing; keep both sides in step if fields
     * are ever parceled.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	
    }
}
