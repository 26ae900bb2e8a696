/*
 * Maps one row of the game_config_item table through ORMLite and serves as the concrete
 * BaseConfigItem for stored game configurations. Each row is tied to a package and carries a
 * config id, version, ranking, type and title. It also holds an app name, a snapshot, a deletion
 * flag, a from-user value, an avatar number and an update time. The class overrides the abstract
 * members and also getAvatarId, getUpdateTime, getIsDeleted and setAppName, while getNickName
 * keeps the base default of an empty string. toString joins the identity fields into one
 * underscore-separated key.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "game_config_item")
public class GameConfigItem extends BaseConfigItem implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -3371174773490880665L;

    /**
     * Each constant is the columnName of one DatabaseField below. These strings are the stored
     * schema, so changing one stops ORMLite from matching the column in existing databases.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";
    public static final String CONFIG_TYPE_FIELD_NAME = "config_type";
    public static final String CONFIG_VERSION_FIELD_NAME = "config_version";
    public static final String CONFIG_ID_FIELD_NAME = "config_id";
    public static final String CONFIG_RANK_FIELD_NAME = "config_ranking";
    public static final String APP_NAME_FILED_NAME = "app_name";
    public static final String SNAPSHOT_FILED_NAME = "snapshot";
    public static final String IS_DELETED_FIELD_NAME = "is_deleted";
    public static final String FORM_USER_FILED_NAME = "form_user";
    public static final String AVATER_ID_FILED_NAME = "avater";
    public static final String UPDATE_TIME_FILED_NAME = "update_time";
    public static final String CONFIG_TITLE_FILED_NAME = "config_title";

    /**
     * generatedId lets the database assign this key on insert; as a primitive int it reads 0 until
     * then.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int mId;

    @DatabaseField(columnName = PACKAGE_NAME_FIELD_NAME)
    private String mPackageName;

    @DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
    private long mLastUpdate;

    @DatabaseField(columnName = CONFIG_TYPE_FIELD_NAME)
    private int mConfigType;

    /**
     * Version and ranking start at 0, and id and title start as empty strings, so a new item
     * already has non-null values here. A fresh item's toString is therefore "_0_0_0".
     */
    @DatabaseField(columnName = CONFIG_VERSION_FIELD_NAME)
    private int mConfigVersion = 0;

    @DatabaseField(columnName = CONFIG_RANK_FIELD_NAME)
    private int mConfigRanking = 0;

    @DatabaseField(columnName = CONFIG_ID_FIELD_NAME)
    private String mConfigId = "";

    @DatabaseField(columnName = CONFIG_TITLE_FILED_NAME)
    private String mConfigTitle = "";

    @DatabaseField(columnName = APP_NAME_FILED_NAME)
    private String mAppName;

    @DatabaseField(columnName = SNAPSHOT_FILED_NAME)
    private String mSnapshot;

    /**
     * Stored as an int, not a boolean, and getIsDeleted returns the raw value, so any nonzero code
     * passes through unchanged.
     */
    @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    private int mIsDeleted;

    @DatabaseField(columnName = FORM_USER_FILED_NAME)
    private String mFromUser;

    @DatabaseField(columnName = AVATER_ID_FILED_NAME)
    private int mAvatarId;

    /**
     * Backs the getUpdateTime override, replacing the base class's constant 0.
     */
    @DatabaseField(columnName = UPDATE_TIME_FILED_NAME)
    private long mUpdateTime;

    @Override
    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long times) {
        mUpdateTime = times;
    }

    @Override
    public int getAvatarId() {
        return mAvatarId;
    }

    public void setAvatarId(int mAvatarId) {
        this.mAvatarId = mAvatarId;
    }

    @Override
    public String getFromUser() {
        return mFromUser;
    }

    public void setFromUser(String mFromUser) {
        this.mFromUser = mFromUser;
    }

    public String getSnapshot() {
        return mSnapshot;
    }

    public void setSnapshot(String mSnapshot) {
        this.mSnapshot = mSnapshot;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Overrides the base no-op, so on this class the app name is actually kept and persisted.
     */
    @Override
    public void setAppName(String appname) {
        this.mAppName = appname;
    }

    @Override
    public int getIsDeleted() {
        return mIsDeleted;
    }

    public void setIsDeleted(int deleted) {
        this.mIsDeleted = deleted;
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

    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

    @Override
    public String getConfigTitle() {
        return mConfigTitle;
    }

    @Override
    public void setConfigTitle(String title) {
        this.mConfigTitle = title;
    }


    @Override
    public String getConfigId() {
        return mConfigId;
    }

    @Override
    public void setConfigId(String Id) {
        this.mConfigId = Id;
    }

    @Override
    public int getConfigRanking() {
        return mConfigRanking;
    }

    @Override
    public void setConfigRanking(int ranking) {
        this.mConfigRanking = ranking;
    }

    @Override
    public int getConfigVersion() {
        return mConfigVersion;
    }

    @Override
    public void setConfigVersion(int version) {
        this.mConfigVersion = version;
    }

    @Override
    public int getConfigType() {
        return mConfigType;
    }

    @Override
    public void setConfigType(int type) {
        this.mConfigType = type;
    }

    /**
     * Formats the value as id_version_ranking_type. For example, config id "abc", version 3,
     * ranking 2 and type 1 give "abc_3_2_1". A null config id prints as the text null, and the
     * three %d fields cannot be null because they are ints.
     */
    @Override
    public String toString() {
        return String.format("%s_%d_%d_%d", mConfigId, mConfigVersion,
                mConfigRanking, mConfigType);
    }

}
