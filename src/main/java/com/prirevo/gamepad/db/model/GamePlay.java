/*
 * ORMLite entity for the game_play table, one row per played game. DatabaseManager looks rows up
 * by package_name and sorts them by last_update to list the five most recent plays.
 */
package com.prirevo.gamepad.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_play")
public class GamePlay {
	public static final String ID_FIELD_NAME = "id";
	public static final String G_ID = "g_id";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";

	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	private int mId;

	@DatabaseField(columnName = G_ID)
	private int mGID;

	@DatabaseField(columnName = PACKAGE_NAME_FIELD_NAME)
	private String mPackageName;

	/**
	 * Epoch milliseconds, which savePlayRecord fills from System.currentTimeMillis on both insert
	 * and refresh.
	 */
	@DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
	private long mLastUpdate;


	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
	
	public void setGId(int gid) {
		mGID = gid;
	}

	public int getGId() {
		return mGID;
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

	public long getLastUpdate() {
		return mLastUpdate;
	}

}
