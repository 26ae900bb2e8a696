/*
 * Queued task that sends the daemon a clear command followed by an omit command, each ending in
 * CRLF, in that order.
 */
package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.util.Logger;

final class ClearOmitTask
  implements Runnable
{
  final DaemonService sender;

  ClearOmitTask(DaemonService sender)
  {
    this.sender = sender;
  }

  public final void run()
  {
    Logger.getInstance().error("clear and omit config");
    this.sender.write2("clear\r\n".getBytes());
    this.sender.write2("omit\r\n".getBytes());
  }
}
