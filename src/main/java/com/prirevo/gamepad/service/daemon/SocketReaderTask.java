/*
 * Reads the daemon's socket on a background thread as fixed 4-byte frames. It routes build and
 * version frames to the DaemonService and dispatches all other frames as events, with the parsed
 * packet attached.
 */
package com.prirevo.gamepad.service.daemon;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.axis.GamepadStateFilter;
import com.prirevo.gamepad.service.util.Logger;

final class SocketReaderTask
  implements Runnable
{
  final DaemonService sender;

  SocketReaderTask(DaemonService sender)
  {
    this.sender = sender;
  }

  public final void run()
  {
    try {
      Logger.getInstance().error("padhub.d start");
      while ((sender.connected) && (sender.socket != null))
      {
        byte[] buff = new byte[4];
        int ret = 0;
        int n = 0;
        // Short reads are accumulated until 4 bytes arrive, so reads of 3 and then 1 give n=4; end
        // of stream mid-frame discards the partial frame and ends the loop.
        while (n < 4 && (ret = sender.socket.getInputStream().read(buff, n, 4 - n)) != -1)
          n += ret;
        if (ret == -1)
          break;

        EventMessage msg = EventMessage.fromBytes(buff);
        GamepadPacket gp = GamepadPacket.parse(buff);

        msg.setPayload(gp);
        if (GamepadStateFilter.isStateFive(gp))
        {
          sender.handleDaemonBuildEvent(gp);
        }
        else if (GamepadStateFilter.isStateFour(gp))
        {
          sender.handleDaemonVersionEvent(gp);
        } else {
          EventDispatcher.getInstance().dispatchMessage(msg);
        }
      }
    } catch (Exception e) {
      Logger.getInstance().logFormatted("read failed %s", new Object[] { e.getMessage() });
      Logger.getInstance().logThrowable(e);
      sender.connected = false;
    }
    // Closing and clearing the socket after the loop makes isConnected false, so the monitor
    // notices the disconnect.
    sender.closeSocket(sender.socket);
    sender.socket = null;
    Logger.getInstance().error("padhub.d exit");
  }
}
