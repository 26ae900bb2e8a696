/*
 * A 500 by 550 panel with a fixed title and a wrapped text block that setContent fills in, drawn
 * over its own background texture.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirevo.gamepad.layout.ScreenScale;

public final class PlayerGuidePage extends BasePanel {
    private final int width;
    private final int height;
    private final int margin;
    private TextLabel titleLabel;
    private WrappedTextWidget contentLabel;

    public PlayerGuidePage() {
        width = 500;
        height = 550;
        margin = 25;
        titleLabel = TextLabel.create("玩家必读", 32, -1);
        titleLabel.setPosition((float) margin, ScreenScale.scaleDimension(490.0f));
        contentLabel = WrappedTextWidget.create("", 20);
        // Margins of 25 units on each side leave 450 units for the text; its height is capped at
        // 380.
        contentLabel.setMaxWidth(width - (margin * 2));
        contentLabel.setMaxHeight(430 - 50);
        addActor(titleLabel);
        addActor(contentLabel);
        setSize((float) width, (float) height);
    }

    /**
     * Runs from BasePanel's constructor before this class's fields are assigned, so it touches
     * nothing except background.
     */
    @Override
    public final void loadBackground() {
        background = new NinePatchDrawable(new NinePatch(new Texture(Gdx.files.internal("game_detail_bg.png")), 20, 20, 20, 20));
    }

    @Override
    public final float getPanelWidth() {
        return (float) width;
    }

    public final void setContent(String content) {
        // The position is computed after setText so that it uses the new text height. The block's
        // top stays at 480 units, so a 200-unit block starts at 280 before scaling.
        contentLabel.setText(content);
        // Anchor the text block below the title, growing downwards
        contentLabel.setPosition(((float) margin), ScreenScale.scaleDimension((height - 70) - contentLabel.getTextHeight()));
        contentLabel.setScale(ScreenScale.getScaleFactor());
    }
}
