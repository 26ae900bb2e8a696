/*
 * ORMLite entity holding a game's package name and game id, a version code and name, progress, a
 * status and a last update time. Accessors only copy values. DatabaseManager.deleteGameData
 * removes rows by package_name. DatabaseHelper creates this table only in onCreate, so onUpgrade
 * never adds or alters it.
 */
package com.prirevo.gamepad.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 游戏更新信息表
 */
@DatabaseTable(tableName = "game_update")
public class GameUpdate {
	public static final String ID_FIELD_NAME = "id";
	public static final String GAME_ID_FILED_NAME = "g_id";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";
	public static final String PROGRESS = "progress";
	public static final String STATUS = "status";
	public static final String VERSION_CODE = "version_code";
	public static final String VERSION_NAME = "version_name";

	/**
	 * generatedId lets the database assign mId on insert.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	private int mId;

	@DatabaseField(columnName = GAME_ID_FILED_NAME)
	private int mGid;

	@DatabaseField(columnName = PACKAGE_NAME_FIELD_NAME)
	private String mPackageName;

	@DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
	private long mLastUpdate;

	@DatabaseField(columnName = PROGRESS)
	private int mProgress;

	/**
	 * Version code and version name are stored as separate columns, and nothing here keeps them
	 * consistent with each other.
	 */
	@DatabaseField(columnName = VERSION_CODE)
	private int mVersionCode;

	@DatabaseField(columnName = VERSION_NAME)
	private String mVersionName;

	/**
	 * A plain int whose values are defined only by the code that sets it.
	 */
	@DatabaseField(columnName = STATUS)
	private int mStatus;

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	/**
	 * Only a setter exists, so last update can be written but not read through this class.
	 */
	public void setLastUpdate(long lastUpdate) {
		mLastUpdate = lastUpdate;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public int getProgress() {
		return mProgress;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getGID() {
		return mGid;
	}

	public void setGID(int gid) {
		mGid = gid;
	}
}
