/*
 * One recent-game entry: a 180-unit icon plus a name, a last-played label and a 1-unit line, and
 * only the selected entry shows the labels and the line. Both the icon and the item carry the
 * package name as their user object.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.drawable.Drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.util.BitmapUtil;

public final class RecentGameItem extends CarouselItem {
    private float alpha;
    private LineImage background;
    private TextLabel nameLabel;
    private TextLabel timeLabel;

    private Image icon;

    public RecentGameItem(Drawable iconDrawable, String name, String packageName, String lastUpdateText) {
        alpha = 1.0f;
        background = new LineImage();
        background.setPosition(200.0f, ScreenScale.scaleDimension(90.0f));
        background.setSize(1200.0f, 1.0f);
        addActor(background);

        // Icon
        icon = BitmapUtil.toImage(iconDrawable);
        icon.setSize(180, 180);
        icon.setUserObject(packageName);
        addActor(icon);

        nameLabel = TextLabel.create(name, 34, -1);
        nameLabel.setPosition(200.0f, ScreenScale.scaleDimension(100.0f));
        addActor(nameLabel);

        timeLabel = TextLabel.create(lastUpdateText, 26, -1);
        timeLabel.setPosition(200.0f, ScreenScale.scaleDimension(40.0f));
        addActor(timeLabel);

        // The carousel's y scaling pivots around the line at 90 units, so shrinking pulls the
        // row's parts towards that line.
        setOrigin(0.0f, ScreenScale.scaleDimension(90.0f));
        setUserObject(packageName);
    }

    @Override
    public final void setItemAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setSelected(boolean selected) {
        background.setVisible(selected);
        nameLabel.setVisible(selected);
        timeLabel.setVisible(selected);
    }

    /**
     * Uses the alpha from setItemAlpha in place of the inherited one, so the carousel's fade alone
     * sets the opacity; it starts at 1.
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, alpha);
    }
}
