/*
 * Maps one row of the install_item table through ORMLite, tying a package name to an install type,
 * a g_id value and a last-update time. Every member is a plain accessor; nothing is derived or
 * validated.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "install_item")
public class InstallItem {

    public static final String ID_FIELD_NAME = "id";
    public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";
    public static final String INSTALL_TYPE = "installed_type";
    public static final String G_ID_FIELD_NAME = "g_id";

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

    /**
     * Stored exactly as given. Like the install type, it has no default beyond 0 and no range
     * check.
     */
    @DatabaseField(columnName = G_ID_FIELD_NAME)
    private int mGID;

    @DatabaseField(columnName = INSTALL_TYPE)
    private int mInstallType;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public int getInstallType() {
        return mInstallType;
    }

    public void setInstallType(int mType) {
        this.mInstallType = mType;
    }

    public long getLastUpdate() {
        return mLastUpdate;
    }

    /**
     * The time is an opaque long here, and no unit is enforced.
     */
    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

    public int getGId() {
        return mGID;
    }

    public void setGId(int Id) {
        this.mGID = Id;
    }

}
