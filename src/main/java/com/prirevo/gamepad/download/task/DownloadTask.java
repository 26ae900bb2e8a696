/*
 * Wraps one game's fastdown download job for the app's download control interface, and turns the
 * job's listener callbacks into numbered events on a DownloadNotifier. The constructor builds the
 * job with this object as its listener, adds the data packages as chunks and estimates the
 * unpacked size. Control calls go to the shared manager from DownloadManagerProvider, and
 * callbacks come back as Bundles posted to the notifier. A screen-dim wake lock is taken when a
 * start succeeds and released on pause, delete, onResume and onResult. The manager and job fields
 * are package-visible so MarkInstalledRunnable can remove the job on its own thread.
 */
package com.prirevo.gamepad.download.task;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.model.DataPackageModel;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.download.DownloadControl;
import com.prirevo.gamepad.download.DownloadHelper;
import com.prirevo.gamepad.download.DownloadManagerProvider;
import com.prirevo.gamepad.download.DownloadNotifier;
import com.prirevo.gamepad.service.fastdown.DownloadListener;
import com.prirevo.gamepad.service.fastdown.DownloadManager;
import com.prirevo.gamepad.service.fastdown.FileInfo;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Iterator;

public final class DownloadTask implements DownloadControl, DownloadListener {
  private GameInfoModel gameInfo;
  private DownloadNotifier listener;
  /**
   * Shared manager, taken when the object is built. Every control method checks it for null and
   * then returns false or 0, or does nothing.
   */
  DownloadManager taskManager = DownloadManagerProvider.getManager();
  /**
   * The wrapped job, which MarkInstalledRunnable also reads directly.
   */
  com.prirevo.gamepad.service.fastdown.DownloadTask downloadJob;
  private Context context;
  /**
   * Estimated unpacked bytes from computeUnzipTotal, used as the denominator for both unzip
   * percentages.
   */
  private long unzipTotalSize;

  /**
   * Guards wakeLock, which both start and releaseWakeLock touch.
   */
  private Object lock = new Object();
  private PowerManager.WakeLock wakeLock = null;

  /**
   * Set by start, and cleared when addTask fails or after the first delayed progress update. It is
   * volatile so a write in start is seen by the callback that reads it.
   */
  private volatile boolean downloading = false;

  /**
   * initTask runs before computeUnzipTotal, and both iterate gameInfo's package list, so that list
   * must not be null.
   */
  public DownloadTask(GameInfoModel gameInfoModel, DownloadNotifier downloadNotifier, Context context) {
    gameInfo = gameInfoModel;
    listener = downloadNotifier;
    this.context = context;
    initTask();
    computeUnzipTotal();
  }

  @Override public boolean start() {
    Logger.getInstance().error("download start");
    boolean ret = false;
    if (taskManager != null) {
      Logger.getInstance().error("okay to start download");
      // An empty file name falls back to GamePadAppCore.getDownloadPath(), the storage download
      // path. delete() clears the name so the next start looks it up again.
      if (TextUtils.isEmpty(downloadJob.getFileName())) {
        Logger.getInstance().error("set download path");
        GamePadAppCore.getInstance();
        downloadJob.setFileName(GamePadAppCore.getDownloadPath());
      }
      downloading = true;
      // downloading is set before addTask so a progress callback that arrives during the add still
      // sees it.
      ret = taskManager.addTask(downloadJob);
      Logger.getInstance().error("download task result " + ret);
      if (ret) {
        Logger.getInstance().error("set need wait");
        synchronized (lock) {
          // A new lock is acquired only while no lock is referenced.
          if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on at low brightness.
            wakeLock = manager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "PadHall");
            wakeLock.acquire();
            Logger.getInstance().error(" acquire weke lock success!");
          }
        }
      } else {
        // Clears the flag again so a rejected task does not delay a later progress update.
        downloading = false;
      }
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  /**
   * The job starts with the storage download path read at construction time.
   */
  private void initTask() {
    int gameID = gameInfo.getGID();
    final String packageName = gameInfo.getGameID();
    final String apkName = gameInfo.getName();
    boolean xpkInstall = gameInfo.isXpkinstall();
    // The result is unused; the call only makes sure the core singleton exists before the static
    // path lookup.
    GamePadAppCore.getInstance();
    final String downloadPath = GamePadAppCore.getDownloadPath();
    downloadJob =
        new com.prirevo.gamepad.service.fastdown.DownloadTask(gameID, packageName, apkName,
            xpkInstall, DownloadTask.this, downloadPath);

    Iterator localIterator = gameInfo.getDataPkgs().iterator();
    while (localIterator.hasNext()) {
      DataPackageModel dataPackageModel = (DataPackageModel) localIterator.next();
      // For xpk installs only resumable packages become chunks, otherwise every package does.
      // Example: with A resumable and B not, xpk gives chunk A only, and non-xpk gives A and B.
      if (gameInfo.isXpkinstall() && !dataPackageModel.isResumable()) {
        continue;
      }
      String url = dataPackageModel.getUrl();
      boolean isResume = dataPackageModel.isResumable();
      FileInfo fileInfo = new FileInfo(url, isResume);
      fileInfo.setMd5(dataPackageModel.getMd5());
      fileInfo.setSize(dataPackageModel.getSize());
      // The package's install path becomes the chunk's file name.
      fileInfo.setFileName(dataPackageModel.getInstallPath());
      downloadJob.getChunks().add(fileInfo);
    }
  }

