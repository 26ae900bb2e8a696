/*
 * ORMLite open helper for the SQLite file hall.db at schema version 4, which creates the tables
 * and hands out DAOs for four entity classes. onCreate creates the GamePlay, GameUpdate,
 * DownloadTaskRecord and SubTask tables. onUpgrade only adds the two download tables when they are
 * missing, leaving existing tables and rows untouched. Each DAO getter builds its DAO on the first
 * call and caches it in a field. If building throws SQLException, the error is printed, null is
 * returned, and the next call tries again.
 */
package com.prirevo.gamepad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prirevo.gamepad.db.model.GamePlay;
import com.prirevo.gamepad.db.model.GameUpdate;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "hall.db";
	/**
	 * Raising this value makes Android's SQLiteOpenHelper call onUpgrade on existing databases,
	 * passing the old and new versions.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Cached DAOs, each null until its getter first succeeds.
	 */
	private Dao mGamePlayDao = null;
	private Dao mGameUpdateDao = null;
	private Dao mDownlaodTaskDao = null;
	private Dao mDownlaodSubTaskDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file is first created. All four calls share one try block, so a
	 * failure on one table skips the tables after it.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
		try {
			TableUtils.createTable(connectionSource, GamePlay.class);
			TableUtils.createTable(connectionSource, GameUpdate.class);
			TableUtils.createTable(connectionSource, DownloadTaskRecord.class);
			TableUtils.createTable(connectionSource, SubTask.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores oldVersion and newVersion, so every upgrade path only ensures the download task and
	 * sub task tables exist. The GamePlay and GameUpdate schemas are never altered here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, DownloadTaskRecord.class);
			TableUtils.createTableIfNotExists(connectionSource, SubTask.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao getDownloadTaskEntityDao() {
		if (mDownlaodTaskDao == null) {
			try {
				mDownlaodTaskDao = getDao(DownloadTaskRecord.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDownlaodTaskDao;
	}

	public Dao getDownloadSubTaskEntityDao() {
		if (mDownlaodSubTaskDao == null) {
			try {
				mDownlaodSubTaskDao = getDao(SubTask.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mDownlaodSubTaskDao;
	}

	public Dao getGamePlayDao() {
		if (mGamePlayDao == null) {
			try {
				mGamePlayDao = getDao(GamePlay.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mGamePlayDao;
	}

	public Dao getGameUpdateDao() {
		if (mGameUpdateDao == null) {
			try {
				mGameUpdateDao = getDao(GameUpdate.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mGameUpdateDao;
	}
}
