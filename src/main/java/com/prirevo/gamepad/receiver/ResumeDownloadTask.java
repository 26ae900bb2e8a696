package com.prirevo.gamepad.receiver;

import com.prirevo.gamepad.download.DownloadControl;

/**
 * Calls start on the given controller from whichever thread runs it.
 */
final class ResumeDownloadTask implements Runnable
{
  final NetworkStateBroadcastReceiver receiver;
  final DownloadControl downloadTask;

  ResumeDownloadTask(NetworkStateBroadcastReceiver receiver, DownloadControl downloadTask)
  {
    this.receiver = receiver;
    this.downloadTask = downloadTask;
  }

  @Override
  public final void run()
  {
    downloadTask.start();
  }
}