  @Override public boolean pause() {
    Logger.getInstance().error("stop start");
    boolean result = false;
    if (taskManager != null) {
      Logger.getInstance().error("okay to stop download");
      // The wake lock is kept when pauseTask reports failure.
      result = taskManager.pauseTask(downloadJob);
      Logger.getInstance().error("stop task result " + result);
      if (result) {
        releaseWakeLock();
      }
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return result;
  }

  @Override public boolean delete() {
    Logger.getInstance().error("delete start");
    boolean ret = false;
    if (taskManager != null) {
      Logger.getInstance().error("okay to delete download");
      // The outcome of deleteTask is not checked, so ret is always true once a manager exists.
      taskManager.deleteTask(downloadJob);
      ret = true;
      Logger.getInstance().error("delete task result " + ret);
      // if delete successful, then release wakelock
      if (ret) {
        releaseWakeLock();
        if (downloadJob != null) {
          Logger.getInstance().error("rest dowload path ");
          downloadJob.setFileName(null);
        }
      }
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  @Override public boolean install() {

    Logger.getInstance().error("install start");
    boolean ret = false;
    if (taskManager != null) {
      Logger.getInstance().error("okay to install,but need to check package status");
      // Install works by resuming the job in the manager. It reports true whenever a manager
      // exists, whatever resumeTask does.
      taskManager.resumeTask(downloadJob);
      ret = true;
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  @Override public int getState() {
    Logger.getInstance().error("getState start");
    // 0 is returned when there is no manager.
    int ret = 0;
    if (taskManager != null) {
      Logger.getInstance().error("okay to getState");
      ret = taskManager.getTaskState(downloadJob);
      Logger.getInstance().error("getState task result " + ret);
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  @Override public long getDownloadPercent() {
    Logger.getInstance().error("getDownloadProcess start");
    long ret = 0;
    int process = 0;
    if (taskManager != null) {
      Logger.getInstance().error("okay to getDownloadProcess");
      long currentDownloadBytes = taskManager.getDownloadedBytes(downloadJob);
      // Example: 30,000,000 of 120,000,000 bytes gives 0.25, which becomes 25. A total of 0 gives
      // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE (capped to 100) or 0.
      float currentProcess = (float) currentDownloadBytes / (float) gameInfo.getDataTotalSize();
      process = (int) (currentProcess * 100);
      if (process > 100) {
        process = 100;
      }
      ret = process;
      Logger.getInstance().error("getDownloadProcess task result " + process);
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  @Override public long getUnzipPercent() {
    Logger.getInstance().error("getUnzipProgress start");
    long ret = 0;
    int process = 0;
    if (taskManager != null) {
      Logger.getInstance().error("okay to getUnzipProgress");
      long currentUnzipBytes = taskManager.getUnzippedBytes(downloadJob);
      // Real extraction can exceed the estimate, and then the cap holds the value at 100. With no
      // resumable packages the total is 0, so the result is 0 before any bytes are unzipped and
      // 100 afterwards.
      float currentProcess = (float) currentUnzipBytes / (float) unzipTotalSize;
      process = (int) (currentProcess * 100);
      if (process > 100) {
        process = 100;
      }
      ret = process;
      Logger.getInstance().error("getUnzipProgress task result " + process);
    } else {
      Logger.getInstance().error("task manger is empty");
    }
    return ret;
  }

  @Override public void onStart() {
    Logger.getInstance().error("receiver start event");
  }

  @Override public void onPause() {

    // This holds the percentage from getDownloadPercent, so the first logged value lies in 0..100.
    long currentDownloadBytes = getDownloadPercent();
    long totalDownloadBytes = gameInfo.getDataTotalSize();

    Logger.getInstance().logFormatted(
        "receiver task pause event,current download bytes %d total download bytes %d",
        currentDownloadBytes, totalDownloadBytes);

    if (listener != null) {
      // Posts event code 2 with no payload.
      listener.postEvent(2, null);
    }
  }

  @Override public void onResume() {
    // The returned percentage is only logged here.
    long currentDownloadBytes = getDownloadPercent();
    long totalDownloadBytes = gameInfo.getDataTotalSize();

    Logger.getInstance().logFormatted(
        "receiver task complete event,current download bytes %d total download bytes %d",
        currentDownloadBytes, totalDownloadBytes);

    Bundle bundle = new Bundle();
    // Both keys carry the total size, so downloaded equals total in this bundle.
    bundle.putLong("downloadedBytes", totalDownloadBytes);
    bundle.putLong("totalBytes", totalDownloadBytes);
    listener.postEvent(3, bundle);
    releaseWakeLock();
  }

  @Override public void onResult(boolean isFinished, int errorType) {
    long currentDownloadBytes = getDownloadPercent();
    long totalDownloadBytes = gameInfo.getDataTotalSize();

    Logger.getInstance().logFormatted(
        "receiver task error event,current download bytes %d total download bytes %d",
        currentDownloadBytes, totalDownloadBytes);
    Logger.getInstance().logFormatted("task error msg: is finished %b error type %d", isFinished,
        errorType);

    // For error types that DownloadHelper.isStatusAltQueued accepts, an error is posted only once
    // isFinished is true; every other type is posted at once. The wake lock is released in both
    // cases, even when nothing is posted.
    if (DownloadHelper.isStatusAltQueued(errorType)) {
      Logger.getInstance().error("unzip error,check whether is download finished");
      if (isFinished) {
        Logger.getInstance().error("downlaod error,report error");
        Bundle bundle = new Bundle();
        bundle.putInt("errorType", errorType);
        listener.postEvent(4, bundle);
      } else {
        Logger.getInstance().error("downloading,do not report error");
      }
    } else {
      Logger.getInstance().logFormatted("receive error,report error %d", errorType);
      Bundle bundle = new Bundle();
      bundle.putInt("errorType", errorType);
      listener.postEvent(4, bundle);
    }
    releaseWakeLock();
  }

  @Override public void onSpeedUpdate(long bytes, int speed) {
    int state = getState();
    // Progress is forwarded only while DownloadHelper counts the state as queued.
    if (DownloadHelper.isStatusQueued(state)) {
      long totalDownloadBytes = gameInfo.getDataTotalSize();

      Logger.getInstance().logFormatted(
          "receiver task progress event,current download bytes %d total download bytes %d", bytes,
          totalDownloadBytes);
      if (listener != null) {
        // A callback reporting exactly the total size posts nothing.
        if (bytes == totalDownloadBytes) {
          Logger.getInstance().error("download finished,do not send progress update");
        } else {
          // the first progress update after a start is delayed by 800ms
          if (downloading) {
            try {
              // The sleep blocks whichever thread delivered this callback.
              Thread.sleep(800);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            // Cleared after the first delay, so later updates go out without waiting until the
            // next start.
            downloading = false;
          }
          Bundle bundle = new Bundle();
          bundle.putLong("downloadedBytes", bytes);
          bundle.putLong("totalBytes", totalDownloadBytes);
          bundle.putInt("speed", speed);
          listener.postEvent(1, bundle);
        }
      }
    }
  }

  @Override public void onProgress(long bytes) {

    // Unzip progress is posted only when the state is neither queued, paused nor downloading.
    int state = getState();
    if (DownloadHelper.isStatusQueued(state) == false
        && DownloadHelper.isStatusPaused(state) == false
        && DownloadHelper.isStatusDownloading(state) == false) {
      int process = 0;

      // Example: 120,000,000 unzipped bytes over an estimate of 240,000,000 gives 0.5, which
      // becomes 50.
      float currentProcess = (float) bytes / (float) unzipTotalSize;
      process = (int) (currentProcess * 100);
      if (process > 100) {
        process = 100;
      }

      Logger.getInstance().logFormatted(
          "receiver task unzip progress event unzip progress event,percent %d", process);
      long totalDownloadBytes = gameInfo.getDataTotalSize();
      Bundle bundle = new Bundle();
      bundle.putInt("percent", process);
      // Both byte fields carry the total size.
      bundle.putLong("downloadedBytes", totalDownloadBytes);
      bundle.putLong("totalBytes", totalDownloadBytes);
      listener.postEvent(6, bundle);
    }
  }

  @Override public void onDestory() {
    Logger.getInstance().error("receiver task ondestory progress event unzip progress event");
    listener.postEvent(7, null);
  }

  @Override public void markInstalled() {
    // do in thread
    Logger.getInstance().error("markInstalled start");
    if (taskManager != null) {
      // Each call starts a new thread, and MarkInstalledRunnable does the removal.
      Thread t = new Thread(new MarkInstalledRunnable(this));
      t.start();
    } else {
      Logger.getInstance().error("task manger is empty");
    }
  }

  private void computeUnzipTotal() {
    unzipTotalSize = 0;
    long zipTotal = 0;
    // Only resumable packages are summed, so non-resumable chunks downloaded in a non-xpk install
    // are not counted. Example: resumable sizes 100,000,000 and 50,000,000 give 150,000,000, and
    // an estimate of 240,000,000.
    for (int index = 0; index < gameInfo.getDataPkgs().size(); index++) {
      DataPackageModel model = (DataPackageModel) gameInfo.getDataPkgs().get(index);
      if (model.isResumable()) {
        zipTotal += model.getSize();
      }
    }
    // the unpacked size is estimated as 1.6 times the packed size
    unzipTotalSize = (long) (zipTotal * 1.6);
  }

  /*
   * 未安装时，若正在解压则删除下载；已安装则移除任务
   */
  @Override public void syncInstallState() {
    // A null result from AppInfo.getPackageInfo2 counts as not installed.
    if (AppInfo.getPackageInfo2(gameInfo.getGameID()) == null) {
      int status = getState();
      if (DownloadHelper.isStatusExtracting(status)) {
        // delete also releases the wake lock and clears the job's file name.
        delete();
      }
    } else {
      // 已安装
      if (taskManager != null) {
        // removeTask leaves the wake lock and the file name as they are.
        taskManager.removeTask(downloadJob);
      }
    }
  }

  @Override public void onNameChanged(String downloadFilePath) {
    Bundle bundle = new Bundle();
    bundle.putString("DOWNLOADED_APK_PATH", downloadFilePath);
    // Event code 99 carries the new file path under DOWNLOADED_APK_PATH.
    listener.postEvent(99, bundle);
  }

  @Override public void onCancel() {
    long totalDownloadBytes = gameInfo.getDataTotalSize();

    // Both logged values are the total size.
    Logger.getInstance().logFormatted(
        "receiver task validate event,current download bytes %d total download bytes %d",
        totalDownloadBytes, totalDownloadBytes);

    Bundle bundle = new Bundle();
    bundle.putLong("downloadedBytes", totalDownloadBytes);
    bundle.putLong("totalBytes", totalDownloadBytes);
    // Posts event code 5 with the total as both byte counts.
    listener.postEvent(5, bundle);
  }

  /**
   * The reference is cleared only after a real release. A lock that is no longer held stays
   * non-null, and start will not acquire a new one while it does.
   */
  private void releaseWakeLock() {
    synchronized (lock) {
      if (wakeLock != null) {
        // isHeld is checked first, because releasing a reference-counted wake lock that is not
        // held throws.
        if (wakeLock.isHeld()) {
          wakeLock.release();
          wakeLock = null;
          Logger.getInstance().error(" release weke lock success!");
        }
      }
    }
  }
}
