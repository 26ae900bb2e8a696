/*
 * Category tile actor. The constructor loads the plain and focus backgrounds, and loadLabels adds
 * the A-button "进入" hint. draw layers the background, the cover image, the centered title and,
 * when focused, the hint. draw reads enterIcon, enterLabel and focusLabelBackground only while
 * focused, so loadLabels must have run before the item is drawn with its focused flag set.
 */
package com.prirevo.gamepad.ui.item;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.gamedetail.TextLabel;

public final class CategoryItem extends ItemBase {

    private SpriteDrawable background;
    private SpriteDrawable focusBackground;
    private SpriteDrawable focusLabelBackground;
    private SpriteDrawable enterIcon;
    private TextLabel enterLabel;

    @Override
    public final int getFontSize() {
        // ItemBase.setText reads this, so category titles are built at size 30 instead of the
        // default 25.
        return 30;
    }

    public CategoryItem(Texture tex) {
        super(tex);

        // Both backgrounds use linear filtering so the scaled draws in draw stay smooth.
        Texture texFoucs = new Texture(Gdx.files.internal("category_bg_focus.png"));
        texFoucs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        focusBackground = new SpriteDrawable(new Sprite(texFoucs));

        texFoucs = new Texture(Gdx.files.internal("category_bg.png"));
        texFoucs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new SpriteDrawable(new Sprite(texFoucs));
    }

    public final void loadLabels() {
        //A按钮图标
        Texture texFoucs = new Texture(Gdx.files.internal("small_a.png"));
        texFoucs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        enterIcon = new SpriteDrawable(new Sprite(texFoucs));

        enterLabel = TextLabel.create("进入", 25, -1);
        //进入字样的背景
        texFoucs = new Texture(Gdx.files.internal("focus_a_bg.png"));
        texFoucs.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        focusLabelBackground = new SpriteDrawable(new Sprite(texFoucs));
    }

    //覆写Image的draw函数
    @Override
    public final void draw(Batch batch, float alpha) {
        //Item被框框选中
        if (highlighted) {
            // The highlighted frame grows 20 px left and right, starts 50 px below the item and
            // ends 30 px above its top (height + 80 from y - 50).
            focusBackground.draw(batch, getX() - 20.0f, getY() - 50.0f, getWidth() + 40.0f, getHeight() + 80.0f);
        }
        else
            background.draw(batch, getX(), getY() - 20.0f, getWidth(), getHeight() + 20.0f);

        float x = getX();
        float y = getY();

        // The cover is drawn at a fixed 230x230 from x + 18; in the 400 px tall cell that
        // ColumnLayout gives it, it starts at y + 150.
        getDrawable().draw(batch, x + 18.0f, y + getHeight() / 2 - 50.0f, 230.0f, 230.0f);

        if (label != null) {
            // Centers the title: with width 270 and labelWidth 100, textX is x + 85.
            float textX = getWidth()/ 2 - labelWidth / 2 + x;
            label.setPosition(textX, y + 90.0f);
            label.draw(batch, alpha);
        }

        //当前分类获得焦点时显示进入提示
        if (focused) {
            // The hint strip covers the bottom 65 px of the cover area, with the icon left of
            // center and the text 10 px right of center.
            focusLabelBackground.draw(batch, x + 18.0f, y + getHeight() / 2 - 50.0f, 230.0f, 65.0f);

            enterIcon.draw(batch, x + getWidth() / 2 - 40, y + getHeight() / 2 - 35.0f, 40.0f, 40.0f);
            enterLabel.setPosition(x + getWidth() / 2 + 10, y + getHeight() / 2 - 30.0f);
            enterLabel.draw(batch, alpha);
        }
    }
}
