/*
 * ORMLite row for table download_task: one download identified by group id and package name,
 * holding where its files go, the app name and whether the package is an xpk.
 */
package com.prirevo.gamepad.service.fastdown.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.LinkedList;
import java.util.List;

@DatabaseTable(tableName = "download_task")
public class DownloadTaskRecord {

	/**
	 * ORMLite fills this in on insert, and there is no setter, so a new record has a null id until
	 * it is saved.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private Integer id;

	@DatabaseField(columnName = "g_id")
	private int groupId;

	@DatabaseField(columnName = "package_name")
	private String packageName;

	@DatabaseField(columnName = "download_path")
	private String downloadPath;

	@DatabaseField(columnName = "is_xpk")
	private boolean xpk;

	@DatabaseField(columnName = "app_name")
	private String appName;
	
	@DatabaseField(columnName = "user_pause")
	private boolean userPause;

	/**
	 * Not a column, so it is not stored. It holds this record's SubTask objects, and callers fill
	 * it through the live list that getSubTasks returns.
	 */
	private List subTasks = new LinkedList();

	public final Integer getId() {
		return id;
	}

	public final int getGroupId() {
		return groupId;
	}

	public final void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getDownloadPath() {
		return downloadPath;
	}

	public final void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public final boolean isXpk() {
		return xpk;
	}

	public final void setXpk(boolean xpk) {
		this.xpk = xpk;
	}

	public final List getSubTasks() {
		return subTasks;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final String getAppName() {
		return appName;
	}
	
	/**
	 * The flag is stored in user_pause; this method can only clear it.
	 */
	public final void resetUserPause(){
		userPause = false;
	}

}
