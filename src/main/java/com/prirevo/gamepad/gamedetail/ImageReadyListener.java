/*
 * Callback with the Image that has just become ready; implementations may touch scene actors
 * directly.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Told on the render thread when a RemoteImageLoader's image is ready.
 */
public interface ImageReadyListener {
	void onImageReady(Image image);
}
