/*
 * Resolves two storage locations once, in the constructor: the app's internal files directory as
 * primary, flagged not external, and an external location as secondary, flagged external. The
 * getters return these fixed objects, and the storage state is reported as mounted whatever the
 * real media state is.
 */
package com.prirevo.gamepad.service.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppStorageProvider extends StorageProvider {

    /**
     * Holds the primary then the secondary dir, in that order.
     */
    private List storageDirs = null;
    private StorageDir primaryDir = null;
    private StorageDir secondaryDir = null;

    /**
     * Package-private, so code outside this package obtains instances through StorageProvider's
     * static helpers.
     */
    AppStorageProvider(Context context) {
        //保存到内部存储
        File primaryDirectory = context.getFilesDir();
        primaryDir = new StorageDir(primaryDirectory.getAbsolutePath(), false);

        //初始化外部存储
        File externalDirectory = context.getExternalFilesDir(null);
        //可能外部存储不可用
        if (externalDirectory == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so this falls
            // back to a .prirevo folder under the external storage root.
            secondaryDir = new StorageDir(String.format("%s/.prirevo", Environment.getExternalStorageDirectory().getAbsolutePath()), true);
        } else {
            secondaryDir = new StorageDir(externalDirectory.getAbsolutePath(), true);
        }
        storageDirs = new ArrayList(2);
        storageDirs.add(primaryDir);
        storageDirs.add(secondaryDir);
    }

    @Override
    public final StorageDir getPrimaryDir() {
        return primaryDir;
    }

    @Override
    public final StorageDir getSecondaryDir() {
        return secondaryDir;
    }

    @Override
    public final String getStorageState() {
        // Because this is constant, the state check in StorageSettings' internal-storage branch
        // passes whenever that branch is reached.
        return Environment.MEDIA_MOUNTED;
    }
}
