/*
 * Menu entry drawn as a placeholder image with a label on top each frame. When selected, it also
 * draws a wide background and a 40-unit marker.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

final class SlideMenuItem extends Image {
    final SlideMenu owner;
    private boolean selected;
    private TextLabel label;
    private SpriteDrawable normalBackground;
    private SpriteDrawable selectedBackground;

    public SlideMenuItem(SlideMenu menu, String title) {
        super(new Texture(Gdx.files.internal("holder.png")));
        selected = false;
        owner = menu;
        // The label is never added as a child actor; draw positions and renders it directly.
        label = TextLabel.create(title, 40, -1);
        Texture texture = new Texture(Gdx.files.internal("slide_menu_item_bg.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        normalBackground = new SpriteDrawable(new Sprite(texture));
        Texture selectedTexture = new Texture(Gdx.files.internal("small_a.png"));
        selectedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        selectedBackground = new SpriteDrawable(new Sprite(selectedTexture));
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The background appears only while selected, drawn at 300 by 100 and offset 35 left and
        // 20 down from the entry.
        if (selected) {
            normalBackground.draw(batch, getX() - 35.0f, getY() - 20.0f, 300.0f, 100.0f);

            float imageSize = 40.0f;
            // A 40-unit marker centred over 240 units starts 120 - 20 = 100 units right of getX().
            selectedBackground.draw(batch, (getX() + 240.0f / 2 - imageSize / 2), 10.0f + getY(), imageSize, imageSize);
        }
        // Setting the position every frame keeps the label on the entry wherever the table lays it
        // out, and drawing it last puts the text above both backgrounds.
        label.setPosition(getX(), getY());
        label.draw(batch, parentAlpha);
    }
}
