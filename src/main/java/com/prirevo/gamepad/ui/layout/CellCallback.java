/*
 * When an image finishes loading, swaps it into the table cell that held a placeholder; the cell
 * is fixed at construction.
 */
package com.prirevo.gamepad.ui.layout;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.gamedetail.ImageReadyListener;

/**
 * Puts a loaded image in place of the placeholder in its table cell.
 */
final class CellCallback implements ImageReadyListener {
    private final Cell cell;

    CellCallback(Cell cell) {
        this.cell = cell;
    }

    @Override
    public final void onImageReady(Image image) {
        cell.setActor(image);
    }
}
