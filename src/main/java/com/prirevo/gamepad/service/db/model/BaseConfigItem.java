/*
 * Declares the accessors that each config row type must provide, so callers can handle config
 * items through one abstract type.
 */
package com.prirevo.gamepad.service.db.model;

public abstract class BaseConfigItem {
    
    public abstract String getPackageName();

    public abstract void setConfigTitle(String title);

    public abstract String getConfigTitle();

    public abstract int getConfigVersion();

    public abstract int getConfigType();

    /**
     * The default does nothing, so the app name is dropped unless a subclass overrides this
     * method.
     */
    public void setAppName(String appName) {
    };

    public abstract void setPackageName(String name);

    public abstract String getConfigId();

    public abstract int getConfigRanking();

    public abstract void setConfigVersion(int version);

    public abstract void setConfigRanking(int rank);

    public abstract void setConfigType(int type);

    public abstract void setConfigId(String id);

    public abstract String getFromUser();

    /**
     * These four defaults return 0 or an empty string for a subclass with no such column.
     * GameConfigItem overrides all of them except getNickName.
     */
    public int getAvatarId() {
        return 0;
    }

    public long getUpdateTime() {
        return 0;
    }

    public int getIsDeleted() {
        return 0;
    }

    public String getNickName() {
        return "";
    }
};
