/*
 * Maps one row of the game_use_config table through ORMLite, recording which configuration a
 * package uses, together with two key code plan strings and a nick name. It carries the same
 * identity columns as GameConfigItem: config id, version, ranking, type and title. It is a
 * separate class, however, not a BaseConfigItem subclass. The class is also Serializable, so a
 * whole record can be written with Java serialization.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "game_use_config")
public class GameUseConfig implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 5345329667081605793L;

    /**
     * Each constant is the columnName of one DatabaseField below. Changing a string stops ORMLite
     * from matching the column in existing databases.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";
    public static final String CONFIG_TYPE_FIELD_NAME = "config_type";
    public static final String CONFIG_VERSION_FIELD_NAME = "config_version";
    public static final String CONFIG_ID_FIELD_NAME = "config_id";
    public static final String CONFIG_RANK_FIELD_NAME = "config_ranking";
    public static final String CONFIG_TITLE_FILED_NAME = "config_title";
    public static final String KEYCODE_PLAN_FILED_NAME = "keycode_plan";
    public static final String KEYCODE_PLAN_POS_FILED_NAME = "keycode_plan_pos";
    public static final String NICK_NAME_FIELD_NAME = "nick_name";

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
     * Version and ranking start at 0, and config id and title start as empty strings, so a new row
     * stores non-null values for them unless a setter passes null.
     */
    @DatabaseField(columnName = CONFIG_VERSION_FIELD_NAME)
    private int mConfigVersion = 0;

    @DatabaseField(columnName = CONFIG_ID_FIELD_NAME)
    private String mConfigId = "";

    @DatabaseField(columnName = CONFIG_RANK_FIELD_NAME)
    private int mConfigRanking = 0;

    @DatabaseField(columnName = CONFIG_TITLE_FILED_NAME)
    private String mConfigTitle = "";

    /**
     * The plan and its position are kept as opaque text. This class neither parses nor checks
     * them, and both start null.
     */
    @DatabaseField(columnName = KEYCODE_PLAN_FILED_NAME)
    private String mKeyCodePlan;

    @DatabaseField(columnName = KEYCODE_PLAN_POS_FILED_NAME)
    private String mKeyCodePlanPos;

    /**
     * Starts null, unlike BaseConfigItem.getNickName, whose default is an empty string.
     */
    @DatabaseField(columnName = NICK_NAME_FIELD_NAME)
    private String mNickName;

    public String getKeyCodePlan() {
        return mKeyCodePlan;
    }

    public void setKeyCodePlan(String plan) {
        mKeyCodePlan = plan;
    }

    public String getKeyCodePlanPos() {
        return mKeyCodePlanPos;
    }

    public void setKeyCodePlanPos(String plan) {
        mKeyCodePlanPos = plan;
    }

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

    /**
     * Only a setter is provided for this column. The value is an opaque long here, and no unit is
     * enforced.
     */
    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

    public int getConfigType() {
        return mConfigType;
    }

    public void setConfigType(int type) {
        this.mConfigType = type;
    }

    public String getConfigId() {
        return mConfigId;
    }

    public void setConfigId(String Id) {
        this.mConfigId = Id;
    }

    public int getConfigRanking() {
        return mConfigRanking;
    }

    public void setConfigRanking(int ranking) {
        this.mConfigRanking = ranking;
    }

    public int getConfigVersion() {
        return mConfigVersion;
    }

    public void setConfigVersion(int version) {
        this.mConfigVersion = version;
    }

    public String getConfigTitle() {
        return mConfigTitle;
    }

    public void setConfigTitle(String title) {
        this.mConfigTitle = title;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String mNickName) {
        this.mNickName = mNickName;
    }

}
