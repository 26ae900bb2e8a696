/*
 * Ends the category column's loading state on the render thread when the received bundle held no
 * category list.
 */
package com.prirevo.gamepad.scenes;

final class ErrorMessageRunnable implements Runnable {
    final CategoryScene scene;

    ErrorMessageRunnable(CategoryScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        scene.categoryLayout.finishLoading();
    }
}
