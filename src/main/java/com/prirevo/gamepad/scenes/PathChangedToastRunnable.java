/*
 * Shows the path-changed toast on the Android UI thread after DownloadSettingsScene.selectVolume
 * stores a new download path.
 */
package com.prirevo.gamepad.scenes;

import android.widget.Toast;

final class PathChangedToastRunnable implements Runnable {
    final DownloadSettingsScene scene;

    PathChangedToastRunnable(DownloadSettingsScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        Toast.makeText(scene.sceneManager.getContext(), "下载路径修改成功！", Toast.LENGTH_SHORT).show();
    }
}
