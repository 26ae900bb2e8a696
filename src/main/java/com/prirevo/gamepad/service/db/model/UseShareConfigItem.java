/*
 * Maps one row of the use_share_config_item table through ORMLite annotations and carries it as a
 * Serializable bean, supplying the accessors that BaseConfigItem declares. Each persisted field
 * has a plain getter/setter pair except mLastUpdate, which has only a setter. getFromUser is not
 * backed by any column and always returns null. The public string constants repeat the column
 * names so query code can name columns without literals.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "use_share_config_item")
public class UseShareConfigItem extends BaseConfigItem implements Serializable {

	/**
	 * Each constant must equal the columnName literal on its field below. The annotations repeat
	 * the strings instead of referencing these constants, so a rename has to change both places,
	 * or queries built from the constants will name a column that does not exist.
	 */
	public static final String ID_FIELD_NAME = "id";
	public static final String CONFIG_ID_FIELD_NAME = "config_id";
	public static final String CONFIG_VERSION_FIELD_NAME = "config_version";
	public static final String CONFIG_TYPE_FIELD_NAME = "config_type";
	public static final String CONFIG_TITLE_FILED_NAME = "config_title";
	public static final String CONFIG_RANK_FIELD_NAME = "config_ranking";
	public static final String NICK_NAME_FIELD_NAME = "nick_name";
	public static final String IS_DELETED_FIELD_NAME = "is_deleted";
	public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
	public static final String LAST_UPDATE_FIELD_NAME = "last_update";
	public static final String SCID_FILED_NAME = "scid";

	/**
	 * Kept fixed so instances serialized earlier still deserialize after the class changes;
	 * altering it makes Java reject those streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 9094707848091408684L;

	/**
	 * With generatedId, the database assigns the key on insert and ORMLite writes it back into
	 * mId; until then it reads 0.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int mId;

	@DatabaseField(columnName = "config_version")
	private int mConfigVersion = 0;

	@DatabaseField(columnName = "config_ranking")
	private int mConfigRanking = 0;

	/**
	 * Config id, scid and title default to empty strings, so a fresh item returns "" from their
	 * getters rather than null. Package name and nick name have no default and start as null.
	 */
	@DatabaseField(columnName = "config_id")
	private String mConfigId = "";
	
	@DatabaseField(columnName = "scid")
	private String mScid = "";

	@DatabaseField(columnName = "config_type")
	private int mConfigType;

	@DatabaseField(columnName = "config_title")
	private String mConfigTitle = "";

	@DatabaseField(columnName = "package_name")
	private String mPackageName;

	@DatabaseField(columnName = "nick_name")
	private String mNickName;

	/**
	 * The deletion flag is stored as an int rather than a boolean, and getIsDeleted hands the raw
	 * int back to callers.
	 */
	@DatabaseField(columnName = "is_deleted")
	private int mIsDeleted;

	@DatabaseField(columnName = "last_update")
	private long mLastUpdate;

	@Override
	public int getIsDeleted() {
		return mIsDeleted;
	}

	public void setIsDeleted(int isDeleted) {
		this.mIsDeleted = isDeleted;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	@Override
	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public void setLastUpdate(long lastUpdate) {
		this.mLastUpdate = lastUpdate;
	}

	public String getScid() {
		return mScid;
	}

	public void setScid(String scid) {
		mScid = scid;
	}
	
	@Override
	public String getConfigId() {
		return mConfigId;
	}

	@Override
	public void setConfigId(String configId) {
		this.mConfigId = configId;
	}

	@Override
	public int getConfigRanking() {
		return mConfigRanking;
	}

	@Override
	public void setConfigRanking(int configRanking) {
		this.mConfigRanking = configRanking;
	}

	@Override
	public int getConfigVersion() {
		return mConfigVersion;
	}

	@Override
	public void setConfigVersion(int configVersion) {
		mConfigVersion = configVersion;
	}

	@Override
	public int getConfigType() {
		return mConfigType;
	}

	@Override
	public void setConfigType(int configType) {
		mConfigType = configType;
	}

	@Override
	public String getConfigTitle() {
		return mConfigTitle;
	}

	@Override
	public void setConfigTitle(String configTitle) {
		mConfigTitle = configTitle;
	}

	/**
	 * No column backs this value, so every UseShareConfigItem reports null here whatever was
	 * stored.
	 */
	@Override
	public String getFromUser() {
		return null;
	}

}
