/*
 * Keeps one DownloadControl per game in a static map and exposes predicates over integer status
 * codes. getDownloadController builds a DownloadTask with its own DownloadNotifier on the first
 * request for a game and returns that same controller afterwards. The status predicates come in
 * two numbering schemes, the "Alt" set and the plain set, and they disagree on some values.
 */
package com.prirevo.gamepad.download;

import android.content.Context;

import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.download.task.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadHelper {

	/**
	 * Maps a "gid##gameID" string to its DownloadControl for the life of the process, and nothing
	 * in this class removes entries. ConcurrentHashMap makes single get and put calls thread-safe.
	 */
	private static Map controllers;

	static {
		DownloadHelper.controllers = new ConcurrentHashMap();
	}

	public static boolean isDownloadSupported() {
		// Downloads count as supported only when the provider reports mode 2.
		if (DownloadManagerProvider.getInstance().getMode() == 2) {
			return true;
		}
		return false;
	}

	public static DownloadControl getDownloadController(GameInfoModel gameInfo,
			Context ctx) {
		DownloadControl controller = null;
		// For example, GID 12 with game ID "abc" gives the key "12##abc".
		String key = String.format("%d##%s", gameInfo.getGID(), gameInfo.getGameID());
		if (DownloadHelper.controllers.containsKey(key)) {
			// Reusing the cached controller means later calls share its state and notifier, and
			// any Context passed on those calls is ignored.
			controller = (DownloadControl) DownloadHelper.controllers.get(key);
		} else {
			DownloadNotifier notifier = new DownloadNotifier(ctx, gameInfo.getGID(),
					gameInfo.getName(), gameInfo.getGameID());
			controller = new DownloadTask(gameInfo, notifier, ctx);
			DownloadHelper.controllers.put(key, controller);
		}
		return controller;
	}

	/**
	 * Alt scheme: queued is 1, paused 3, downloading 5, extracting 6 and canceled 8. Status 5 is
	 * "extracting" in the plain scheme, and 8 is "starting" there, so callers must know which
	 * scheme a status comes from.
	 */
	public static boolean isStatusAltCanceled(int downloadStatus) {
		if (downloadStatus == 8) {
			return true;
		}
		return false;
	}

	public static boolean isStatusAltDownloading(int downloadStatus) {
		if (downloadStatus == 5) {
			return true;
		}
		return false;
	}

	public static boolean isStatusAltExtracting(int downloadStatus) {
		if (downloadStatus == 6) {
			return true;
		}
		return false;
	}

	public static boolean isStatusAltPaused(int downloadStatus) {
		if (downloadStatus == 3) {
			return true;
		}
		return false;
	}

	public static boolean isStatusAltQueued(int downloadStatus) {
		if (downloadStatus == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Plain scheme: idle is 0, queued 1, waiting 2, paused 3, downloading 4, extracting 5, pending
	 * install 6, completed 7, starting 8, canceled 9, verifying 10 and suspended 12. No predicate
	 * in either scheme returns true for 11.
	 */
	public static boolean isStatusCanceled(int rIdle) {
		if (rIdle == 9) {
			return true;
		}
		return false;
	}

	public static boolean isStatusCompleted(int downloadInfo) {
		if (downloadInfo == 7) {
			return true;
		}
		return false;
	}

	public static boolean isStatusDownloading(int resId) {
		if (resId == 4) {
			return true;
		}
		return false;
	}

	public static boolean isStatusExtracting(int rs) {
		if (rs == 5) {
			return true;
		}
		return false;
	}

	public static boolean isStatusIdle(int status) {
		if (status == 0) {
			return true;
		}
		return false;
	}

	public static boolean isStatusPaused(int rsid) {
		if (rsid == 3) {
			return true;
		}
		return false;
	}

	public static boolean isStatusPendingInstall(int status) {
		if (status == 6) {
			return true;
		}
		return false;
	}

	public static boolean isStatusQueued(int downloadId) {
		if (downloadId == 1) {
			return true;
		}
		return false;
	}

	public static boolean isStatusStarting(int resD) {
		if (resD == 8) {
			return true;
		}
		return false;
	}

	public static boolean isStatusSuspended(int status) {
		if (status == 12) {
			return true;
		}
		return false;
	}

	public static boolean isStatusVerifying(int p) {
		if (p == 10) {
			return true;
		}
		return false;
	}

	public static boolean isStatusWaiting(int resourceId) {
		if (resourceId == 2) {
			return true;
		}
		return false;
	}
}
