/*
 * Queued task that sends the daemon a single CRLF-terminated clear command through write2.
 */
package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.util.Logger;

final class ClearTask
  implements Runnable
{
  final DaemonService sender;

  ClearTask(DaemonService sender)
  {
    this.sender = sender;
  }

  public final void run()
  {
    Logger.getInstance().error("clear config");
    this.sender.write2("clear\r\n".getBytes());
  }
}
