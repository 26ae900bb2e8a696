/*
 * Holds one key configuration: its id, ranking, version, type code, delete state and other
 * details, plus its KeyConfigItems keyed by name in insertion order. toBytes joins each item's
 * script line in that order into one byte array. getImageName and getConfigImageName build file
 * names from the type label, id, version, ranking and delete state. clone copies only the items
 * into a fresh model.
 */
package com.prirevo.gamepad.service.configmanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 按键配置数据。
 */
public class KeyConfigModel implements Serializable {

	private static final long serialVersionUID = -4232813461559787898L;
	
	/** 配置ID **/
	private String mId = "0";
	/** 配置排序 **/
	private int mRanking = 0;
	/** 配置版本 **/
	private int mVersion = 0;
	/** 配置类型 **/
	private int mType = 0;
	/** 配置项删除状态 **/
	private int mDeleteState = 0;
    /** 包名 **/
	private String mPackageName;
	/** 配置项 **/
	private HashMap mItems;
	/** 在列表中位置 **/
	private int mIndex = 0;
	/**用户主动选择的配置**/
	private boolean mUserClick = false;
	
	/**是来自用户配置的， 分享或者自行创建**/
	private String mFromUser;
	
	private String mMode;
	
	private String mTitle;

	/**
	 * A LinkedHashMap keeps insertion order, which fixes the line order of the script that toBytes
	 * builds.
	 */
	public KeyConfigModel() {
		mItems = new LinkedHashMap();
	}
	
	public final void setUserClick(boolean userClick) {
		mUserClick = userClick;
	}
	
	public final boolean isUserClick() {
		return mUserClick;
	}

	public final void setPackageName(String pkg) {
		mPackageName = pkg;
	}
	public final String getPackageName() {
		return mPackageName;
	}

	/**
	 * The first item for a name wins and later ones are ignored, so a replacement needs removeItem
	 * first; null is ignored.
	 */
	public final void addItem(KeyConfigItem item) {
		if (item == null) {
			return;
		}
		String name = item.getName();
		if (!mItems.containsKey(name)) {
			mItems.put(name, item);
		}
	}

	/**
	 * Returns null when no item has that name.
	 */
	public final KeyConfigItem getItem(String name) {
		KeyConfigItem item = null;	
		if (null == mItems.get(name)) {
			item = null;
		}else {
			item = (KeyConfigItem) mItems.get(name);
		}
		return item;
	}

	public final void removeItem(String name) {
		if (mItems.containsKey(name)) {
			mItems.remove(name);
		}
	}

	public final void clearItems() {
		mItems.clear();
	}
	
	/**
	 * Items are returned in insertion order, with SET items left out.
	 */
	public final ArrayList getNonSetItems() {
		java.util.Map.Entry entry;
		KeyConfigItem item;
		Iterator iter = mItems.entrySet().iterator();
		ArrayList itemList = new ArrayList();
		while (iter.hasNext()) {
			entry = (java.util.Map.Entry) iter.next();
			item = (KeyConfigItem) entry.getValue();
			if(item.getType() != KeyConfigItem.ItemType.SET) {
				itemList.add(item);
			}
		}
		return itemList;
	}
	
