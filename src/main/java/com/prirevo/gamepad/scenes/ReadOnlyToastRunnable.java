/*
 * Shows a short toast on the Android UI thread when selectVolume is given a storage volume that is
 * not available.
 */
package com.prirevo.gamepad.scenes;

import android.widget.Toast;

final class ReadOnlyToastRunnable implements Runnable {
    final DownloadSettingsScene scene;

    ReadOnlyToastRunnable(DownloadSettingsScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        Toast.makeText(scene.sceneManager.getContext(), "该存储空间权限为只读。", Toast.LENGTH_SHORT).show();
    }
}
