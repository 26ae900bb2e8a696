/*
 * Maps the user_game_black_list table with ORMLite: each row keeps a generated id, a package name
 * and a last-update timestamp, which can be set but is not read back through this class.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_game_black_list")
public class UserGameBlackList {
	
	public static final String ID_FIELD_NAME = "id";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";

	/**
	 * Columns take their names from the constants above, so renaming a constant renames the column
	 * ORMLite expects.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	private int mId;

	@DatabaseField(columnName = PACKAGE_NAME_FIELD_NAME)
	private String mPackageName;

	@DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
	private long mLastUpdate;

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
}
