/*
 * Runs on the thread started by DownloadTask.markInstalled and removes that task's job from its
 * manager through the package-visible fields; the logged result is always true.
 */
package com.prirevo.gamepad.download.task;

import com.prirevo.gamepad.service.util.Logger;

final class MarkInstalledRunnable implements Runnable {

  final DownloadTask outer;

  MarkInstalledRunnable(DownloadTask downloadtask) {
    outer = downloadtask;
  }

  @Override public final void run() {
    Logger.getInstance().error("okay to markInstalled");
    outer.taskManager.removeTask(outer.downloadJob);
    boolean ret = true;
    Logger.getInstance().error("markInstalled task result " + ret);
  }
}
