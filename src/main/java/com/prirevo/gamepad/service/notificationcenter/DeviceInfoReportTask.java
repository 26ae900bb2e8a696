/*
 * Background task that sends device details to PadConfigApi after the daemon fails to launch. The
 * details are build properties, the app version, a generated UUID and the gamepad serial number.
 * It is started with no parameters and returns nothing.
 */
package com.prirevo.gamepad.service.notificationcenter;

import android.os.AsyncTask;
import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;

final class DeviceInfoReportTask extends AsyncTask {
    final NotificationCenterManager manager;

    DeviceInfoReportTask(NotificationCenterManager manager) {
        this.manager = manager;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The serial number is fetched through the dispatcher's action mechanism; the cast expects
        // a String result and accepts null.
        String str = (String) EventDispatcher.getInstance()
                .invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        // Runs on the AsyncTask worker thread, so this network submission stays off the main
        // thread.
        PadConfigApi.submitClientBgConnectFailLog(Build.MODEL, Build.BRAND, Build.ID,
                Build.VERSION.INCREMENTAL, String.valueOf(Build.VERSION.SDK_INT),
                Build.VERSION.RELEASE, Build.BOARD, Build.CPU_ABI, AppInfo.getVersionName(),
                DeviceInfo.generateUuid(), str);
        return null;
    }
}
