/*
 * Maps one row of the share_config_item table through ORMLite, storing only a generated id, a
 * package name and a last-update time.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "share_config_item")
public class ShareConfigItem {

    public static final String ID_FIELD_NAME = "id";
    public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";

    /**
     * generatedId lets the database set this key on insert, and setId lets code assign it by hand.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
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

    /**
     * Only a setter exists for this column; the long is stored as given.
     */
    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

}
