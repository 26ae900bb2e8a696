/*
 * Records in the private "storage_setting" preferences which storage location to use: a status
 * code, a path and an APK path, with the path read back by getStoragePath. Each save opens the
 * preferences and commits one key on its own.
 */
package com.prirevo.gamepad.service.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public final class StorageSettings {

    /**
     * Returns an empty string until updateStorageSettings has run.
     */
    public static String getStoragePath(Context context) {
        String storagePath="";
        SharedPreferences sharedPreferences = context.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        storagePath = sharedPreferences.getString("storage_path", "");
        return storagePath;
    }

    private static void saveStatus(Context context,int status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putInt("storage_status", status);
        // commit writes synchronously before returning, so the value is on disk once this method
        // ends.
        localEditor.commit();
    }

    private static void savePath(Context context,String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putString("storage_path", path);
        localEditor.commit();
    }

    private static void saveApkPath(Context context,String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putString("storage_apk_path", path);
        localEditor.commit();
    }

    /**
     * Picks status 1 with the internal primary dir only when device external storage is not
     * mounted and the provider reports a mounted state, which AppStorageProvider always does.
     * Otherwise, including the usual case where external storage is mounted, it stores status 2
     * with the secondary dir.
     */
    public static void updateStorageSettings(Context context) {

        if (!Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            // Every StorageProvider call here builds a new provider, so this branch resolves the
            // directories afresh four times.
            if (StorageProvider.getPrimaryDir(context) != null && Environment.MEDIA_MOUNTED.equalsIgnoreCase(StorageProvider.getStorageState(context))) {
                saveStatus(context, 1);
                savePath(context, StorageProvider.getPrimaryDir(context).getPath());
                // Stores the display path, which for the primary dir points at the .prirevo folder
                // on external storage rather than the internal path.
                saveApkPath(context, StorageProvider.getPrimaryDir(context).getDisplayPath());
                return;
            }
        }

        // Status 2 marks the external secondary location, whose display path is its own path.
        saveStatus(context, 2);
        savePath(context, StorageProvider.getSecondaryDir(context).getPath());
        saveApkPath(context, StorageProvider.getSecondaryDir(context).getDisplayPath());
    }
}
