/*
 * Handles touches on the download-path screen by choosing the storage bar under the touch point
 * and applying its volume.
 */
package com.prirevo.gamepad.scenes;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.prirevo.gamepad.gamedetail.CapacityBar;
import com.prirevo.gamepad.storage.StorageVolume;

import java.util.List;

final class DownloadSettingsClickListener extends InputListener {
    final DownloadSettingsScene scene;

    DownloadSettingsClickListener(DownloadSettingsScene scene) {
        this.scene = scene;
    }

    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // With a single bar a touch changes nothing. Otherwise each bar not under (x, y) is
        // cleared, a hit bar's volume goes through selectVolume, and the chosenIndex bar ends
        // selected and focused; if nothing is hit, the earlier choice is restored.
        if (scene.bars.size() != 1) {
            int i = 0;
            for (CapacityBar bar : (List<CapacityBar>) scene.bars) {
                if (bar.hitTest(x, y)) {
                    // bars and volumes share indexes; focusIndex is not updated here, and
                    // selectVolume's result is ignored.
                    scene.chosenIndex = i;
                    scene.selectVolume((StorageVolume) scene.volumes.get(i));
                } else {
                    bar.deselect();
                    bar.hideFocus();
                }
                i++;
            }
            ((CapacityBar) scene.bars.get(scene.chosenIndex)).select();
            ((CapacityBar) scene.bars.get(scene.chosenIndex)).showFocus();
        }
        return true;
    }
}
