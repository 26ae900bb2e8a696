/*
 * Maps one row of user_game_item through ORMLite. Each row records a package's version code and
 * name, its app name, a user flag, a g_id number and a last-update time. The class is
 * Serializable, so an item can be passed whole as one object. Column names come from the public
 * constants, which query code can reuse. Each field is a simple getter/setter pair except
 * mLastUpdate, which has only a setter.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "user_game_item")
public class UserGameItem implements Serializable {

	public static final String ID_FIELD_NAME = "id";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";
	public static final String VERSION_CODE_FIELD_NAME = "version_code";
	public static final String VERSION_NAME_FIELD_NAME = "version_name";
	public static final String APP_NAME_FIELD_NAME = "app_name";
	public static final String IS_USER_FIELD_NAME = "is_user";
	public static final String G_ID_FIELD_NAME = "g_id";

	/**
	 * Keeping this value fixed lets objects serialized by an earlier build still deserialize;
	 * changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4092041809950757888L;

	/**
	 * The key is generated on insert and written back by ORMLite, so a new, unsaved item reports
	 * 0.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	private int mId;

	@DatabaseField(columnName = PACKAGE_NAME_FIELD_NAME)
	private String mPackageName;

	@DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
	private long mLastUpdate;

	@DatabaseField(columnName = VERSION_CODE_FIELD_NAME)
	private int mVersionCode;

	@DatabaseField(columnName = VERSION_NAME_FIELD_NAME)
	private String mVersionName;

	@DatabaseField(columnName = APP_NAME_FIELD_NAME)
	private String mAppName;

	/**
	 * Stored as a boolean column. isUser is the matching getter, following the JavaBeans naming
	 * for booleans instead of getIsUser.
	 */
	@DatabaseField(columnName = IS_USER_FIELD_NAME)
	private boolean mIsUser;

	/**
	 * A plain int column that defaults to 0 when never set, so a stored 0 cannot be told apart
	 * from an unset value.
	 */
	@DatabaseField(columnName = G_ID_FIELD_NAME)
	private int mGID;

	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public void setLastUpdate(long lastUpdate) {
		this.mLastUpdate = lastUpdate;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}

	public void setAppName(String appName) {
		this.mAppName = appName;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setIsUser(boolean isUser) {
		this.mIsUser = isUser;
	}

	public boolean isUser() {
		return mIsUser;
	}

	public void setGID(int gID) {
		this.mGID = gID;
	}

	public int getGID() {
		return mGID;
	}
}
