package com.prirevo.gamepad.service.storage;

import android.os.Environment;

public final class StorageDir {

    private String path = null;

    private boolean external = false;

    public StorageDir(String path, boolean external) {
        this.path = path;
        this.external = external;
    }

    public final String getPath() {
        return path;
    }

    /**
     * An internal dir reports the .prirevo folder on external storage; an external dir reports its
     * own path.
     */
    public final String getDisplayPath() {
        return external ? path : String.format("%s/.prirevo", Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
