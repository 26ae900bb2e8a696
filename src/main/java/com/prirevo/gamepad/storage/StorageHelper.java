/*
 * Chooses and remembers the download folder and finds writable storage volumes. As a lazily
 * created singleton, it needs setContext before getDownloadPath, setDownloadPath or
 * listStorageVolumes, since each of these uses the context. The download path is kept in the
 * download_settings preferences under download_path; when absent, it is built from the first
 * volume returned by listStorageVolumes. Volumes are found through reflection on StorageManager
 * and kept only after a probe file can be created in them.
 */
package com.prirevo.gamepad.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class StorageHelper {
  private static StorageHelper instance = null;
  private Context context;
  
  private StorageHelper() {
  }

  public final void setContext(Context context) {
    this.context = context;
  }

  public static synchronized StorageHelper getInstance() {
    if (instance == null) {
      instance = new StorageHelper();
    }
    return instance;
  }
  
  /**
   * Example: with first volume /storage/emulated/0, the stored path becomes
   * /storage/emulated/0/XQDownLoad/; with no volumes it becomes /mnt/sdcard//XQDownLoad/. The
   * value is saved with commit, so later calls return it without scanning volumes.
   */
  public final String getDownloadPath() {
    String downloadPath = "";
    SharedPreferences preferenceStorage = this.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE);
    downloadPath = preferenceStorage.getString("download_path", "");
    if (TextUtils.isEmpty(downloadPath)) {
      List<StorageVolume> drives = listStorageVolumes();
      String defaultPath = "/mnt/sdcard/";
      File defaultFileDir;
      if (drives.size() > 0) {
        defaultPath = drives.get(0).getPath();
      }
      downloadPath = String.format("%s/XQDownLoad/", defaultPath);
      defaultFileDir = new File(downloadPath);
      if (!defaultFileDir.exists()) {
        defaultFileDir.mkdirs();
      }
      preferenceStorage.edit().putString("download_path", downloadPath).commit();
    }
    return downloadPath; 
  }
  
  /**
   * Appends the XQDownLoad folder to the given parent, so callers pass the parent directory, not a
   * path already ending in XQDownLoad. Null or empty input leaves the saved path unchanged.
   */
  public final void setDownloadPath(String downloadPath) {
    if (!TextUtils.isEmpty(downloadPath)) {
      downloadPath = String.format("%s/XQDownLoad/", downloadPath);
      File f = new File(downloadPath);
      if (!f.exists()) {
        f.mkdirs();
      }
      SharedPreferences preferenceStorage = this.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE);
      preferenceStorage.edit().putString("download_path", downloadPath).commit();
    }
  }
  
  public final List<StorageVolume> listStorageVolumes() {
    StorageVolume info;
    boolean available;
    ArrayList<StorageVolume> volumes = new ArrayList<StorageVolume>();
    StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    try {
      // getVolumeList and each volume's getPath are looked up by name at runtime. If a lookup or
      // call throws, the outer catch returns the volumes collected so far, and the probe cleanup
      // and fallback are skipped.
      Method method = StorageManager.class.getMethod("getVolumeList");
      method.setAccessible(true);
      Object[] list = (Object[]) method.invoke(sm);
      if (list != null) {
        for (int i = 0; i < list.length; i++) {
          Object obj = list[i];
          Method pathMethos = obj.getClass().getMethod("getPath");
          String path = (String) pathMethos.invoke(obj);
          File file = new File(path);
          // A path qualifies only if it is an existing, writable directory whose lowercase path
          // contains sdcard or emulate.
          if (file.exists() && file.isDirectory() && file.canWrite() && 
              (path.toLowerCase().contains("sdcard") || path.toLowerCase().contains("emulated") || path.toLowerCase().contains("emulate"))) {
            // For testing, we have to write a test file to this directory
            // and check if it works right away.
            File testFile = new File(file, "test.ddd");
            try {
              if (testFile.exists()) {
                testFile.delete();
              }
              
              // To process the test, we need to create the file first
              available = false;
              if (!testFile.exists()) {
                // A volume counts only when createNewFile succeeds; an exception here is logged,
                // that volume is skipped and the loop continues.
                available = testFile.createNewFile();
              }
              
              if (available) {
                info = new StorageVolume(path, getTotalSpace(path), getUsedSpace(path));
                volumes.add(info);
              }
            } catch(Exception e) {
              Logger.getInstance().logFormatted("test file %s error msg %s", testFile.getAbsoluteFile().toString(), e.getMessage());
            }
          } 
        }
      }
      
      volumes.trimToSize();
      // Removes the probe file left in each accepted volume.
      for (StorageVolume volume : volumes) {
        File testFile = new File(volume.getPath(), "test.ddd");
        if (testFile.exists()) {
          testFile.delete();
        }
      }
      
      // When no volume passed the probe, the external storage directory is added without a write
      // test, so the list then holds exactly that one entry.
      if (volumes.size() == 0 && !TextUtils.isEmpty(Environment.getExternalStorageDirectory().getAbsolutePath())) {
        String defaultVolumePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        info = new StorageVolume(defaultVolumePath, getTotalSpace(defaultVolumePath), getUsedSpace(defaultVolumePath));
        volumes.add(info);
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return volumes;
  }

  /**
   * Returns 0 when StatFs rejects the path with IllegalArgumentException.
   */
  private static long getTotalSpace(String path) {
    long totalSpace = 0;
    try {
      StatFs fsInfo = new StatFs(path);
      long blockSize = fsInfo.getBlockSize();
      totalSpace = fsInfo.getBlockCount() * blockSize;
    } catch (IllegalArgumentException e) {
      Logger.getInstance().logThrowable(e);
    }
    return totalSpace;
  }

  private static long getUsedSpace(String path) {
    long usedSpace = 0;
    try {
      StatFs fsInfo = new StatFs(path);
      long blockSize = fsInfo.getBlockSize();
      long avaiSpace = fsInfo.getAvailableBlocks() * blockSize;
      // Used bytes are total minus available; for example, 1000 blocks of 4096 bytes with 400
      // available give 4,096,000 minus 1,638,400, which is 2,457,600.
      usedSpace = (fsInfo.getBlockCount() * blockSize) - avaiSpace;
    } catch (IllegalArgumentException e) {
      Logger.getInstance().logThrowable(e);
    }
    return usedSpace;
  }
}
