/*
 * Describes one game: GID and game ID, icon, name, category, version, introduction, snapshots,
 * description image, data packages and their total size, config and support flags, editor words,
 * install mode, language, and three comma-separated label strings. Between components it travels
 * as a Parcel. writeToParcel writes the fields, and GameInfoCreator calls the Parcel constructor,
 * which must read them back in the same order and with the same types. Label getters split the
 * stored strings into arrays, and getLanguageName turns the language code into display text.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirevo.gamepad.service.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameInfoModel implements Parcelable, Serializable
{
	private static final long serialVersionUID = -7503046338692544707L;
	private int mGID = 0; 
	private String mGameID;

	/* 图标地址 */
    private String mIcon;
    private String mName;
    private String mCategoryName;
    private int mCategoryID;
    private String mVersionName;
    private String mIntorduction;

    /**
     * Holds strings; it is written with writeStringList and filled with readStringList.
     */
    private List mSnapShots;
    
    // 区分本地应用和非本地应用
    private boolean mIsUser;
    
    /* 描述图片地址 */
    private String mDescImgURL;

    /**
     * Elements must be DataPackageModel instances, because writeToParcel copies them into a
     * DataPackageModel array. After unparceling this is a fixed-size Arrays.asList view, so add or
     * remove throws.
     */
    private List mDataPkgs;

    /* 游戏大小 */
    private long mDataTotalSize;

    private String mConfigDesc;

    private int mSupportMoga;
    private int mSupportOriginal;
    private int mDefaultConfigType;  

    private int mNeedVpn = 0;
    private int mStopNetWork = 0;
    private int mNeedGoogleFramework = 0;
    private int mBuyCracked = 0;
    
    
    private String mEditorWords;
    private int mXpkinstall;
    private int mLanguage;
    // 角标label
    private String mNormalLabel;
    private String mCheckLabel;
    private String mWarningLabel;
    
	/**
	 * Each read must match the type and position of the matching write in writeToParcel; one
	 * misplaced read shifts every later field. Strings that were empty come back as "", but the
	 * three labels can come back null.
	 */
	@SuppressWarnings("unchecked")
	GameInfoModel(Parcel src) {  

		mGID = src.readInt();
		mGameID = src.readString();

		        mIcon = src.readString();
				mName = src.readString();
				mCategoryName = src.readString();
				mCategoryID = src.readInt();
				mVersionName = src.readString();
				mIntorduction = src.readString();
				
				// In a constructor this field is always still null, so a fresh list is made for
				// readStringList to fill.
				if (mSnapShots == null)
					mSnapShots = new ArrayList(); 
				
				src.readStringList(mSnapShots);
				// The flag travels as an int: 1 means true, any other value false.
				mIsUser = (src.readInt() == 1);
				mDescImgURL = src.readString();
				
				// writeToParcel never writes a null array, because it swaps a null list for an
				// empty one, so length is safe here. An empty array gives an empty fixed-size
				// list.
				Object[] tmpDataPkgs = src.readParcelableArray(DataPackageModel.class.getClassLoader()); 
				DataPackageModel[] temp = new DataPackageModel[tmpDataPkgs.length]; 
				System.arraycopy(tmpDataPkgs, 0, temp, 0, tmpDataPkgs.length); 
				mDataPkgs = Arrays.asList(temp);
				
				mDataTotalSize = src.readLong();
				mConfigDesc = src.readString();
				mSupportMoga = src.readInt();
				mSupportOriginal = src.readInt();
				mDefaultConfigType = src.readInt();
				
				mNeedVpn = src.readInt();
				mStopNetWork = src.readInt();
				mNeedGoogleFramework = src.readInt();
				mBuyCracked = src.readInt();
				
				mEditorWords = src.readString();
				mXpkinstall = src.readInt();
				mLanguage = src.readInt();
				
				mNormalLabel = src.readString();
				mCheckLabel = src.readString();
				mWarningLabel = src.readString();
				
    }

    public GameInfoModel()
    {

    }

    public final int getGID()
    {
        return mGID;
    }

    public final void setGID(int gid)
    {
        this.mGID = gid;
    }

    public final String getGameID() {
    	return mGameID;
    }
    
    public final void setGameID(String gameId) {
		this.mGameID = gameId;
	}
    
    public final String getIcon()
    {
        return mIcon;
    }

    public final void setIcon(String iconpath)
    {
        this.mIcon = iconpath;
    }

    public final String getName()
    {
        return mName;
    }

    public final void setName(String gamename)
    {
        this.mName = gamename;
    }

    public final String getCategoryName()
    {
        return mCategoryName;
    }

    public final void setCategoryName(String classname)
    {
        this.mCategoryName = classname;
    }
    
    public final void setCategoryID(int classid)
    {
        this.mCategoryID = classid;
    }

    public final String getVersionName()
    {
        return mVersionName;
    }

    public final void setVersionName(String versionname)
    {
        this.mVersionName = versionname;
    }

    public final String getIntroduction()
    {
        return mIntorduction;
    }

    public final void setIntroduction(String intorduction)
    {
        this.mIntorduction = intorduction;
    }

    public final List getSnapShots()
    {
        return mSnapShots;
    }

    public final void setSnapShots(ArrayList snapshots)
    {
        this.mSnapShots = snapshots;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Most strings judged empty by
     * StringUtils.isEmpty are written as "", but the three label strings at the end are written as
     * they are, including null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeInt(mGID);
    	
    	dest.writeString(StringUtils.isEmpty(mGameID) ? "" : mGameID);
    	
        dest.writeString(StringUtils.isEmpty(mIcon) ? "" : mIcon);
        dest.writeString(StringUtils.isEmpty(mName) ? "" : mName);
        dest.writeString(StringUtils.isEmpty(mCategoryName) ? "" : mCategoryName);
        dest.writeInt(mCategoryID);
        dest.writeString(StringUtils.isEmpty(mVersionName) ? "" : mVersionName);
        dest.writeString(StringUtils.isEmpty(mIntorduction) ? "" : mIntorduction);
        dest.writeStringList(mSnapShots);
        
        dest.writeInt(mIsUser ? 1 : 0);
        dest.writeString(StringUtils.isEmpty(mDescImgURL) ? "" : mDescImgURL);
        // This replaces the field itself, so after parceling, getDataPkgs on this object returns
        // an empty list instead of null.
        if (mDataPkgs == null)
        	mDataPkgs = new ArrayList();
        // toArray into a DataPackageModel array throws if any element is another type. An empty
        // list writes a zero-length array.
        dest.writeParcelableArray((Parcelable[]) mDataPkgs.toArray(new DataPackageModel[mDataPkgs.size()]), flags);
        dest.writeLong(mDataTotalSize);
        dest.writeString(StringUtils.isEmpty(mConfigDesc) ? "" : mConfigDesc);
        
        dest.writeInt(mSupportMoga);
        dest.writeInt(mSupportOriginal);
        dest.writeInt(mDefaultConfigType);
        
        dest.writeInt(mNeedVpn);
        dest.writeInt(mStopNetWork);
        dest.writeInt(mNeedGoogleFramework);
        dest.writeInt(mBuyCracked);
        
        dest.writeString(StringUtils.isEmpty(mEditorWords) ? "" : mEditorWords);
        dest.writeInt(mXpkinstall);
        dest.writeInt(mLanguage);
        
        dest.writeString(mNormalLabel);
        dest.writeString(mCheckLabel);
        dest.writeString(mWarningLabel);
    }

    public final static Creator<GameInfoModel> CREATOR = new GameInfoCreator();

    public final List getDataPkgs()
    {
        return mDataPkgs;
    }

    public final void setDataPkgs(ArrayList datapackages)
    {
        this.mDataPkgs = datapackages;
    }

    public final void setDescImgURL(String desdurl)
    {
        this.mDescImgURL = desdurl;
    }

    public final long getDataTotalSize()
    {
        return mDataTotalSize;
    }

    public final void setDataTotalSize(long dataTotalSize)
    {
        this.mDataTotalSize = dataTotalSize;
    }

    public final void setConfigDesc(String configdesc)
    {
        this.mConfigDesc = configdesc;
    }

    /**
     * Static constant 1; it reads no field, so it says nothing about mSupportMoga on any instance.
     */
    public static int getSupportMogaFlag()
    {
        return 1;
    }

    public final void setSupportMoga(int supportmoga)
    {
        this.mSupportMoga = supportmoga;
    }

    /**
     * Static constant 1, independent of any instance's mSupportOriginal.
     */
    public static int getSupportOriginalFlag()
    {
        return 1;
    }

    public final void setSupportOriginal(int supportoriginal)
    {
        this.mSupportOriginal = supportoriginal;
    }

    public final int getDefaultConfigType()
    {
        return mDefaultConfigType;
    }

    public final void setDefaultConfigType(int mDefaultConfigType)
    {
        this.mDefaultConfigType = mDefaultConfigType;
    }

    /**
     * Static constant 1, independent of any instance's mNeedVpn.
     */
    public static int getNeedVpnFlag()
    {
        return 1;
    }

    public final void setNeedVpn(int needVpn)
    {
        this.mNeedVpn = needVpn;
    }
    
    /**
     * Static constant 1, independent of any instance's mStopNetWork.
     */
    public static int getStopNetWorkFlag()
    {
        return 1;
    }
    
    public final void setStopNetWork(int stopNetWork) {
    	this.mStopNetWork = stopNetWork;
    }
    
    /**
     * Static constant 0, independent of any instance's mNeedGoogleFramework.
     */
    public static int getNeedGoogleFrameworkFlag() {
    	return 0;
    }
    
    public final void setNeedGoogleFramework(int googleFramework) {
    	this.mNeedGoogleFramework = googleFramework;
    }
    
    public final void setBuyCracked(int buyCracked) {
    	this.mBuyCracked = buyCracked;
    }
    
    public final String getEditorWords() {
		return mEditorWords;
	}

	public final void setEditorWords(String editorWords) {
		this.mEditorWords = editorWords;
	}

	public final int getXpkinstall() {
		return mXpkinstall;
	}

	public final void setXpkinstall(int mXpkinstall) {
		this.mXpkinstall = mXpkinstall;
	}

	public final int getLanguage() {
		return mLanguage;
	}

	public final void setCheckLabel(String mCheckLabel) {
		this.mCheckLabel = mCheckLabel;
	}

	public final void setWarningLabel(String mWarningLabel) {
		this.mWarningLabel = mWarningLabel;
	}
	
	/**
	 * Returns null for an empty string or the literal text "null". Otherwise it splits on commas:
	 * "hot,new" gives ["hot","new"], "a,,b" keeps an empty middle entry, and "a," gives just ["a"]
	 * because split drops trailing empty strings.
	 */
	public final String[] getNormalLabels() {
		if (TextUtils.isEmpty(mNormalLabel) || mNormalLabel.equals("null"))
			return null;
		return mNormalLabel.split(",");
	}
	
	/**
	 * Same rules as getNormalLabels, applied to mCheckLabel.
	 */
	public final String[] getCheckLabels() {
		if (TextUtils.isEmpty(mCheckLabel) || mCheckLabel.equals("null"))
			return null;
		return mCheckLabel.split(",");
	}
	
	/**
	 * Same rules as getNormalLabels, applied to mWarningLabel.
	 */
	public final String[] getWarningLabels() {
		if (TextUtils.isEmpty(mWarningLabel) || mWarningLabel.equals("null"))
			return null;
		return mWarningLabel.split(",");
	}

	public final void setNormalLabel(String mNormalLabel) {
		this.mNormalLabel = mNormalLabel;
	}

	/**
	 * Code 1 and code 2 map to two named languages; 0, negative numbers and any other code get the
	 * "other" text.
	 */
	public final String getLanguageName() {
		String language = "其他";
		switch (mLanguage) {
		case 1:
			language = "中文";
			break;
		case 2:
			language = "英文";
			break;
		default:
			break;
		}
		return language;
	}

	public final void setLanguage(int mLanguage) {
		this.mLanguage = mLanguage;
	}
	
	@Override
	public String toString() {
		// Reports 0 packages when mDataPkgs is null, so it can be logged before a list is set.
		return String.format("downlaod request packagename %s gid %d datapacksize %d mtotoalsize %d", mGameID, mGID, (mDataPkgs != null ? mDataPkgs.size() : 0), mDataTotalSize);
	}

	/**
	 * True only for exactly 1; values such as 2 give false.
	 */
	public final boolean isXpkinstall() {
		return mXpkinstall == 1;
	}

}
