/*
 * Reports a screen visit by dispatching a visit-statistics event carrying the scene name;
 * SceneManager.switchScene posts one on the Android UI thread for every screen change.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;

final class SceneVisitRunnable implements Runnable {
    final SceneManager sceneManager;
    final String sceneName;

    SceneVisitRunnable(SceneManager sceneManager, String sceneName) {
        this.sceneManager = sceneManager;
        this.sceneName = sceneName;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().dispatchEvent(
                3, EventType.GAME_SCENE_VISIT_STATISTICS, sceneName);
    }
}
