/*
 * Draws one label chip: a background image sized to its text, with a check or warning icon in
 * front for types 1 and 2. The label, icons and backgrounds are not added as children. Instead,
 * draw positions and draws them itself on every frame, relative to the group's own x and y.
 * getWidth reports the same width that draw gives the background, so callers can place chips side
 * by side. type starts at Java's default 0, so a new tag counts as in use until setType(-1) frees
 * it.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.layout.ScreenScale;

public final class GameTag extends Group {

    private TextLabel textLabel;

    private Image checkIcon;

    private Image warningIcon;

    private Image normalBg;

    private Image warningBg;

    /** 0 = plain tag, 1 = tag with check icon, 2 = warning tag, -1 = unused */
    private int type;

    public GameTag(String str) {
        this.textLabel = TextLabel.create(str, 24, Color.parseColor("#B3FFFFFF"));
        Texture texture = new Texture(Gdx.files.internal("check_tag_icon.png"));
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.checkIcon = new Image(texture);
        this.checkIcon.setSize(24.0f, 24.0f);
        Texture texture2 = new Texture(Gdx.files.internal("warning_tag_icon.png"));
        texture2.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.warningIcon = new Image(texture2);
        this.warningIcon.setSize(24.0f, 24.0f);
        Texture texture3 = new Texture(Gdx.files.internal("normal_tag_bg.png"));
        texture3.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.normalBg = new Image(texture3);
        this.normalBg.setSize(120.0f, 28.0f);
        Texture texture4 = new Texture(Gdx.files.internal("warning_tag_bg.png"));
        texture4.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.warningBg = new Image(texture4);
        this.warningBg.setSize(120.0f, 28.0f);
    }

    /**
     * For type 0, the text sits 5 in from the left on a background 10 wider than the text, so 60
     * becomes 70. Types 1 and 2 put the 24-unit icon at +8 and the text at +38, on a background of
     * text width + 24 + 20, so 60 becomes 104. Any other type, -1 included, draws nothing of its
     * own.
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        switch (this.type) {
            case 0:
                this.normalBg.setSize(this.textLabel.getTextWidth() + 10, 35.0f);
                this.normalBg.setPosition(getX(), getY());
                this.textLabel.setPosition(5.0f + getX(), ScreenScale.scaleDimension(2.0f) + getY());
                this.normalBg.draw(batch, parentAlpha);
                this.textLabel.draw(batch, parentAlpha);
                break;
            case 1:
                this.normalBg.setSize(this.textLabel.getTextWidth() + this.warningIcon.getWidth() + 20.0f, 35.0f);
                this.normalBg.setPosition(getX(), getY());
                this.textLabel.setPosition(getX() + 38.0f, getY() + ScreenScale.scaleDimension(2.0f));
                this.checkIcon.setPosition(getX() + 8.0f, getY() + ScreenScale.scaleDimension(5.0f));
                this.normalBg.draw(batch, parentAlpha);
                this.textLabel.draw(batch, parentAlpha);
                this.checkIcon.draw(batch, parentAlpha);
                break;
            case 2:
                this.warningBg.setSize(this.textLabel.getTextWidth() + this.warningIcon.getWidth() + 20.0f, 35.0f);
                this.warningBg.setPosition(getX(), getY());
                this.textLabel.setPosition(getX() + 38.0f, getY() + ScreenScale.scaleDimension(2.0f));
                this.warningIcon.setPosition(getX() + 8.0f, getY() + ScreenScale.scaleDimension(5.0f));
                this.warningBg.draw(batch, parentAlpha);
                this.textLabel.draw(batch, parentAlpha);
                this.warningIcon.draw(batch, parentAlpha);
                break;
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Every type other than 0, the unused -1 included, reports the icon layout's width. checkIcon
     * and warningIcon are both 24 wide, so this agrees with draw for types 1 and 2.
     */
    @Override
    public final float getWidth() {
        if (this.type == 0) {
            return this.textLabel.getTextWidth() + 10;
        }
        return this.textLabel.getTextWidth() + this.checkIcon.getWidth() + 20.0f;
    }

    /**
     * Only the text changes here; the chip's width follows on the next draw or getWidth, since
     * both measure the label.
     */
    public final void setText(String str) {
        this.textLabel.setText(str);
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final boolean isInUse() {
        return this.type != -1;
    }
}
