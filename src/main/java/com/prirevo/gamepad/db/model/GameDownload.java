/*
 * ORMLite entity for rows of the game_download table, holding per-game download state. That state
 * is ids, package name, download and unzip progress, a status code, a count, an icon URL and a
 * download path. The public string constants are the column names, and the @DatabaseField
 * annotations reuse them so queries can refer to columns by constant. Accessors only read or write
 * fields, with no range checks or validation. Last update has a setter but no getter, so its value
 * can be stored but not read back through this class.
 */
package com.prirevo.gamepad.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_download")
public class GameDownload {
	public static final String ID_FIELD_NAME = "id";
	public static final String GAME_ID_FILED_NAME = "g_id";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";
	public static final String PROGRESS = "progress";
	public static final String UNZIP_PROGRESS = "unzip_progress";
	public static final String STATUS = "status";
	public static final String COUNT_FIELD_NAME = "count";
	public static final String ICON_URL_FIELD_NAME = "icon_url";
	public static final String DOWNLOAD_PATH = "download_path";

	/**
	 * generatedId lets the database assign mId on insert, and ORMLite writes the new key back into
	 * this field.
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

	@DatabaseField(columnName = UNZIP_PROGRESS)
	private int unzipProgress;

	/**
	 * volatile, so a status written on one thread is seen by readers on other threads without
	 * locking. No other field here has that guarantee.
	 */
	@DatabaseField(columnName = STATUS)
	private volatile int mStatus;

	@DatabaseField(columnName = COUNT_FIELD_NAME)
	private int mCount;

	@DatabaseField(columnName = ICON_URL_FIELD_NAME)
	private String mIconURL;

	@DatabaseField(columnName = DOWNLOAD_PATH)
	private String mDownloadPath;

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

	public void setLastUpdate(long lastUpdate) {
		mLastUpdate = lastUpdate;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public int getProgress() {
		return mProgress;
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

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	public String getIconURL() {
		return mIconURL;
	}

	public void setIconURL(String iconURL) {
		mIconURL = iconURL;
	}

	public int getUnzipProgress() {
		return unzipProgress;
	}

	public void setUnzipProgress(int unzipProgress) {
		this.unzipProgress = unzipProgress;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		mDownloadPath = downloadPath;
	}
}
