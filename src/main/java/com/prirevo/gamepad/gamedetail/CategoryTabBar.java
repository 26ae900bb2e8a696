/*
 * Builds a tab strip from a full-width tinted background, a white indicator bar, a back arrow and
 * one label per entry in tabTitles. The constructor creates the fixed parts once. buildTabs adds
 * the tab labels, each with an ItemClickListener carrying its index, and clearTabs removes them,
 * so a rebuild needs clearTabs first. The indicator's x comes from getTabX, not from where the
 * labels sit.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.layout.ActorMover;
import com.prirevo.gamepad.layout.ScreenScale;

import java.util.ArrayList;

public final class CategoryTabBar extends Group {

    ItemActionListener listener;

    Image backArrow;

    private String[] tabTitles;

    private int startX;

    private int tabSpacing;

    /**
     * Tab actors in title order after buildTabs; clearTabs empties it.
     */
    public ArrayList tabs;

    private int normalColor;

    private Image indicator;

    public CategoryTabBar() {
        this.tabTitles = new String[]{"推荐", "最新", "最热", "分类"};
        this.startX = 80;
        this.tabSpacing = 200;
        this.tabs = new ArrayList();
        this.normalColor = 0;
        this.indicator = null;
        Image createBackground = createBackground();
        createBackground.setPosition(0.0f, ScreenScale.scaleDimension(10.0f));
        addActor(createBackground);
        Texture texture = new Texture(Gdx.files.internal("back_arrow.png"));
        texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.backArrow = new Image(texture);
        this.backArrow.setSize(65.0f, 50.0f);
        this.backArrow.setPosition(0.0f, ScreenScale.scaleDimension(15.0f));
        addListener(new OptionClickListener(this));
        // The pixmap can be disposed right after the Texture is made because the Texture holds its
        // own copy of the pixels.
        Pixmap pixmap = new Pixmap(120, 5, Pixmap.Format.RGBA8888);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        pixmap.setColor(Color.WHITE);
        pixmap.fillRectangle(0, 0, 120, 5);
        Texture texture2 = new Texture(pixmap);
        pixmap.dispose();
        this.indicator = new Image(texture2);
        // x 60 equals getTabX(0), so the indicator starts at the first slot.
        this.indicator.setPosition(60.0f, ScreenScale.scaleDimension(10.0f));
        addActor(this.indicator);
        this.normalColor = android.graphics.Color.parseColor("#d1c7b7");
        addActor(this.backArrow);
    }

    /**
     * The y range reaches 20 units above the arrow's top, so the touch area is taller than the
     * 50-unit image.
     */
    public final boolean isBackArrowHit(float x, float y) {
        return x >= this.backArrow.getX() && x <= this.backArrow.getX() + this.backArrow.getWidth() && y >= this.backArrow.getY() && y <= this.backArrow.getHeight() + this.backArrow.getY() + 20.0f;
    }

    public static Image createBackground() {
        Pixmap pixmap = new Pixmap(ScreenScale.getBaseWidth(), 120, Pixmap.Format.RGBA8888);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        pixmap.setColor(Color.valueOf("6f6d8560"));
        pixmap.fillRectangle(0, 0, ScreenScale.getBaseWidth(), 120);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        Image image = new Image(texture);
        image.setWidth((float) ScreenScale.getBaseWidth());
        return image;
    }

    /**
     * Index 1 gives 258, 2 gives 456 and 3 gives 654; 0 and any other index give 60.
     */
    private static float getTabX(int i) {
        if (i != 1) {
            return i == 2 ? 456.0f : (float) (i == 3 ? 654 : 60);
        }
        return 258.0f;
    }

    public final void jumpIndicatorTo(int i) {
        this.indicator.setX(getTabX(i));
    }

    public final void slideIndicatorTo(int i) {
        float x = getTabX(i);
        // Keeps the indicator's current y, so only x animates.
        ActorMover.getInstance().moveTo(this.indicator, x, this.indicator.getY(), 5);
    }

    public final void setItemActionListener(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;
    }

    /**
     * Tab i goes to x = startX + i * tabSpacing, so the four tabs sit at 80, 280, 480 and 680. The
     * tab at selectedIndex gets colour -1, which is opaque white as an ARGB int. An index outside
     * 0 to 3 leaves every tab in normalColor.
     */
    public final void buildTabs(int selectedIndex) {
        int x = this.startX;
        for (int i = 0; i < this.tabTitles.length; i++) {
            int color = i == selectedIndex ? -1 : this.normalColor;
            LabelHolderImage labelHolderImage = new LabelHolderImage(this, this.tabTitles[i], color);
            labelHolderImage.setSize(800.0f, 200.0f);
            labelHolderImage.setX(x);
            labelHolderImage.setY(15.0f);
            addActor(labelHolderImage);
            x += this.tabSpacing;
            this.tabs.add(labelHolderImage);
            labelHolderImage.addListener(new ItemClickListener(this, i));
        }
    }

    public final void clearTabs() {
        // Each actor leaves the group before the list is cleared, so the old labels stop drawing.
        for (int i = 0; i < this.tabs.size(); i++) {
            removeActor((Actor) this.tabs.get(i));
        }
        this.tabs.clear();
    }
}
