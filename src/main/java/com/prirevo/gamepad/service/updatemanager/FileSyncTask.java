/*
 * Copies the `.d` and `.jar` entries of the bundled asset `update.zip` into UpdateManager's update
 * directory, in the background. AsyncTask runs the three steps in a fixed order. onPreExecute
 * fetches the AssetManager on the UI thread, doInBackground extracts the files, and onPostExecute
 * reads the shared syncFailed flag. Extraction records each copied entry's time through saveLong,
 * then stores the daemon version and changelog strings in the "file_sync_version" preferences.
 * Only when no step failed is the app version code written there as well.
 */
package com.prirevo.gamepad.service.updatemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class FileSyncTask extends AsyncTask
{
    private FileSyncTask(UpdateManager installer)
    {
        this.installer = installer;
    }

    /**
     * The byte argument is ignored and the call only forwards to the private constructor.
     */
    FileSyncTask(UpdateManager installer, byte unused)
    {
        this(installer);
    }

    protected final Object doInBackground(Object[] params) {
        return extractUpdate();
    }

    /**
     * Runs on the UI thread after doInBackground, so it sees the syncFailed value left by the
     * background thread.
     */
    protected final void onPostExecute(Object result)
    {
        // extractUpdate catches every exception and returns null, so a failed extraction is
        // detected through syncFailed instead of the result.
        if (syncFailed) {
            return;
        }
        Logger.getInstance().error("sync gamepad files okay");
        // The version code is recorded only here, so after a failed run the stored value stays at
        // whatever an earlier successful run wrote.
        SharedPreferences.Editor editor = installer.context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE).edit();
        editor.putInt("current_apk_version_key", AppInfo.getVersionCode());
        editor.commit();
    }

    protected final void onPreExecute()
    {
        // doInBackground depends on this field, so the AssetManager must be set here before
        // extraction starts.
        assetManager = installer.context.getAssets();
    }

    private Void extractUpdate()
    {
        try
        {
            InputStream inputStream = assetManager.open("update.zip");
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);

            ZipEntry entry;

            // Each getNextEntry positions the stream at that entry's data, so the read loop below
            // consumes exactly one entry's bytes.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()){
                    continue;
                }

                String targetName = entry.getName();
                String targetPath = "";
                // Entries with any other suffix are skipped, and the path is the update directory
                // plus the entry name joined by plain concatenation, so "a.jar" becomes
                // "<updateDir>a.jar".
                if (targetName.endsWith(".d") || targetName.endsWith(".jar"))
                    targetPath = String.format("%s%s", installer.getUpdateDir(), targetName);
                else
                    continue;

                File targetFile2 = new File(targetPath);
                // Any existing file is replaced rather than appended to.
                if (targetFile2.exists()) {
                    targetFile2.delete();
                }
                targetFile2.createNewFile();
                FileOutputStream fos = new FileOutputStream(targetFile2);
                // ZipEntry.getTime is in milliseconds and is divided down to seconds: 1500000 ms
                // becomes 1500, and an unset time of -1 becomes 0 by integer division.
                long fileTime = entry.getTime() / 1000;

                byte[] buffer = new byte[8192];
                try {
                    int count = 0;
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    syncFailed = true;
                    e.printStackTrace();
                }

                // The timestamp is saved under the entry name even when copying that entry raised
                // an error.
                installer.saveLong(targetName, fileTime);
            }

            zipInputStream.closeEntry();
            zipInputStream.close();
            inputStream.close();

            // These strings are written whenever the archive was read to the end, including when a
            // single entry failed inside the inner catch.
            SharedPreferences.Editor editor = installer.context.getSharedPreferences("file_sync_version", Context.MODE_PRIVATE).edit();
            editor.putString("daemon_avaiable_version_key", installer.context.getString(ResourceIds2.daemonVersion));
            editor.putString("daemon_changelog_key", installer.context.getString(ResourceIds2.daemonChangelog));
            editor.commit();
        }catch (Exception e) {
            syncFailed = true;
            Logger.getInstance().error("sync gamepad files failed: " + e);
        }
        return null;
    }

    final UpdateManager installer;
    AssetManager assetManager;
    private boolean syncFailed;
}
