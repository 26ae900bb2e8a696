/*
 * Records uncaught exceptions as files in a cache subdirectory and later turns them into full
 * reports for upload. Constructing an instance installs it as the default uncaught-exception
 * handler and keeps the handler it replaced. When a thread dies, it writes the stack trace to a
 * file named java_crash_ plus the current millisecond time, then passes the exception on.
 * reportPendingCrashes starts a background CrashUploadTask, which uses the shared getErrorLogDir
 * and readCrashLog to build each report. Package, device and storage details are gathered when a
 * log is read, not when the crash happens.
 */
package com.prirevo.gamepad.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;

import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.FormatUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

  private Context context;
  /**
   * Captured once in the constructor; null when no default handler was set before.
   */
  private final Thread.UncaughtExceptionHandler previousHandler;

  public CrashReporter(Context context) {
    this.context = context;
    // This replaces the process default handler. The previous handler is stored and called after
    // the report is written.
    this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable ex) {

    // Printed first so the trace reaches standard error even if writing the file fails.
    ex.printStackTrace(System.err);
    FileOutputStream outStream = null;
    try {
      StringBuilder reportBuilder = new StringBuilder();
      StringBuilder strBuilder = new StringBuilder();
      strBuilder.append("==== Stack Trace ====\n");
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      ex.printStackTrace(pw);
      strBuilder.append(sw.toString());
      strBuilder.append('\n');
      Throwable cause = ex.getCause();
      if (cause != null) {
        // pw still writes into sw, so after this line sw holds the main trace followed by the
        // cause's trace, and all of it is appended again under the Root Cause header.
        cause.printStackTrace(pw);
        strBuilder.append("==== Root Cause ====\n");
        strBuilder.append(sw.toString());
        strBuilder.append('\n');
      }
      pw.close();
      reportBuilder.append(strBuilder.toString()).append('\n');

      // The name has exactly three underscore-separated parts, and CrashUploadTask reads the third
      // as the crash time; for example, java_crash_12345 yields 12345.
      String fileName = "java_crash_" + System.currentTimeMillis();
      File path = new File(getErrorLogDir(), fileName);
      outStream = new FileOutputStream(path);
      outStream.write(reportBuilder.toString().getBytes("utf-8"));
    } catch (Exception ex2) {
    } finally {
      try {
        if (outStream != null) {
          outStream.close();
        }
      } catch (Exception e2) {
      }
    }
    // Reached even when the write failed, because those exceptions are swallowed above. With no
    // previous handler, the process is killed so it does not keep running after the crash.
    if (previousHandler != null) {
      previousHandler.uncaughtException(thread, ex);
    } else {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  public final void reportPendingCrashes() {
    // Upload starts only when the network state is not UNAVAILABLE; otherwise the files stay on
    // disk for a later call.
    if (NetworkStateDetector.detectNetworkState() != NetworkState.UNAVAILABLE) {
      new Thread(new CrashUploadTask(this)).start();
    }
  }

  /**
   * Shared by the crash writer and the uploader. The directory is created on demand, and the
   * result of mkdirs is not checked.
   */
  static File getErrorLogDir() {
    File errorLogDir = new File(GamePadAppCore.getInstance().getCacheDir() + "/errorlog/");
    if (!errorLogDir.exists()) {
      errorLogDir.mkdirs();
    }
    return errorLogDir;
  }

  /**
   * The date in the header is the time this method runs, not the time of the crash. On a read
   * error, the text built so far is returned, so a report can lack its stack trace.
   */
  final String readCrashLog(File f) {
    StringBuilder crashBuilder = new StringBuilder();
    BufferedReader reader = null;
    try {
      // Crash Time
      crashBuilder.append("Crash Report (").append(new Date()).append(")\n\n");
      // Package Info
      crashBuilder.append(getPackageInfoText()).append('\n');
      // Device Info
      crashBuilder.append(getDeviceInfoText()).append('\n');

      reader = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
      String line = "";
      while ((line = reader.readLine()) != null) {
        crashBuilder.append(line).append('\n');
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return crashBuilder.toString();
  }

  private String getPackageInfoText() {
    PackageManager pm = this.context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      packageInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    String versionName = "";
    String ret;
    if (packageInfo == null) {
      ret = "FATEL: PackageInfo is null, can't collect package info.";
    } else {
      StringBuilder packageBuilder = new StringBuilder();
      packageBuilder.append("==== Package Info ====\n");
      packageBuilder.append("Package Name: ").append(packageInfo.packageName).append('\n');
      packageBuilder.append("Version Code: ").append(packageInfo.versionCode).append('\n');
      // The version name comes from AppInfo.getBuildVersion, not from packageInfo.versionName.
      versionName = AppInfo.getBuildVersion();
      packageBuilder.append("Version Name: ").append(versionName).append('\n');
      ret = packageBuilder.toString();
    }
    return ret;
  }

  private String getDeviceInfoText() {
    StringBuilder deviceBuilder = new StringBuilder();
    deviceBuilder.append("==== Device Info ====\n");
    deviceBuilder.append("Model: ").append(Build.MODEL).append('\n');
    deviceBuilder.append("OS Version: ").append(Build.VERSION.RELEASE).append('\n');
    deviceBuilder.append("SDK Version: ").append(Build.VERSION.SDK_INT).append('\n');
    deviceBuilder.append("Device Name: ").append(Build.DEVICE).append('\n');
    deviceBuilder.append("Product Name: ").append(Build.PRODUCT).append('\n');
    deviceBuilder.append("Display: ").append(Build.DISPLAY).append('\n');
    deviceBuilder.append("Brand: ").append(Build.BRAND).append('\n');
    deviceBuilder.append("-------------------------------\n");
    // These two lines report the capacity of the data partition from StatFs, not RAM.
    deviceBuilder.append("Available Memory: ").append(FormatUtil.formatSize(getAvailableMemory())).append('\n');
    deviceBuilder.append("Total Memory: ").append(FormatUtil.formatSize(getTotalMemory())).append('\n');
    
    WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    
    // Screen resolution
    deviceBuilder.append("Screen Resolution: ").append(display.getWidth()).append('x').append(display.getHeight()).append('\n');
    
    return deviceBuilder.toString();
  }

  private static long getAvailableMemory() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = stat.getBlockSize();
    long availableBlocks = stat.getAvailableBlocks();
    // Block size times the blocks available to apps; for example, 4096-byte blocks with 1000
    // available give 4,096,000 bytes. Both factors are longs, so the product is computed in long
    // range.
    return blockSize * availableBlocks;
  }

  private static long getTotalMemory() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = stat.getBlockSize();
    long totalBlocks = stat.getBlockCount();
    // Same calculation as above, but it counts every block on the partition.
    return blockSize * totalBlocks;
  }
}
