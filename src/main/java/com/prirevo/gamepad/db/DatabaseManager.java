/*
 * Process-wide facade over DatabaseHelper that stores game play history and download task
 * progress. init must run before getInstance, which returns null until then. The helper comes from
 * OpenHelperManager, and release hands it back and clears the field, so data methods must not be
 * called after release. Each method catches the database exception and prints or logs it. It then
 * returns null or false, or does nothing, instead of throwing. Sub tasks point to their download
 * task through the task_id column, which findDownloadTask and deleteGameData use to join the two
 * tables.
 */
package com.prirevo.gamepad.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.prirevo.gamepad.db.model.GamePlay;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.util.Logger;

import java.sql.SQLException;
import java.util.List;

public final class DatabaseManager {
	private DatabaseHelper helper;

	/**
	 * Set once by init and null before that.
	 */
	private static DatabaseManager instance = null;

	public static DatabaseManager getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the instance. Later calls are ignored, even with a different
	 * Context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
	}

	private DatabaseManager(Context context) {
		if (helper == null) {
			helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
	}

	/**
	 * Pairs with the single getHelper call in the constructor. Nulling the field stops a second
	 * release from calling releaseHelper again.
	 */
	public final void release() {
		if (helper != null) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}

	/**
	 * Upserts by package name. The first record for a package stores gid and the current time, and
	 * later calls only refresh lastUpdate, so a changed gid is never written.
	 */
	public final void savePlayRecord(String packageName, int gid) {
		GamePlay findGamePlay = null;
		try {
			findGamePlay = findGamePlay(packageName);
			if (findGamePlay == null) {
				GamePlay gamePlay = new GamePlay();
				gamePlay.setGId(gid);
				gamePlay.setPackageName(packageName);
				gamePlay.setLastUpdate(System.currentTimeMillis());
				helper.getGamePlayDao().create(gamePlay);
			} else {
				findGamePlay.setLastUpdate(System.currentTimeMillis());
				helper.getGamePlayDao().update(findGamePlay);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at most five plays, newest lastUpdate first, or null if the query fails.
	 */
	public final List getRecentPlays() {
		List queryForAll = null;
		QueryBuilder gamePlayQueryBuilder = helper.getGamePlayDao()
				.queryBuilder();
		gamePlayQueryBuilder.orderBy(GamePlay.LAST_UPDATE_FIELD_NAME, false)
				.limit(5L);
		try {
			queryForAll = gamePlayQueryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return queryForAll;
	}

	/**
	 * Returns the first row whose package_name matches, or null when none matches or the query
	 * fails. Any further matching rows are ignored.
	 */
	private GamePlay findGamePlay(String packageName) {
		GamePlay findGamePlay = null;
		try {
			QueryBuilder<GamePlay, Integer> queryBuilder = helper
					.getGamePlayDao().queryBuilder();
			queryBuilder.where().eq(GamePlay.PACKAGE_NAME_FIELD_NAME,
					packageName);
			findGamePlay = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return findGamePlay;
	}

	/**
	 * Deletes in this order: sub tasks (by their task's package), tasks, plays, updates. A
	 * SQLException stops the sequence, so earlier deletes are kept and later ones are skipped.
	 */
	public final boolean deleteGameData(String packageName) {
		try {
			QueryBuilder tasks = helper.getDownloadTaskEntityDao().queryBuilder();
			// Subquery that selects only the task ids for this package. SelectArg binds the name
			// as a parameter inside the nested query.
			tasks.selectColumns("id").where().eq("package_name", new SelectArg(packageName));
			DeleteBuilder builder = helper.getDownloadSubTaskEntityDao().deleteBuilder();
			// The IN subquery reads the task table, so this step must run before the tasks are
			// deleted. Otherwise it would match nothing and leave those sub tasks behind.
			builder.where().in("task_id", tasks);
			builder.delete();

			builder = helper.getDownloadTaskEntityDao()
					.deleteBuilder();
			builder.where().eq("package_name", packageName);
			builder.delete();

			builder = helper.getGamePlayDao().deleteBuilder();
			builder.where().eq("package_name", packageName);
			builder.delete();

			builder = helper.getGameUpdateDao().deleteBuilder();
			builder.where().eq("package_name", packageName);
			builder.delete();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the tasks the user has not paused. Any Exception, not only SQLException, makes it
	 * return null.
	 */
	public final List getActiveDownloadTasks() {
		List tasks = null;
		try {
			QueryBuilder qb = helper.getDownloadTaskEntityDao().queryBuilder();
			qb.where().eq("user_pause", false);
			tasks = qb.query();
		} catch (Exception e) {
			Logger.getInstance().logThrowable(e);
		}
		return tasks;
	}

	/**
	 * Writes only user_pause on the row with this id. An unknown id updates zero rows and raises
	 * no error.
	 */
	public final void setTaskPaused(int taskId, boolean paused) {
		UpdateBuilder ub = helper.getDownloadTaskEntityDao().updateBuilder();
		try {
			ub.where().eq("id", taskId);
			ub.updateColumnValue("user_pause", paused);
			ub.update();
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	/**
	 * ORMLite createOrUpdate inserts the row when its id is not yet stored and updates it
	 * otherwise.
	 */
	public final void saveSubTask(SubTask subTask) {
		try {
			helper.getDownloadSubTaskEntityDao().createOrUpdate(subTask);
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	public final void deleteSubTask(int id) {
		try {
			helper.getDownloadSubTaskEntityDao().deleteById(id);
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	public final void updateSubTaskStatus(int id, int downloadStatus,
			int unzipStatus) {
		UpdateBuilder ub = helper.getDownloadSubTaskEntityDao()
				.updateBuilder();
		try {
			ub.where().eq("id", id);
			ub.updateColumnValue("download_status", downloadStatus);
			ub.updateColumnValue("unzip_status", unzipStatus);
			ub.update();
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	/**
	 * Needs both gid and packageName to match and takes the first task found. That task comes back
	 * with its sub tasks loaded, or null is returned when nothing matches or on error.
	 */
	public final DownloadTaskRecord findDownloadTask(int gid,
			String packageName) {
		QueryBuilder qb = helper.getDownloadTaskEntityDao().queryBuilder();
		DownloadTaskRecord task = null;
		try {
			qb.where().eq("g_id", gid).and()
					.eq("package_name", packageName);
			task = (DownloadTaskRecord) qb.queryForFirst();
			if (task != null) {
				// fetch subtasks
				QueryBuilder qb2 = helper.getDownloadSubTaskEntityDao()
						.queryBuilder();
				qb2.where().eq("task_id", task.getId());
				List results = qb2.query();
				if (results != null) {
					for (SubTask st : (List<SubTask>) results) {
						// Every sub task is given this same task object, so the loaded graph links
						// both ways.
						st.setTask(task);
					}
					task.getSubTasks().addAll(results);
				}
			}
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
		return task;
	}

	// moves sub tasks left in download/unzip status 1 to status 2
	public final void resetInterruptedStatus() {
		// Two builders in two separate try blocks, so a failure resetting download_status still
		// lets the unzip_status reset run.
		UpdateBuilder ub1 = helper.getDownloadSubTaskEntityDao()
				.updateBuilder();
		UpdateBuilder ub2 = helper.getDownloadSubTaskEntityDao()
				.updateBuilder();
		try {
			ub1.where().eq("download_status", 1);
			ub1.updateColumnValue("download_status", 2);
			ub1.update();
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}

		try {
			ub2.where().eq("unzip_status", 1);
			ub2.updateColumnValue("unzip_status", 2);
			ub2.update();
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	public final void saveDownloadTask(DownloadTaskRecord dtr) {
		try {
			helper.getDownloadTaskEntityDao().createOrUpdate(dtr);
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	public final void deleteDownloadTask(int id) {
		try {
			helper.getDownloadTaskEntityDao().deleteById(id);
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

	/**
	 * Overwrites both byte counters with the given absolute values rather than adding to them.
	 */
	public final void updateSubTaskProgress(int id, long downloadBytes,
			long unzippedBytes) {
		UpdateBuilder ub = helper.getDownloadSubTaskEntityDao()
				.updateBuilder();
		try {
			ub.where().eq("id", id);
			ub.updateColumnValue("download_bytes", downloadBytes);
			ub.updateColumnValue("unziped_bytes", unzippedBytes);
			ub.update();
		} catch (SQLException e) {
			Logger.getInstance().logThrowable(e);
		}
	}

}
