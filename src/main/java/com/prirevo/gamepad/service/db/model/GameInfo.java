/*
 * Maps one row of the game_info table through ORMLite, recording per-package game settings. These
 * are a URL, description text and editor words, plus integer codes for VPN, network stopping,
 * Google framework, install handling and language. The support and default-config-type columns are
 * boxed Integers with defaults. The isSupport and is...DefaultConfigType methods turn those
 * columns into booleans by comparing them with fixed codes, and return false instead of failing
 * when a value is null.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "game_info")
public class GameInfo {

    /**
     * Each constant is the columnName of one DatabaseField below. Changing a string stops ORMLite
     * from matching the column in existing databases.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String PACKAGE_NAME_FIELD_NAME = "package_name";
    public static final String LAST_UPDATE_FIELD_NAME = "last_update";
    public static final String URL_UPDATE_FIELD_NAME = "url";
    /**
     * These three columns are stored as plain ints, not booleans, and their getters return the raw
     * value.
     */
    public static final String GAME_NEED_VPN = "need_vpn";// need vpn?
    public static final String GAME_STOP_NETWORK = "stop_network";// stop network?
    public static final String GAME_NEED_GOOGLE_FRAMEWORK = "need_google_framework";// need google framework?
    public static final String GAME_SUPPORT_MOGA = "support_moga";
    public static final String GAME_SUPPORT_ORIGINAL = "support_original";
    public static final String GAME_DEFAULT_CONFIG_TYPE = "default_config_type";
    public static final String CONFIG_DESC_FILED_NAME = "config_desc";
    public static final String GAME_EDITOR_WORDS = "editor_words";
    public static final String GAME_XPK_INSTALL = "xpkinstall";
    public static final String GAME_LANGUAGE = "language";

    /**
     * Codes held in the default_config_type column. A stored 1, 2 or 3 makes exactly one of the
     * three is...DefaultConfigType checks true, and any other value, including null, makes all
     * three false.
     */
    private static final int DEFAULT_CONFIG_TYPE_NATIVE = 1;
    private static final int DEFAULT_CONFIG_TYPE_MOGA = 2;
    private static final int DEFAULT_CONFIG_TYPE_SCREEN = 3;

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

    @DatabaseField(columnName = URL_UPDATE_FIELD_NAME)
    private String mURL;

    @DatabaseField(columnName = CONFIG_DESC_FILED_NAME)
    private String mConfigDesc;

    @DatabaseField(columnName = GAME_EDITOR_WORDS)
    private String mEditorWords;

    public String getEditorWords() {
        return mEditorWords;
    }

    public void setEditorWords(String words) {
        mEditorWords = words;
    }

    /**
     * A plain int with no default, so it starts at 0.
     */
    @DatabaseField(columnName = GAME_XPK_INSTALL)
    private int mXpkinstall;
    /**
     * These columns are boxed so they can read back as null. A new object starts with MOGA support
     * 0, original support 1 and default type 1, so isSupportOriginal and isNativeDefaultConfigType
     * are true and isSupportMoga is false.
     */
    @DatabaseField(columnName = GAME_SUPPORT_MOGA)
    private Integer mSupportMoga = 0;
    @DatabaseField(columnName = GAME_SUPPORT_ORIGINAL)
    private Integer mSupportOriginal = 1;
    @DatabaseField(columnName = GAME_DEFAULT_CONFIG_TYPE)
    private Integer mDefaultConfigType = 1;
    /**
     * These default to 0 and have no boolean helper, so callers compare the raw ints themselves.
     */
    @DatabaseField(columnName = GAME_NEED_VPN)
    private int mNeedVpn = 0;
    @DatabaseField(columnName = GAME_STOP_NETWORK)
    private int mStopNetWork = 0;
    @DatabaseField(columnName = GAME_NEED_GOOGLE_FRAMEWORK)
    private int mNeedGoogleFramework = 0;

    /**
     * A plain int with no default, so it starts at 0; no range is enforced.
     */
    @DatabaseField(columnName = GAME_LANGUAGE)
    private int mLanguage;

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

    public void setLastUpdate(long time) {
        mLastUpdate = time;
    }

    public String getURL() {
        return mURL;
    }

    public void setURL(String mURL) {
        this.mURL = mURL;
    }

    public String getConfigDesc() {
        return mConfigDesc;
    }

    public void setConfigDesc(String desc) {
        this.mConfigDesc = desc;
    }

    public Integer getSupportMoga() {
        return mSupportMoga;
    }

    public void setSupportMoga(Integer mSupportmoga) {
        this.mSupportMoga = mSupportmoga;
    }

    public Integer getSupportOriginal() {
        return mSupportOriginal;
    }

    public Integer getDefaultConfigType() {
        return mDefaultConfigType;
    }

    public void setDefaultConfigType(Integer mDefaultConfigType) {
        this.mDefaultConfigType = mDefaultConfigType;
    }

    public void setSupportOriginal(Integer original) {
        this.mSupportOriginal = original;
    }

    /**
     * Calling equals on a boxed 1 avoids unboxing the field, so a null column gives false instead
     * of throwing. Only exactly 1 counts: a stored 2 is false.
     */
    public boolean isSupportOriginal() {
        return Integer.valueOf(1).equals(mSupportOriginal);
    }

    public boolean isSupportMoga() {
        return Integer.valueOf(1).equals(mSupportMoga);
    }

    /**
     * The null check comes first. equals then boxes the int constant and compares values, so a
     * stored 2 gives false here and true in isMogaDefaultConfigType.
     */
    public boolean isNativeDefaultConfigType() {
        return mDefaultConfigType != null
                && mDefaultConfigType.equals(DEFAULT_CONFIG_TYPE_NATIVE);
    }

    public boolean isMogaDefaultConfigType() {
        return mDefaultConfigType != null
                && mDefaultConfigType.equals(DEFAULT_CONFIG_TYPE_MOGA);
    }

    public boolean isScreenDefaultConfigType() {
        return mDefaultConfigType != null
                && mDefaultConfigType.equals(DEFAULT_CONFIG_TYPE_SCREEN);
    }

    public int getNeedVpn() {
        return mNeedVpn;
    }

    public void setNeedVpn(int need) {
        this.mNeedVpn = need;
    }

    public int getStopNetWork() {
        return mStopNetWork;
    }

    public void setStopNetWork(int stop) {
        this.mStopNetWork = stop;
    }

    public int getNeedGoogleFramework() {
        return mNeedGoogleFramework;
    }

    public void setNeedGoogleFramework(int need) {
        this.mNeedGoogleFramework = need;
    }

    public int getXpkinstall() {
        return mXpkinstall;
    }

    public void setXpkinstall(int Xpkinstall) {
        this.mXpkinstall = Xpkinstall;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public void setLanguage(int Language) {
        this.mLanguage = Language;
    }

}
