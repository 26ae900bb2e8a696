/*
 * Wraps root shell commands. startDaemon makes the daemon binary executable, launches it in the
 * background, waits, and checks for its process to choose one of three status codes.
 * startUpdateThread kills any running instance first and surrounds the relaunch with notice
 * events. starting is true only while startDaemon runs, and because that method is synchronized on
 * the class, concurrent launches wait in turn instead of overlapping.
 */
package com.prirevo.gamepad.service.daemon2;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.RootHelper;

/**
 * Launches the mapping daemon through the root shell, and restarts it once UpdateManager has
 * unpacked new daemon files into its update directory.
 */
public final class DaemonManager {
	/**
	 * Root was refused, so nothing was launched.
	 */
	public static final int STATUS_FAILED = 0;
	/**
	 * The launch command ran, but no daemon process is left afterwards.
	 */
	public static final int STATUS_NOT_RUNNING = 1;
	/**
	 * The daemon process runs. Whether it answers is left to DaemonMonitor's next connect.
	 */
	public static final int STATUS_RUNNING = 2;

	// the directory UpdateManager unpacks the daemon files into
	private static final String DAEMON_DIR = "/sdcard/.prirevo/update/";
	private static final String DAEMON_NAME = "prirevo.d";

	/**
	 * Volatile, so threads polling isStarting see it set and cleared without taking the class lock
	 * that startDaemon holds.
	 */
	private static volatile boolean starting = false;

	public static boolean isStarting() {
		return starting;
	}

	/**
	 * With askForAccess, root must be granted now. Without it, a su binary on the device is
	 * enough, and no root prompt is shown.
	 */
	public static boolean isRootedDevice(boolean askForAccess) {
		return askForAccess ? RootHelper.isRootGranted() : RootHelper.checkCommand("su");
	}

	/**
	 * Blocks for about a second after the launch, then looks for the daemon process.
	 */
	public static synchronized int startDaemon() {
		starting = true;
		try {
			if (!RootHelper.isRootGranted()) {
				return STATUS_FAILED;
			}
			String file = DAEMON_DIR + DAEMON_NAME;
			// The trailing & lets the shell command finish while the daemon keeps running, with
			// its output discarded.
			RootHelper.runCommandBlocking(String.format("chmod 755 %s; %s > /dev/null 2>&1 &", file, file));
			Thread.sleep(1000L);
			// A pid of -1 counts as no process, so a daemon that exits within that second gives
			// STATUS_NOT_RUNNING.
			return RootHelper.getProcessPid(DAEMON_NAME, true) != -1 ? STATUS_RUNNING : STATUS_NOT_RUNNING;
		} catch (InterruptedException e) {
			Logger.getInstance().logThrowable(e);
			return STATUS_NOT_RUNNING;
		} finally {
			// The flag is cleared on every exit path, including the early STATUS_FAILED return and
			// an interrupt.
			starting = false;
		}
	}

	/**
	 * Stops the running daemon and launches it again from the updated files, on a thread of its
	 * own. The update notice stays open meanwhile, and UPATE_DAEMON_FINISHED ends the update.
	 */
	public static void startUpdateThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				EventDispatcher.getInstance().dispatchEvent(102, EventType.OPEN_NOTICE, null);
				int pid = RootHelper.getProcessPid(DAEMON_NAME, true);
				// The kill is skipped when no daemon process is found, so an update also
				// relaunches a daemon that was not running.
				if (pid != -1) {
					RootHelper.runCommandBlocking("kill " + pid);
				}
				// startDaemon's status is only logged. The notice closes and the finished event
				// goes out whatever it returned.
				Logger.getInstance().logFormatted("daemon restarted after update: %d", startDaemon());
				EventDispatcher.getInstance().dispatchEvent(102, EventType.CLOSE_NOTICE, null);
				EventDispatcher.getInstance().dispatchEvent(102, EventType.UPATE_DAEMON_FINISHED, null);
			}
		}).start();
	}
}
