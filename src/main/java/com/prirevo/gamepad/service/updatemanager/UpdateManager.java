/*
 * Coordinates app and daemon updates as a singleton subscriber of the EventDispatcher. init must
 * run first to set the context, window manager, main-looper handler and both overlay views.
 * initDirs must run before startSync or any daemon file check, so that updateDir is set. Daemon
 * version events come in through onMessage and are checked on the main looper by VersionCheckTask,
 * CHECK_APK_UPDATE posts UpdateInfoTask, and the overlay views call back into hideUpdateInfo,
 * hideUpdateTip and installUpdateApk. The volatile status and firmwareStatus are shared between
 * event callbacks and the main looper, so only one update starts from idle. All persisted values
 * live in one private preferences file.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.prirevo.gamepad.service.daemon2.DaemonManager;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.ConfirmName;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.axis.UpdatingDaemonFilter;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class UpdateManager implements EventSubscriber {	
	private static UpdateManager instance;
	/**
	 * Event types this instance subscribes to; the dispatcher reads them through getEventTypes.
	 */
	private final List eventTypes = new LinkedList() {
		private static final long serialVersionUID = 1L;
		{
			add(EventType.DAEMON_VERSION_RECEIVE);
			add(EventType.UPATE_DAEMON_FINISHED);
			add(EventType.GAMEPAD_NOTICE);
		}
	};
	
	/**
	 * Action types answered by handleAction; the list is static, so every instance returns the
	 * same one.
	 */
	private static final List actionTypes = new LinkedList() {
		private static final long serialVersionUID = -570124077854215137L;
		{
			add(ActionType.CHECK_APK_UPDATE);
			add(ActionType.HIDE_APK_UPDATE_DIALOG);
			add(ActionType.CHECK_DAEMON_FILES);
			add(ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS);
		}
	};	
	
	private String apkDir;
	private String homeCfgDir;
	private String updateDir;
	
	Context context;
	WindowManager windowManager;
	private Handler handler;
	UpdateInfoView updateInfoView;
	UpdateTipView updateTipView; 
	
	// 5 = idle, 0 = apk update dialog shown, 1 = daemon update started
	volatile int status = 5;
	// 1 = no daemon update running, 0 = daemon update running
	volatile int firmwareStatus = 1;
	
	private UpdateManager() { }
	
	/**
	 * Synchronized so concurrent first calls share one instance; the constructor is private.
	 */
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}
	
	public final void init(final Context context) {
		this.context = context;
		
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		
		this.updateInfoView = new UpdateInfoView(context);
		this.updateTipView = new UpdateTipView(context);
		// A handler on the main looper, so version checks and overlay changes posted from event
		// callbacks run on the UI thread.
		this.handler = new Handler(this.context.getMainLooper());
		EventDispatcher.getInstance().register(this);
	}
	
	public final void unregister() {
		EventDispatcher.getInstance().unregister(this);
	}
	
	public final void startSync() {
		// check apk version is changed;
		boolean apkVersionChanged = AppInfo.getVersionCode() != context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE).getInt("current_apk_version_key", 0);
		
		if (apkVersionChanged || !daemonFilesReady()) {
			FileSyncTask task = new FileSyncTask(this, (byte) 0);
			task.execute();
		}		
	}
	
	public final void saveString(final String key, final String value) {
		SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();
	}
	
	public final void saveLong(final String key, final long value) {
		SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();		
	}
	
	public final String getHomeCfgVersion() {
		SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
		// Returns "0" when no home config version has been saved.
		return sp.getString("home_cfg_version_key", "0");
	}
	
	public final void initDirs(final String baseDir) {
		// The update directory is a fixed path, while the apk and homecfg directories are built
		// under baseDir; each is created if missing.
		updateDir = "/sdcard/.prirevo/update/";
		File file = new File(updateDir);
		if (! file.exists()) {
			file.mkdirs();
		}
		
		apkDir = String.format("%s/apk/", baseDir);
		file = new File(apkDir);
		if (! file.exists()) {
			file.mkdirs();
		}
		
		homeCfgDir = String.format("%s/homecfg/", baseDir);
		file = new File(homeCfgDir);
		if (! file.exists()) {
			file.mkdirs();
		}
	}
	
	public final String getUpdateDir() {
		return updateDir;
	}

	public final String getHomeCfgDir() {
		return homeCfgDir;
	}
	
	public final String getApkDir() {
		return apkDir;
	}
	
	public final void saveUpdateInfo(final int currentVersion, final String changeLog, final String buildInfo) {
		SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("update_apk_version_key", currentVersion);
		editor.putString("apk_buildinfo_key", buildInfo);
		editor.putString("apk_changelog_key", changeLog);
		editor.commit();
	}

	/**
	 * A full-screen system alert overlay (width and height -1 are MATCH_PARENT), centred
	 * horizontally and used by both update views.
	 */
	static WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = 1;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = -1;
		layoutParams.height = -1;
		return layoutParams;
	}

	public final int getUpdateApkVersion() {
		SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
		// Defaults to the installed version code, so with no saved update info CHECK_APK_UPDATE
		// finds no difference and shows nothing.
		return sp.getInt("update_apk_version_key", AppInfo.getVersionCode());
	}

	public final void hideUpdateInfo() {
		// Status returns to idle only when the dialog was attached, since attaching it is what set
		// status to 0.
		if (this.updateInfoView.getParent() != null) {
			windowManager.removeView(this.updateInfoView);
			status = 5;
		}
	}
	
	public final void hideUpdateTip() {
		if (this.updateTipView.getParent() != null) {
			windowManager.removeView(this.updateTipView);
		}
		// Status resets to idle even when the tip was not attached, which releases the status 1
		// set on the tip path of checkDaemonVersion.
		status = 5;
	}

	final boolean daemonFilesReady() {
		String path = updateDir;
		Logger.getInstance().logFormatted("getDaemonSyncFilePath %s", path);
		String daemonFile = String.format("%s%s", path, "prirevo.d");
		String daemonIndexFile = String.format("%s%s", path, "prirevo-i.d");
		String daemonSecondFile = String.format("%s%s", path, "prirevo-7.d");
		String jarFile = String.format("%s%s", path, "prirevo.jar");

		// All four daemon files must exist; if any one is missing the result is false.
		return new File(daemonFile).exists()
				&& new File(daemonIndexFile).exists()
				&& new File(daemonSecondFile).exists()
				&& new File(jarFile).exists();
	}

	@Override
	public final void onMessage(EventMessage msg) {
		// Version events go to the main looper; any other event from these sources is read as a
		// GamepadPacket, and an updating-daemon packet returns both flags to idle.
		if (msg.getSource() == 0 || msg.getSource() == 101) {
			if (msg.getType() == EventType.DAEMON_VERSION_RECEIVE.getValue()) {
				handler.post(new VersionCheckTask(this, msg));
			} else {
				GamepadPacket packet = (GamepadPacket) msg.getPayload();
				if (packet != null) {
					// handle notice in update daemon
					if (UpdatingDaemonFilter.isUpdatingDaemon(packet)) {
						Logger.getInstance().error("close update daemon notice event reset status");
						status = 5;
						firmwareStatus = 1;
					}
				}
			}
		} else if (msg.getSource() == 102) {
			// The finished event resets both flags so that the next version check can start a new
			// update.
			if (msg.getType() == EventType.UPATE_DAEMON_FINISHED.getValue()) {
				Logger.getInstance().error("root update daemon finished reset status");
				status = 5;
				firmwareStatus = 1;
			}
		}
	}	

	/**
	 * Compares the running daemon version with the stored available version by major, then minor,
	 * then build. A result of 0 means equal; any other value starts an update, including -2 when
	 * either string is empty. Example: 1.2.5 against 1.3.0 differs in minor and gives -1, which
	 * still triggers an update. A zero version on only one side also counts as different. Nothing
	 * is checked unless the daemon files exist.
	 */
	final  void checkDaemonVersion(String daemonVersion) {
		if (daemonFilesReady()) {
			SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
			String availableVersion = sp.getString("daemon_avaiable_version_key", "");
			Logger.getInstance().logFormatted("check dameon version,current version %s available versoin %s", daemonVersion, availableVersion);

			VersionInfo currentVersionInfo = VersionInfo.parse(daemonVersion); 
			VersionInfo availableVersionInfo = VersionInfo.parse(availableVersion);
			
			
			int result = 0;
			if (currentVersionInfo == null || availableVersionInfo == null) {
				result = -2;
			} else {
				if (currentVersionInfo.isZero() && availableVersionInfo.isZero()) {
					result = 0;
				} else if (currentVersionInfo.isZero()) {
					result = 1;
				} else if (availableVersionInfo.isZero()) {
					result = -1;
				} else {		
					if (currentVersionInfo.major == availableVersionInfo.major) {
						if (currentVersionInfo.minor == availableVersionInfo.minor) {
							if (currentVersionInfo.build == availableVersionInfo.build) {
								result = 0;
							} else if (currentVersionInfo.build > availableVersionInfo.build) {
								result = 1;
							} else {
								result = -1;
							}
						} else if (currentVersionInfo.minor > availableVersionInfo.minor) {
							result = 1;
						} else {
							result = -1;
						}
					} else if (currentVersionInfo.major > availableVersionInfo.major) {
						result = 1;
					} else {
						result = -1;
					}
				}
			}

			// Only an idle manager starts an update. status 1 and firmwareStatus 0 are set before
			// the route is chosen, so later checks are ignored until a reset event arrives or
			// hideUpdateTip runs.
			if (result != 0) {
				if (status == 5) {
					firmwareStatus = 0;
					status = 1;
					// Rooted devices get an update event, devices with an adb gamepad get a
					// confirmation event, and all others get the tip overlay after the app update
					// dialog is removed.
					if (DaemonManager.isRootedDevice(true)) {
						EventDispatcher.getInstance().dispatchEvent(8, EventType.UPATE_DAEMON, Integer.valueOf(0));
						Logger.getInstance().error("update by root");
					} else {
						Boolean hasAdbGamepad = (Boolean) EventDispatcher.getInstance().invokeAction(ActionType.GET_HAS_ADB_GAMEPAD);
						boolean fromAdb = hasAdbGamepad != null && hasAdbGamepad.booleanValue();
						if (fromAdb) {
							Logger.getInstance().error("update by adb");
							EventDispatcher.getInstance().dispatchEvent(8, EventType.CONFIRM_UPATE, ConfirmName.DAEMON.toString());
						} else {
							Logger.getInstance().error("without adb and root,show dameon update tips");
							if (this.updateInfoView.getParent() != null) {
								windowManager.removeView(this.updateInfoView);
							}
							
							if (this.updateTipView.getParent() == null) {
								updateTipView.setMessage("手柄映射服务太旧，请用数据线连接手机更新。当前手柄无法正常工作！");
								WindowManager.LayoutParams layoutParams = createLayoutParams();
								windowManager.addView(this.updateTipView, layoutParams);
							}
						}
					}					
					
				} else {
					Logger.getInstance().error("updating other file exit update daemon");
				}
			} else {
				Logger.getInstance().error("both daemon version is equal, exit update dameon");
			}
		} else {
			Logger.getInstance().error("daemon files not okay  or force update,exit update dameon");
		}
	}

	@Override
	public final Object handleAction(ActionType type, Object... args) {
		if (type == ActionType.CHECK_APK_UPDATE) {
			Logger.getInstance().error("check apk version status");
			// Runs only when idle; a posted dialog sets status 0, so repeated checks do not post
			// it again until it is hidden.
			if (status == 5) {
				int newestVersion = AppInfo.getVersionCode();
				int availableVersion = getUpdateApkVersion();

				Logger.getInstance().logFormatted(" current apk version %d newest apk version %d", newestVersion, availableVersion);
				// Any difference between the versions shows the dialog, not only a newer stored
				// version.
				if (newestVersion != availableVersion) {
					SharedPreferences sp = context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE);
					String changeLog = sp.getString("apk_changelog_key", "");
					String currentVersion = AppInfo.getBuildVersion();
					String newVersion = sp.getString("apk_buildinfo_key", "");

					handler.post(new UpdateInfoTask(this, changeLog, currentVersion, newVersion));
					status = 0;
				}
			}
		} else if (type == ActionType.HIDE_APK_UPDATE_DIALOG) {
			hideUpdateInfo();
		} else if (type == ActionType.CHECK_DAEMON_FILES) {
			// firmwareStatus and this result are returned boxed as Integer and Boolean; all other
			// actions return null.
			return daemonFilesReady();
		} else if (type == ActionType.CHECK_DAEMON_FIRMWARE_UPDATE_STATUS) {
			return firmwareStatus;
		}
		return null;	
	}
	
	@Override
	public final List getActionTypes() {
		return actionTypes;
	}

	@Override
	public final List getEventTypes() {
		return eventTypes;
	}

	public final void installUpdateApk() {
		// apkDir already ends with a slash, so the apk file name is appended directly.
		String apkPath = String.format("%sprirevo.apk", apkDir);
		AppInfo.installApk(context, apkPath);
	}
}
