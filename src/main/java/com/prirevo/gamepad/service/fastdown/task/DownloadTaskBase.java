/*
 * Drives one DownloadTaskRecord: it wraps each SubTask in a SubTaskDownloader, checks free space,
 * starts sub-tasks and turns their callbacks into DownloadListener events. The downloaders report
 * back through the TaskListener methods, which synchronize on the shared lock, and
 * onDownloadFinished re-enters checkAndDownload until every sub-task passes the finished count.
 * Pauses, errors and deletes go out through pauseAll or destroy, are stored through
 * DownloadCallback, and pass the key "groupId_packageName" to the DownloadManager's setBasePath.
 * The volatile flags running, stopped, subTaskPaused, initialized and finished carry state between
 * the downloader threads and the caller.
 */
package com.prirevo.gamepad.service.fastdown.task;

import android.os.Environment;
import android.os.StatFs;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.fastdown.DownloadListener;
import com.prirevo.gamepad.service.fastdown.DownloadManager;
import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.fastdown.util.PathUtil;
import com.prirevo.gamepad.service.util.FileUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class DownloadTaskBase implements TaskListener {

	/**
	 * Holds the downloaders in the same order as the record's sub-tasks. The copy-on-write list
	 * lets one thread iterate while another reads it without a ConcurrentModificationException.
	 */
	protected List subTasks = new CopyOnWriteArrayList();

	protected volatile DownloadTaskRecord taskRecord = null;

	/**
	 * Counts onProgressDone calls. When it reaches subTasks.size(), files and the record are
	 * removed and the count goes back to 0.
	 */
	protected volatile int destroyedCount = 0;

	protected volatile boolean finished = false;

	/**
	 * Every SubTaskDownloader receives this object, so the callbacks below and the downloaders
	 * share one monitor.
	 */
	protected Object lock = new Object();

	/**
	 * Set once the listener has heard onPause; further sub-task pauses stay quiet until
	 * checkAndDownload clears it.
	 */
	protected volatile boolean subTaskPaused = false;

	/**
	 * Nothing in this class resets it, so listener.onStart fires at most once per instance.
	 */
	protected volatile boolean started = false;

	/**
	 * Set when an error or a low-space result has been reported; while it is true, onError ignores
	 * further errors.
	 */
	protected volatile boolean stopped = false;
	
	/**
	 * Cleared on pause, destroy, error or completion, and when no sub-task is left to run.
	 */
	protected volatile boolean running = false;

	protected DownloadListener listener;

	protected DownloadCallback callback = null;

	protected DownloadManager stateStore = null;

	// 错误暂停标记
	boolean initialized = false;

	/**
	 * Doubles as the error-pause marker: while it is set, onPause sends no pause notification and
	 * pauseOnError does nothing.
	 */
	private boolean threadStarted = false;

	/**
	 * First reports onCancel to the listener, then checks each sub-task's file against its stored
	 * md5, ignoring case. The scan stops at the first failure: a mismatch gives -1, a missing file
	 * -2 and any exception, including one from a null stored md5, gives -3. A record with no
	 * sub-tasks passes.
	 */
	private boolean checkFilesValid() {
		if (listener != null) {
			listener.onCancel();
		}
		int status = 0;
		for (Iterator it = taskRecord.getSubTasks().iterator(); it.hasNext();) {
			SubTask item = (SubTask) it.next();
			File file = new File(PathUtil.getDownloadFilePath((SubTask)item));
			Logger.getInstance().logFormatted("%s, validing file %s",getTag(), file.getAbsolutePath());

			try {
				if (file.exists()) {
					String md5 = FileUtil.computeMd5(file);

					Logger.getInstance().logFormatted(
							"%s, given md5 :%s, cal md5 :%s",getTag(), ((SubTask) item).getMd5(), md5.toLowerCase());

					if (((SubTask) item).getMd5().toLowerCase()
							.equals(md5.toLowerCase())) {
						// passed
						continue;
					} else {
						// not passed
						status = -1;
						break;
					}
				} else {
					status = -2;
					break;
				}
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
				status = -3;
				break;
			}

		}
		return status == 0;
	}

	/**
	 * The downloaders are built right away, so taskRecord must already hold its sub-tasks.
	 */
	public DownloadTaskBase(DownloadTaskRecord taskRecord,
			DownloadListener listener, DownloadCallback callback,
			DownloadManager dm) {
		super();
		this.taskRecord = taskRecord;
		this.listener = listener;
		this.callback = callback;
		this.stateStore = dm;
		initSubTasks();
		this.running = true;
	}

	private void initSubTasks() {
		for (Iterator it = this.taskRecord.getSubTasks().iterator(); it.hasNext();) {
			SubTask item = (SubTask) it.next();
			SubTaskDownloader subTask = new SubTaskDownloader(item, this, lock, callback);
			this.subTasks.add(subTask);
		}
	}

	/**
	 * Creates the download directory, then compares free space with what the unfinished sub-tasks
	 * still need. If there is room, it resets the pause and error flags, starts a ProgressNotifier
	 * thread and starts the next sub-task. If not, it pauses everything and reports code 4.
	 */
	public final void checkAndDownload() {
		String dest = this.taskRecord.getDownloadPath();
		File destFile = new File(dest);
		if (!destFile.exists()) {
			destFile.mkdirs();
		}

		long needSize = 0;

		// Sub-tasks with download status -1 add nothing. Example: a zip of 1000 bytes with 400
		// done adds 1200, and an apk of 500 bytes with 0 done adds 500, so needSize is 1700 before
		// the reserve.
		for (Iterator it = taskRecord.getSubTasks().iterator(); it.hasNext();) {
			SubTask item = (SubTask) it.next();
			if (item.getDownloadStatus() == -1) {
				continue;
			}

			if (item.isZip()) {
				// 压缩包解压需要双倍空间
				needSize += (item.getFileSize() - item.getDownloadBytes()) * 2;
			} else {
				needSize += item.getFileSize() - item.getDownloadBytes();
			}

		}

		// A negative total, which happens when downloadBytes exceeds fileSize, is clamped to 0
		// first, so needSize is always at least 102400. For the example above it becomes 1700 +
		// 102400 = 104100.
		needSize = needSize >= 0 ? needSize : 0;
		needSize += 1 * 100 * 1024; // reserved 100k

		// 增加空间测试
		long destPathAvaliSize = getAvailableBytes(dest);

		Logger.getInstance().error(
				"destPathAvaliSize:" + destPathAvaliSize + ",needSpace:"+ needSize  );

		// getAvailableBytes returns 0 when StatFs rejects the path, and that always lands in the
		// not-enough-space branch because needSize is never below 102400.
		if (destPathAvaliSize >= needSize ) {
			// The statistics event is sent only when createTask returns 0 and logging is disabled.
			// Any exception while building or sending it is swallowed and the download goes on.
			if (this.stateStore.createTask(this.taskRecord.getGroupId(),
					this.taskRecord.getPackageName()) == 0) {
				// log
				Logger.getInstance().error("stat start download#######");
				if (!Logger.isEnabled()) {
					try {
						JSONObject data = new JSONObject();
						data.put("packageName",
								this.taskRecord.getPackageName());
						data.put("appName", this.taskRecord.getAppName());

						EventDispatcher.getInstance().dispatchEvent(
								105, EventType.DOWNLOAD_GAME_START_STATISTICS, data);
					} catch (Exception e) {

					}

				}
			}

			// Clearing stopped and initialized lets a later error be reported and pause the task
			// again. Because threadStarted is cleared just before its check, every call that
			// reaches this point starts a new ProgressNotifier.
			subTaskPaused = false;
			stopped = false;
			initialized = false;
			threadStarted = false;

			if (!threadStarted) {
				ProgressNotifier pn = new ProgressNotifier(this, (byte) 0);
				new Thread(pn).start();
				threadStarted = true;
			}

			Logger.getInstance().logFormatted("%s,check sub task status", getTag());

			List checkedTasks = new CopyOnWriteArrayList();

			for (Iterator it = subTasks.iterator(); it.hasNext();) {
				SubTaskDownloader subTask = (SubTaskDownloader) it
						.next();

				Logger.getInstance().error(
						getTag() + " task id "
								+ subTask.getTaskId()
								+ " download status "
								+ subTask.getDownloadStatus()
								+ " unzip status " + subTask.getUnzipStatus()
								+ " file length " + subTask.getFileSize());

				// The loop breaks at the first sub-task with status 0 or 2, so only one download
				// runs at a time. Zips already downloaded with unzip status 2 are gathered before
				// it. onDownloadFinished calls this method again to move on to the next one.
				if (subTask.getDownloadStatus() == 0
						|| subTask.getDownloadStatus() == 2) {
					checkedTasks.add(subTask);
					break;
				} else if (subTask.getDownloadStatus() == -1
						&& subTask.isZipTask()
						&& subTask.getUnzipStatus() == 2) {
					checkedTasks.add(subTask);
				}
			}

			// Nothing to start. running is cleared only if every downloader passes the same
			// finished test as onDownloadFinished: download status -1 and, for zips, unzip status
			// -1. Otherwise running stays as it is and nothing is started.
			if (checkedTasks.size() == 0) {
				Logger.getInstance().logFormatted("%s,not need to running task",getTag());
				Logger.getInstance().error("not need to runnning task,and the check all task is finished");
				
				int finishTask = 0;
				
				for (Iterator it = subTasks.iterator(); it.hasNext();) {
					SubTaskDownloader subTask = (SubTaskDownloader) it
							.next();
					if (subTask.getDownloadStatus() == -1) {
						if (!subTask.isZipTask()) {
							finishTask++;
						} else {
							if (subTask.getUnzipStatus() == -1) {
								finishTask++;
							} 
						}

					} 
				}
				
				if(finishTask ==subTasks.size()) {
					Logger.getInstance().error("progress notify stop");
					running = false;
				}
			} else {
				// Starts the gathered zips with unzip status 2 first, then at most one download,
				// in list order.
				for (Iterator it = checkedTasks.iterator(); it
						.hasNext();) {
					SubTaskDownloader subTask = (SubTaskDownloader) it
							.next();
					subTask.start();
				}
			}

		} else {
			Logger.getInstance().error(" on download task start check. space not enough! notify ");

			// userPause stores the pause through the callback as a user pause before the low-space
			// result is reported.
			userPause();

			// The base-path key joins group id and package name; for example, group 7 and package
			// a.b give "7_a.b".
			this.stateStore.setBasePath(taskRecord.getGroupId() + "_"
					+ taskRecord.getPackageName());
			
			running = false;
			// stopped is set only when there is a listener to receive code 4.
			if (listener != null) {
				stopped = true;
				// 空间不足
				listener.onResult(false, 4);
			}
		}
	}

	/**
	 * Pauses every downloader and stores the pause with userPause true. The record's Integer id is
	 * unboxed here, so it must already be set.
	 */
	public final void userPause() {
		Logger.getInstance().error(" execute user pause ");

		pauseAll();
		// update db status
		this.callback.pauseTask(this.taskRecord.getId(), true);
	}

	/**
	 * Clears running, then calls pause2 on each downloader in list order. Unlike userPause and
	 * pauseOnError, it writes nothing through the callback.
	 */
	private void pauseAll() {
		Logger.getInstance().error(" execute pause ");
		this.running = false;
		
		for (Iterator it = subTasks.iterator(); it.hasNext();) {
			SubTaskDownloader item = (SubTaskDownloader) it.next();
			// The sub-task delete calls come back through onProgressDone, which removes files once all of
			// them have reported.
			item.pause2();
		}

	}

	/**
	 * Clears running and calls delete on every downloader. Files and the stored record are not
	 * removed here but in onProgressDone.
	 */
	public final void destroy() {
		this.running = false;
		
		for (Iterator it = subTasks.iterator(); it.hasNext();) {
			SubTaskDownloader item = (SubTaskDownloader) it.next();
			Logger.getInstance().logFormatted("%s,item destory", getTag());
			item.delete();
		}
	}

	protected abstract String getTag();

	/**
	 * The downloaders call this, and the lock makes sure only one of two sub-tasks that start
	 * together reaches onStart.
	 */
	@Override
	public final void onComplete() {
		synchronized (lock) {
			if (this.listener != null && !this.started) {
				this.listener.onStart();
				this.started = true;
			} else {
				 Logger.getInstance().logFormatted("%s,do not call on started,cause already called", getTag());
			}
		}
	}

	@Override
	public final void onPause() {
		synchronized (lock) {
			if (!initialized) {
				if (!this.subTaskPaused && this.listener != null) {
					Logger.getInstance().logFormatted("%s,receive on sub task pause", getTag());
					this.listener.onPause();
					subTaskPaused = true;
				} else {
					 Logger.getInstance().logFormatted("%s,skip pause notify", getTag());
				}
			} else {
				Logger.getInstance().error("error pause,do not notify");
			}
		}
	}

	@Override
	public final void onDownloadFinished() {
		synchronized (lock) {
			
			int finishTask = 0;
			
			for (Iterator it = taskRecord.getSubTasks().iterator(); it.hasNext();) {
				SubTask subTask = (SubTask) it.next();
				if (subTask.getDownloadStatus() == -1) {
					if (!subTask.isZip()) {
						finishTask++;
					} else {
						if (subTask.getUnzipStatus() == -1) {
							finishTask++;
						} 
					}

				} 
			}

			if (finishTask != taskRecord.getSubTasks().size()) {
				Logger.getInstance().logFormatted("%s,all task not complete,continue to run task",getTag());
				checkAndDownload();
			} else {
				// finished and running change only when a listener is set, and completion is
				// signalled with listener.onResume.
				if (this.listener != null) {
					Logger.getInstance().logFormatted("%s,all task complete",getTag());
					this.listener.onResume();
					this.finished = true;
					this.running = false;
					Logger.getInstance().error("stat finished download#######");
					if (!Logger.isEnabled()) {
						try {
							JSONObject data = new JSONObject();
							data.put("packageName", this.taskRecord
									.getPackageName());
							data.put("appName", this.taskRecord.getAppName());

							EventDispatcher
									.getInstance()
									.dispatchEvent(
											105,
											EventType.DOWNLOAD_GAME_FINISHED_STATISTICS, data);
						} catch (Exception e) {

						}
					}
				}
			}
		}
	}

	@Override
	public final void onProgressDone() {
		synchronized (lock) {
			Logger.getInstance().logFormatted("%s, on sub task detory",getTag());

			this.destroyedCount++;

			if (this.destroyedCount == this.subTasks.size()) {
				if (this.listener != null) {
					deleteFiles();
					
					for(Iterator it = this.taskRecord.getSubTasks().iterator();
							it.hasNext();) {
						SubTask item = (SubTask)it.next();
						if(item.isZip()) {
							
							// A zip's install path must not be null. "/mnt/sdcard", with or
							// without a trailing slash, maps to the external storage Android/obb
							// folder plus the package name. Any other path gets the package
							// appended, so "/data/x" with a.b gives "/data/x/a.b".
							String installPath = "";
							if(item.getApkDataInstallPath().equals("/mnt/sdcard/") || 
									item.getApkDataInstallPath().equals("/mnt/sdcard")) {
								installPath = String.format("%s/%s", 
										Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/obb/",
										taskRecord.getPackageName());
							} else {
								installPath = String.format("%s/%s", 
										item.getApkDataInstallPath(),
										taskRecord.getPackageName());
							}
							
							FileUtil.deleteFile(new File(installPath));
						}
					}
					
					this.callback.deleteTask(this.taskRecord.getId());
					this.listener.onDestory();
					
					this.destroyedCount = 0;
				}
			}
		}
	}

	/**
	 * Removes the entries of downloadPath/groupId/package, then the downloadPath/groupId path
	 * itself, then each sub-task's file at its PathUtil location.
	 */
	private void deleteFiles() {
		String path = String.format("%s/%d/%s", this.taskRecord
				.getDownloadPath(), this.taskRecord.getGroupId(), this.taskRecord
				.getPackageName());
		File file = new File(path);

		Logger.getInstance().logFormatted("delete path %s", path);
		if (file.exists()) {
			File[] deleteFilePaths = file.listFiles();
			if (deleteFilePaths.length > 0) {
				for (File item : deleteFilePaths) {
					FileUtil.deleteByPath(item.getAbsolutePath());
				}
			}
		}
		
		path = String.format("%s/%d", this.taskRecord
				.getDownloadPath(), this.taskRecord.getGroupId());
		
		FileUtil.deleteByPath(path);

		for (Iterator it = taskRecord.getSubTasks().iterator(); it.hasNext();) {
			SubTask subTask = (SubTask) it.next();
			File dest = new File(PathUtil
					.getDownloadFilePath((SubTask)subTask));

			FileUtil.deleteFile(dest);

		}
	}

	/**
	 * Returns free bytes on the file system that holds root, as available blocks times block size.
	 * It returns 0 if StatFs throws IllegalArgumentException, and checkAndDownload creates the
	 * directory before calling it.
	 */
	private static long getAvailableBytes(String root) {
		StatFs statFs;
		try {
			statFs = new StatFs(root);
			long size = statFs.getBlockSize();
			long available = statFs.getAvailableBlocks() * size;
			return available;
		} catch (IllegalArgumentException e) {
			Logger.getInstance().logThrowable(e);
		}

		return 0;
	}

	/**
	 * After the md5 check passes, reports the final file through onNameChanged. That is the
	 * download path of the first non-zip sub-task, or the apk of the first zip in an xpk record,
	 * such as "/sdcard/dl/7/a.b/a.b.apk" for "/sdcard/dl/", group 7 and a.b. Only one name is
	 * reported, and none if no sub-task matches. A failed check destroys the downloaders and
	 * reports code 3.
	 */
	public final void checkAndResume() {
		if (checkFilesValid()) {
			if (listener != null) {
				if (this.taskRecord.getSubTasks().size() > 0) {
					for (Iterator it = this.taskRecord.getSubTasks().iterator(); it
							.hasNext();) {
						SubTask item = (SubTask) it.next();
						if (!item.isZip()) {
							this.listener
									.onNameChanged(PathUtil
											.getDownloadFilePath((SubTask)item));
							return;
						} else if (item.getTask().isXpk()) {
							// check if is xpk
							String path = String.format(
									"%s%d/%s/%s.apk",
									item.getTask().getDownloadPath(), item
											.getTask().getGroupId(), item
											.getTask().getPackageName(),
									item.getTask().getPackageName());
							this.listener.onNameChanged(path);
							return;
						}
					}
				}
			}
		} else {
			this.destroy();
			if (this.listener != null) {
				this.listener
						.onResult(true, 3);
			}
			this.stateStore.setBasePath(taskRecord.getGroupId() + "_"
					+ taskRecord.getPackageName());
		}
	}

	@Override
	public final void onError(SubTaskDownloader task) {
		Logger.getInstance().error("onSubTaskDownloadError############");
		// Ignored once stopped is set, so only the first failing sub-task is reported until
		// checkAndDownload clears it.
		if (this.listener != null && !this.stopped) {
			Throwable errorThrow = task.getError();
			int statusCode = 0;
			String errorMessage = null;
			if (errorThrow != null && errorThrow.getMessage() != null) {
				errorMessage = errorThrow.getMessage().toLowerCase();
			}
			if (errorMessage != null) {
				if (errorMessage.contains("enospc")
						|| errorMessage.contains("no space")) {
					statusCode = 4;
				} else if (errorMessage.contains("md5")) {
					statusCode = 3;
				} else if (errorMessage.contains("eacces")
						|| errorMessage.contains("ebusy (device or resource busy)")
						|| errorMessage.contains("ebusy")) {
					statusCode = 2;
				} else if (errorMessage.contains("xpk not found")) {
					statusCode = 5;
				} else if (errorMessage.contains("file size not equal")) {
					statusCode = 6;
				} else if ((errorMessage
						.contains("http return code error")
						|| errorMessage.contains("init task error") || errorMessage
						.contains("init task unknow exception"))
						&& task.getIndex() <= 0 && task.getDownloadedSize() <= 0) {
					// 重试
					statusCode = 8;
				} else {
					statusCode = 0;
				}
			} else {
				statusCode = 0;
			}

			// The pause and its stored record are written before the listener gets the result, and
			// finished is passed as the first argument.
			this.pauseOnError();

			this.listener.onResult(finished, statusCode);

			this.running = false;
			
			stopped = true;
			this.stateStore.setBasePath(taskRecord.getGroupId() + "_"
					+ taskRecord.getPackageName());
		}
	}

	/**
	 * initialized stays true until checkAndDownload clears it, so later errors neither pause again
	 * nor write to the callback. The stored pause has userPause false.
	 */
	private void pauseOnError() {
		if (!this.initialized) {
			Logger.getInstance().error(" execute error pause !");
			// execute pause
			initialized = true;
			this.pauseAll();
			this.callback.pauseTask(this.taskRecord.getId(), false);
		}
	}

	@Override
	public final void onUnzipError(SubTaskDownloader task) {
		if (this.listener != null) {
			if (task.getError() instanceof IOException) {
				Logger.getInstance().error(" ioexception will stop all task!");

				this.pauseOnError();

				this.listener.onResult(finished, 4);
				this.stateStore.setBasePath(taskRecord.getGroupId() + "_"
						+ taskRecord.getPackageName());
			} else {
				this.listener.onResult(finished, 1);
			}
		}
	}

	public final DownloadCallback getCallback() {
		return callback;
	}

	/**
	 * Marks every sub-task with download and unzip status 3 through the callback, so each Integer
	 * id must be set. It then deletes the files and passes on the base-path key; the downloaders
	 * are not paused here.
	 */
	public final void clearTask() {
		for (Iterator it = this.taskRecord.getSubTasks().iterator(); it
				.hasNext();) {
			SubTask subTask = (SubTask) it.next();
			this.callback.updateSubTaskStatus(subTask.getId(), 3, 3);
		}

		deleteFiles();

		this.stateStore.setBasePath(taskRecord.getGroupId() + "_"
				+ taskRecord.getPackageName());
	}

	public final DownloadTaskRecord getTaskRecord() {
		return taskRecord;
	}

	/**
	 * Holds a timestamp and a received-byte count for its owning task; the constructor with the
	 * byte marker only delegates to the private one.
	 */
	static class DownloadStatData implements Serializable {

		final DownloadTaskBase outer;

		private static final long serialVersionUID = 8197964032979697076L;

		private long logTime;

		private long receiveData;

		private DownloadStatData(DownloadTaskBase base) {
			outer = base;
		}

		DownloadStatData(DownloadTaskBase base, byte marker) {
			this(base);
		}

		public final long getLogTime() {
			return logTime;
		}

		public final void setLogTime(long logTime) {
			this.logTime = logTime;
		}

		public final long getReceiveData() {
			return receiveData;
		}

		public final void setReceiveData(long receiveData) {
			this.receiveData = receiveData;
		}

	}
}
