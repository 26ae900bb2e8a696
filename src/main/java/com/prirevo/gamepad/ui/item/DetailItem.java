/*
 * Detail tile actor drawn at 200x200, or at 215x215 with a focus frame when highlighted, with an
 * optional rank number, description bar, title and badge. setLabel(String) builds the description
 * bar pieces and setRank builds the rank pieces. draw reads those pieces only when a flag or the
 * rank enables them, so the setters must run before a focused or ranked draw.
 */
package com.prirevo.gamepad.ui.item;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.gamedetail.TextLabel;

public final class DetailItem extends ItemBase {
    private int rank = -1;
    private SpriteDrawable rankBackground;
    private TextLabel rankLabel;
    private TextLabel descriptionLabel;
    private SpriteDrawable keyIcon;
    private boolean showDescription;
    private TextLabel badgeLabel;
    private SpriteDrawable background;
    private SpriteDrawable focusBackground;

    public DetailItem(Texture tex) {
        super(tex);
        //焦点背景
        Texture bgTexture = new Texture(Gdx.files.internal("detail-focus-bg.png"));
        bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new SpriteDrawable(new Sprite(bgTexture));

        // This size is only a starting value; draw resets it to 200 or 215 on every frame.
        setWidth(10.0F);
        setHeight(10.0F);
        setSize(10.0f, 10.0f);
    }
    //详情页的Label多定制一个背景，最终显示为背景+A+详情的样子
    public final void setLabel(String label) {
        //A按钮图标
        Texture keyTexture = new Texture(Gdx.files.internal("small_a.png"));
        keyTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        keyIcon = new SpriteDrawable(new Sprite(keyTexture));
        // Takes a String, so it sets the description text, not the title label that the inherited
        // setLabel(TextLabel) sets.
        descriptionLabel = TextLabel.create(label, 30, -1);

        //描述栏背景
        Texture focusLabelBgTextrue = new Texture(Gdx.files.internal("focus_bg.png"));
        focusLabelBgTextrue.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        focusBackground = new SpriteDrawable(new Sprite(focusLabelBgTextrue));
    }
    //项目的排名
    public final void setRank(int rank) {
        this.rank = rank;
        //rank本身是个从1开始的数字，大于0则创建个label画上去
        if (this.rank > 0) {
            // Ranks start at 1; the default -1, or 0, leaves rankLabel null, and draw skips the
            // rank block for those values.
            rankLabel = TextLabel.create(String.format("%d", rank), 35, -1);
        }

        //前三名加排名背景
        if (this.rank > 0 && this.rank <= 3) {
            // Only ranks 1 to 3 get the background; rank 4 draws the number alone.
            Texture rankBgText = new Texture(Gdx.files.internal("rankbg.png"));
            rankBgText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            rankBackground = new SpriteDrawable(new Sprite(rankBgText));
        }
    }

    @Override
    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final void setBadge(TextLabel label) {
        badgeLabel = label;
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        if (highlighted) {//被框框选中
            // The size is set before super.draw so the image itself grows by 15 px. The frame then
            // extends 26 px left and below and 24 px right and above.
            setSize(215.0f, 215.0f);
            super.draw(batch, alpha);
            //绘制焦点背景，在Item屏幕坐标的基础上再偏移一些像素
            background.draw(batch, getX() - 26.0f, getY() - 26.0f, getWidth() + 50.0f, getHeight() + 50.0f);
        } else {
           // 设置回原来大小200
            setSize(200.0f, 200.0f);
            super.draw(batch, alpha);
        }

        //画排名数字和背景
        if (rank > 0) {
            // The rank sits 50 px below the item, in the same band as the title and badge.
            float y = getY() - 50.0f;
            if (rankBackground != null) {
                rankBackground.draw(batch, getX() , y + 5.0f, 40.0f, 40.0f);
            }
            //个位数时右移一些像素
            float x =  (rank <10) ? getX() + 10.0f : getX();
            rankLabel.setPosition(x, y);
            rankLabel.draw(batch, alpha);

        }
        float x = getX();
        float y = getY();
        if (showDescription) {
            if (highlighted)//被框框选中
                focusBackground.draw(batch, x + 2.0f, y + 10.0f, getWidth() - 5.0f, 65.0f);
            else
                focusBackground.draw(batch, x + 5.0f, y + 10.0f, 195.0f, 65.0f);
            // The description text starts 35 px left of the item's center.
            descriptionLabel.setPosition(x + getWidth() / 2 - 35, y + 15.0f);
            descriptionLabel.draw(batch, alpha);
        }

        //获得焦点且未显示描述
        if (focused && !showDescription) {
            // The focus bar spans the bottom 65 px. With width 215 the key icon starts at x + 72.5
            // and the text at x + 117.5, to the right of the icon.
            focusBackground.draw(batch, x + 2.0f, y + 10.0f, getWidth() - 5.0f, 65.0f);
            descriptionLabel.setPosition(x + getWidth() / 2 + 10, y + 15.0f);
            descriptionLabel.draw(batch, alpha);

            keyIcon.draw(batch, x + getWidth() / 2 - 35, y + 15.0f, 40.0f, 40.0f);
        }
        if (label != null) {
            // The title sits 40 px below the item and the badge 70 px below it, both 40 px from
            // its left edge.
            label.setPosition(x + 40.0f, y - 40.0f);
            label.draw(batch, alpha);
        }

        if (badgeLabel != null) {
            badgeLabel.setPosition(x + 40.0f, y - 70.0f);
            badgeLabel.draw(batch, alpha);
        }
    }

    public final int getRank() {
        return rank;
    }

    public final TextLabel getBadge() {
        return badgeLabel;
    }
}
