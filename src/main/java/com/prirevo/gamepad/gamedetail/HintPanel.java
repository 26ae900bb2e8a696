/*
 * Shows one image that fills the panel. The image comes from a RemoteImageLoader, which setup()
 * creates with an optional blur and parents to this panel.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class HintPanel extends Group implements ImageReadyListener {
    private Image image;
    private RemoteImageLoader contentView;

    public HintPanel() {
    }

    public HintPanel(String url) {
        setup(url, false);
    }

    /**
     * Each call starts a fresh loader; an image from an earlier setup goes through onImageReady() and is
     * cleared.
     */
    public final void setup(String url, boolean blur) {
        contentView = new RemoteImageLoader(url);
        contentView.setBlur(blur);
        contentView.load();
        contentView.setParent(this);
        if (image != null) {
            removeActor(image);
            image = null;
        }
    }

    /**
     * Removes any earlier image first. The new image takes the panel's size at this moment, so a
     * later resize leaves it unchanged.
     */
    @Override
    public final void onImageReady(Image image) {
        if (this.image != null) {
            removeActor(this.image);
        }
        this.image = image;
        image.setSize(getWidth(), getHeight());
        addActor(image);
    }
}
