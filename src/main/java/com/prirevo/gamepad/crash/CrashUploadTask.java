/*
 * Uploads every stored crash log as a type 9 request and then deletes the files. For each file, it
 * builds the report text with CrashReporter.readCrashLog and adds device, app and gamepad
 * identifiers. It Base64-encodes the report as fileContent before passing the request to the data
 * store's execute with a null listener.
 */
package com.prirevo.gamepad.crash;

import android.os.Build;

import com.github.kevinsawicki.http.HttpRequest;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.UuidStore;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;

final class CrashUploadTask implements Runnable {
  final CrashReporter owner;
  
  CrashUploadTask(CrashReporter owner) {
    this.owner = owner;
  };

  @Override
  public final void run() {
    CrashReporter reporter = this.owner;
    File[] files = CrashReporter.getErrorLogDir().listFiles();
    if (files != null && files.length > 0) {
      for (File reportFile : files) {
        String fileContent = reporter.readCrashLog(reportFile);
        Request request = RequestFactory.createRequest(9);
        long logTime = 0;
        try {
          // Takes the third underscore-separated part of the name. A name without a third part, or
          // with a non-numeric one, leaves the time at 0.
          logTime = Long.parseLong(reportFile.getName().split("_")[2]);
        } catch (Exception e2) {
        }
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        // The serial number is the result of an action dispatched through EventDispatcher, cast to
        // String.
        String padi = (String) eventDispatcher.invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        request.put("model", Build.MODEL);
        request.put("padi", padi);
        request.put("uuid", UuidStore.getUuid());
        request.put("versionCode", AppInfo.getVersionCode());
        request.put("versionName", AppInfo.getVersionName());
        request.put("logType", 1);
        request.put("osversion", Build.VERSION.RELEASE);
        request.put("time", logTime);
        request.put("brand", Build.BRAND);
        try {
          // UTF-8 is always supported by Java, so this catch is not expected to run.
          request.put("fileContent", HttpRequest.Base64.encodeBytes(fileContent.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
        GamePadAppCore.getInstance().getDataStore().execute(request, null);
      }
      // Deletion runs only after every request has been passed to execute, and no result is
      // checked, so each file is removed whatever its upload outcome.
      for (File reportFile : files) {
        reportFile.delete();
      }
    }
  }
}
