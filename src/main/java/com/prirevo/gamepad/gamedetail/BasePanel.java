/*
 * Draws a nine-patch with 20-unit borders behind a Group's children. The y position and the height
 * are scaled with ScreenScale, while x and width are used as given. Subclasses change the texture
 * by overriding loadBackground() and report their width through getPanelWidth().
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirevo.gamepad.layout.ScreenScale;

public abstract class BasePanel extends Group {
    protected NinePatchDrawable background;

    /**
     * loadBackground() runs here, before a subclass's own field initialisers, so an override may
     * use only state BasePanel already holds.
     */
    public BasePanel() {
        loadBackground();
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        background.draw(batch, getX(), ScreenScale.scaleDimension(getY()), getWidth(), getHeight() * ScreenScale.getScaleFactor());
        super.draw(batch, parentAlpha);
    }

    public void loadBackground() {
        background = new NinePatchDrawable(new NinePatch(new Texture(Gdx.files.internal("content_bg.png")), 20, 20, 20, 20));
    }

    public abstract float getPanelWidth();
}
