/*
 * Adds and removes tool monitors in a RemoteCallbackList, guarded by the list's own lock. The
 * format argument is ignored, and after kill the list drops every monitor and accepts no new one.
 */
package com.vallerel.controller.service;

import android.os.RemoteCallbackList;

import com.vallerel.controller.IControllerMonitor;

/**
 * Keeps the monitors registered through IControllerService; the service sends them nothing yet.
 */
final class MonitorManager {
  final RemoteCallbackList mMonitors = new RemoteCallbackList();
  final ControllerService mService;

  MonitorManager(ControllerService service) {
    mService = service;
  }

  final void register(IControllerMonitor monitor, int format) {
    synchronized (mMonitors) {
      mMonitors.register(monitor);
    }
  }

  final void unregister(IControllerMonitor monitor, int format) {
    synchronized (mMonitors) {
      mMonitors.unregister(monitor);
    }
  }

  final void kill() {
    synchronized (mMonitors) {
      mMonitors.kill();
    }
  }
}