	public final boolean hasNonSetItems() {
		KeyConfigItem item;
		boolean hasNonSet = false;
		for (Iterator iter = mItems.entrySet().iterator(); iter.hasNext();) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
			item = (KeyConfigItem) entry.getValue();
			if(item.getType() != KeyConfigItem.ItemType.SET) {
				hasNonSet = true;
				break;
			}
		}
		return hasNonSet;
	}

	/**
	 * An empty model gives an empty array; each item adds one line ending in CRLF.
	 */
	public final byte[] toBytes(boolean longPress) throws IOException {
		Iterator iter = mItems.entrySet().iterator();
		ByteArrayOutputStream bou = new ByteArrayOutputStream();
		while (iter.hasNext()) {
			java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
			KeyConfigItem item = (KeyConfigItem) entry.getValue();
			bou.write(item.toScriptBytes(longPress));
		}
		byte[] modeBytes = bou.toByteArray();
		bou.close();
		return modeBytes;
	}

	public final byte[] toDefaultBytes() throws IOException {
		return toBytes(false);
	}
	
	/**
	 * Each new item copies name, type and content only, so the modifier flag returns to false; id,
	 * version, type, title and the other details keep their defaults.
	 */
	public Object clone() {
		KeyConfigModel cloned = new KeyConfigModel();
		cloned.mItems = new  LinkedHashMap();
		java.util.Map.Entry entry;
		Iterator iter = mItems.entrySet().iterator();
		while(iter.hasNext()) {
			entry = (java.util.Map.Entry) iter.next();
			KeyConfigItem v = (KeyConfigItem) entry.getValue();
			KeyConfigItem vcloned = new KeyConfigItem(v.getName(), v.getType(), v.getContent());
			cloned.addItem(vcloned);
		}
		return cloned;
	}
	
	public final void loadBuiltinItems() {
		// putAll replaces items with the same name, unlike addItem, which keeps the first one.
		mItems.putAll(DefaultConfigItems.getInstance().getItems());
	}

	public final String getId() {
		return mId;
	}

	public final void setId(String id) {
		mId = id;
	}

	public final int getRanking() {
		return mRanking;
	}

	public final void setRanking(int ranking) {
		mRanking = ranking;
	}

	public final int getVersion() {
		return mVersion;
	}

	public final void setVersion(int version) {
		mVersion = version;
	}

	/**
	 * An unknown stored code is read back as SCREEN_DEFAULT.
	 */
	public final ConfigType getType() {
		return ConfigType.fromCode(mType);
	}

	public final void setType(int type) {
		mType = type;
	}
	
	public final int getDeleteState() {
		return mDeleteState;
	}
	
	public final void clearDeleteState() {
		mDeleteState = 0;
	}
	
	public final String getImageName() {
		// For type 3, id "abc", version 2, ranking 1 and delete state 0 this gives
		// "native_abc_2_1_0.png".
		return String.format("%s_%s_%d_%d_%d.png", ConfigType.nameOf(mType), 
		            mId, mVersion, mRanking,mDeleteState);
	}
	
	public final String getConfigImageName() {
		return String.format("%s_%s_%d_%d_%d_cfg.png", ConfigType.nameOf(mType),
                mId, mVersion, mRanking,mDeleteState);
	}
	
	public final String getMode() {
		return mMode;
	}
	
	public final void setMode(String mode) {
		this.mMode = mode;
	}
	
	//带逗号的都加入列表中
	public final ArrayList getCommaItems() {
		java.util.Map.Entry entry;
		KeyConfigItem item;
		Iterator iter = mItems.entrySet().iterator();
		ArrayList itemList = new ArrayList();
		while (iter.hasNext()) {
			entry = (java.util.Map.Entry) iter.next();
			item = (KeyConfigItem) entry.getValue();
			// The test looks at the item name, not its content.
			if(item.getName().contains(",")) {
				itemList.add(item);
			}
		}
		return itemList;
	}

	/**
	 * 是来自用户配置的， 分享或者自行创建
	 */
	public final String getFromUser() {
		return mFromUser;
	}

	/**
	 * 是来自用户配置的， 分享或者自行创建
	 */
	public final void setFromUser(String fromUser) {
		mFromUser = fromUser;
	}

	public final HashMap getItemMap() {
		// Returns the live map, so changes through it change this model.
		return mItems;
	}

	public final int getIndex() {
		return mIndex;
	}

	public final void setIndex(int index) {
		mIndex = index;
	}

	public final void setTitle(String title) {
		mTitle = title;
	}

	public final String getTitle() {
		return mTitle;
	}
	
	public final boolean isNativeConfig() {
		return "native".equals(mId);
	}
	
	public final boolean isMogaConfig() {
		return "moga".equals(mId);
	}
}
