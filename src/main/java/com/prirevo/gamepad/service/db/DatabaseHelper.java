/*
 * Opens the SQLite database sdk.db at schema version 3 through ORMLite, creating nine model tables
 * when the database is first created and adding game_info columns on upgrade. Before each ALTER,
 * addColumnIfMissing checks the live table layout, so onUpgrade can run from any old version
 * without duplicate-column errors. The get...Dao methods each hand out one lazily built DAO per
 * model and keep it in a field for later calls. The upgrade path runs its raw SQL through the
 * GameUseConfig DAO.
 */
package com.prirevo.gamepad.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.db.model.GameInfo;
import com.prirevo.gamepad.service.db.model.GameUseConfig;
import com.prirevo.gamepad.service.db.model.InstallItem;
import com.prirevo.gamepad.service.db.model.ShareConfigItem;
import com.prirevo.gamepad.service.db.model.ShareConfigLikeItem;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.db.model.UserGameBlackList;
import com.prirevo.gamepad.service.db.model.UserGameItem;
import com.prirevo.gamepad.service.util.Logger;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "sdk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * sdk.db; onUpgrade itself never reads the old or new number.
     */
    private static final int DATABASE_VERSION = 3; 
    
    /**
     * Each DAO field stays null until its getter first succeeds, and is then reused for the life
     * of this helper.
     */
    private Dao mGameConfigItemDao = null;
    private Dao mGameUseConfigDao = null;
    private Dao mGameInfoDao = null;
    private Dao mShareConfigItemDao = null;
    private Dao mShareConfigLikeItemDao = null;
    private Dao mUseShareConfigItemDao = null;
    private Dao mUserGameItemDao = null;
    private Dao mUserGameBlackListDao = null;
    private Dao mInstallItemDao = null;
    
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource source) {
        // Tables are created in the listed order through the helper's inherited connectionSource.
        // An SQLException from one table is logged and stops the rest, so any later tables, such
        // as InstallItem, are left uncreated.
        try {
            TableUtils.createTable(connectionSource, GameConfigItem.class);
            TableUtils.createTable(connectionSource, GameUseConfig.class);
            TableUtils.createTable(connectionSource, GameInfo.class);
            TableUtils.createTable(connectionSource, ShareConfigItem.class);
            TableUtils.createTable(connectionSource, ShareConfigLikeItem.class);
            TableUtils.createTable(connectionSource, UseShareConfigItem.class);
            TableUtils.createTable(connectionSource, UserGameItem.class);
            TableUtils.createTable(connectionSource, UserGameBlackList.class);
            TableUtils.createTable(connectionSource, InstallItem.class);
        } catch (SQLException e) {
            Logger.getInstance().logFormatted("Can't create database %s", e.getMessage());
            Logger.getInstance().logThrowable(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        // Each missing column is added in this order whatever oldVersion and newVersion are. One failing
        // statement skips all later ones, and the error is only logged.
        try {
            addColumnIfMissing(database, "support_moga", "ALTER TABLE `game_info` ADD COLUMN support_moga int;");
            addColumnIfMissing(database, "support_original", "ALTER TABLE `game_info` ADD COLUMN support_original int;");
            addColumnIfMissing(database, "default_config_type", "ALTER TABLE `game_info` ADD COLUMN default_config_type int;");
            addColumnIfMissing(database, "need_vpn", "ALTER TABLE `game_info` ADD COLUMN need_vpn int;");
            addColumnIfMissing(database, "stop_network", "ALTER TABLE `game_info` ADD COLUMN stop_network int;");
            addColumnIfMissing(database, "need_google_framework", "ALTER TABLE `game_info` ADD COLUMN need_google_framework int;");
            addColumnIfMissing(database, "editor_words", "ALTER TABLE `game_info` ADD COLUMN editor_words varchar(255);");
            addColumnIfMissing(database, "xpkinstall", "ALTER TABLE `game_info` ADD COLUMN xpkinstall int;");
            addColumnIfMissing(database, "language", "ALTER TABLE `game_info` ADD COLUMN language int;");
            // This is reached only when no ALTER statement fails.
            Logger.getInstance().error("update database okay");
        } catch (SQLException e) {
            Logger.getInstance().logFormatted("Can't update database %s", e.getMessage());
            Logger.getInstance().logThrowable(e);
        }
    }

    private void addColumnIfMissing(SQLiteDatabase database, String column, String sql) throws SQLException {
        Cursor cursor = database.rawQuery("PRAGMA table_info(`game_info`)", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    return;
                }
            }
        } finally {
            // The finally closes the cursor on both the early return and the fall-through path.
            cursor.close();
        }
        // The ALTER goes through the GameUseConfig DAO only to use its executeRaw, since the
        // statement itself names game_info. An SQLException propagates to onUpgrade.
        getGameUseConfigDao().executeRaw(sql);
    }
    
    /**
     * Lazily builds and caches the GameConfigItem DAO. On SQLException the stack trace is printed
     * and null is returned, so callers must handle null, and a later call tries again. Every
     * getter below follows this pattern.
     */
    public Dao getGameConfigItemDao() {
        if (mGameConfigItemDao == null) {
            try {
                mGameConfigItemDao = getDao(GameConfigItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mGameConfigItemDao;
    }
    
    /**
     * Returns the DAO for ShareConfigItem, cached in mShareConfigItemDao.
     */
    public Dao getShareConfigDao() {
        if (mShareConfigItemDao == null) {
            try {
                mShareConfigItemDao = getDao(ShareConfigItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mShareConfigItemDao;
    }
    
    /**
     * addColumnIfMissing also calls this during onUpgrade, so an upgrade may be what first creates
     * this DAO.
     */
    public Dao getGameUseConfigDao() {
        if (mGameUseConfigDao == null) {
            try {
                mGameUseConfigDao = getDao(GameUseConfig.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mGameUseConfigDao;
    }
    
    public Dao getGameInfoDao() {
        if (mGameInfoDao == null) {
            try {
                mGameInfoDao = getDao(GameInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mGameInfoDao;
    }

    public Dao getShareConfigLikeItemDao() {
        if (mShareConfigLikeItemDao == null) {
            try {
                mShareConfigLikeItemDao = getDao(ShareConfigLikeItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mShareConfigLikeItemDao;
    }

    /**
     * Returns the DAO for UseShareConfigItem, cached in mUseShareConfigItemDao.
     */
    public Dao getUseShareConfigDao() {
        if (mUseShareConfigItemDao == null) {
            try {
                mUseShareConfigItemDao = getDao(UseShareConfigItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mUseShareConfigItemDao;
    }

    public Dao getUserGameItemDao() {
        if (mUserGameItemDao == null) {
            try {
                mUserGameItemDao = getDao(UserGameItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mUserGameItemDao;
    }

    public Dao getUserGameBlackListDao() {
        if (mUserGameBlackListDao == null) {
            try {
                mUserGameBlackListDao = getDao(UserGameBlackList.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mUserGameBlackListDao;
    }

    public Dao getInstallItemDao() {
        if (mInstallItemDao == null) {
            try {
                mInstallItemDao = getDao(InstallItem.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mInstallItemDao;
    }
}
