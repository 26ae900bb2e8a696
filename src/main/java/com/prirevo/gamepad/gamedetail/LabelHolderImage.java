/*
 * Draws a TextLabel in place of an image, at the Image's own position each frame; the label is
 * never added to the stage.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One tab title of the CategoryTabBar, drawn in the given colour.
 */
final class LabelHolderImage extends Image {
    private final TextLabel label;

    LabelHolderImage(CategoryTabBar tabBar, String title, int color) {
        label = TextLabel.create(title, 40, color);
    }

    public final String getTitle() {
        return label.getText();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The label is not a child, so it is moved to this actor's position on every draw before
        // being drawn.
        label.setPosition(getX(), getY());
        label.draw(batch, parentAlpha);
    }
}
