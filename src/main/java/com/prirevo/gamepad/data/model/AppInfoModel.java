/*
 * Holds one application entry: package and display name, version, last-update time, list index,
 * added flag, GID, icon path and a loaded Drawable. Java serialization uses the hand-written
 * writeObject and readObject. These carry five fields in a fixed order, so a deserialized copy
 * loses everything else. hashCode depends on the package name alone.
 */
package com.prirevo.gamepad.data.model;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AppInfoModel implements Serializable
{
	private static final long serialVersionUID = -6619654830897631259L;
	private String mPackageName = "";
  private String mAppName = "";
  private String mVersionName = "";
  
  private int mVersionCode;

  /* 上次更新时间 */
  private long mLastUpdate;
  
  private boolean mIsUser;
  /**
   * 列表显示索引
   */
  private int mIndex;
  /**
   * 是否已添加
   */
  private boolean mIsAdded;
  
  private int mGID;
  private String mIcon;
  
  private Drawable mLocalIcon;

  public final String getPackageName()
  {
    return this.mPackageName;
  }

  public final void setPackageName(String packageName)
  {
    this.mPackageName = packageName;
  }

  public final void setVersionName(String uid)
  {
    this.mVersionName = uid;
  }

  public final void setVersionCode(int gid)
  {
    this.mVersionCode = gid;
  }

  public final String getAppName()
  {
    return this.mAppName;
  }

  public final void setAppName(String mAppName)
  {
    this.mAppName = mAppName;
  }
  
  /**
   * Writes fields in exactly the order readObject reads them, so adding a field means changing
   * both methods. writeUTF throws on null, so the package and app names must be non-null here. A
   * null version name is replaced with an empty string first, and the object keeps that change.
   */
  private synchronized void writeObject(ObjectOutputStream oos) throws IOException {
	 
	  oos.writeUTF(mPackageName);		  
	  oos.writeUTF(mAppName);		 
	  if (mVersionName == null)
		  mVersionName = "";
	  oos.writeUTF(mVersionName);
	  oos.writeInt(mVersionCode);
	  oos.writeBoolean(mIsUser);
	}
	  
  /**
   * Fields not read here, such as mGID, mIndex, mIcon and mLocalIcon, come back as Java defaults
   * (0, false or null).
   */
  private synchronized void readObject(ObjectInputStream ois) throws IOException  {

	  mPackageName = ois.readUTF();
	  mAppName = ois.readUTF();
	  mVersionName = ois.readUTF();
	  mVersionCode = ois.readInt();
	  mIsUser = ois.readBoolean();
  }

  public final int getGID()
  {
    return this.mGID;
  }

  public final void setGID(int gid)
  {
    this.mGID = gid;
  }


  public final long getLastUpdate()
  {
    return this.mLastUpdate;
  }

  public final void setLastUpdate(long mLastUpdateTime)
  {
    this.mLastUpdate = mLastUpdateTime;
  }

  public final void setLocalIcon(Drawable localIcon)
  {
    this.mLocalIcon = localIcon;
  }

  public final Drawable getLocalIcon()
  {
    return mLocalIcon;
  }

  public final String getIconPath()
  {
    return this.mIcon;
  }

	/**
	 * Equal package names give equal hashes; a package name set to null through setPackageName
	 * makes this throw.
	 */
	@Override
	public int hashCode() {
		return mPackageName.hashCode();
	}

	public final void setUser(boolean mIsUser) {
		this.mIsUser = mIsUser;
	}
	
	public final boolean isAdded() {
		return mIsAdded;
	}

	
	public final int getIndex() {
		return mIndex;
	}

	public final void setIndex(int mIndex) {
		this.mIndex = mIndex;
	}
}
