/*
 * Executes queued DaemonService tasks one at a time, in queue order, on a single thread, blocking
 * while the queue is empty; an interrupt stops it.
 */
package com.prirevo.gamepad.service.daemon;

final class TaskQueueRunner
  implements Runnable
{
  final DaemonService sender;

  TaskQueueRunner(DaemonService sender)
  {
    this.sender = sender;
  }

  public final void run()
  {
    while (this.sender.running)
      try {
        ((Runnable)this.sender.taskQueue.take()).run();
      } catch (InterruptedException e) {
        e.printStackTrace();
        this.sender.running = false;
      }
  }
}
