/*
 * Maps one row of the share_config_like_item table through ORMLite, holding a generated id, a
 * last-update time and a scid string.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "share_config_like_item")
public class ShareConfigLikeItem {

    public static final String ID_FIELD_NAME = "id";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";
    public static final String SCID_FIELD_NAME = "scid";

    /**
     * generatedId lets the database assign this key on insert; as a primitive int it reads 0 until
     * then.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int mId;

    @DatabaseField(columnName = LAST_UPDATE_FIELD_NAME)
    private long mLastUpdate;

    /**
     * Starts as an empty string rather than null, so a new row stores an empty value unless
     * setScid is called. setScid(null) can still make it null.
     */
    @DatabaseField(columnName = SCID_FIELD_NAME)
    private String mScid = "";

    public void setId(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

    public String getScid() {
        return mScid;
    }

    public void setScid(String id) {
        this.mScid = id;
    }

}
