package com.prirevo.gamepad.gamedetail;

import android.graphics.drawable.Drawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.util.BitmapUtil;

/**
 * Row in the recent-games carousel: icon, name and last-played text.
 */
public final class RecentGameItem extends CarouselItem {
    private float alpha;
    private LineImage background;
    private TextLabel nameLabel;
    private TextLabel timeLabel;

    private Image icon;

    public RecentGameItem(Drawable iconDrawable, String name, String packageName, String lastUpdateText) {
        alpha = 1.0f;
        background = new LineImage();
        background.a(200.0f, ScreenScale.scaleDimension(90.0f));
        background.c(1200.0f, 1.0f);
        c(background);

        // Icon
        icon = BitmapUtil.toImage(iconDrawable);
        icon.c(180, 180);
        icon.a(packageName);
        c(icon);

        nameLabel = TextLabel.create(name, 34, -1);
        nameLabel.a(200.0f, ScreenScale.scaleDimension(100.0f));
        c(nameLabel);

        timeLabel = TextLabel.create(lastUpdateText, 26, -1);
        timeLabel.a(200.0f, ScreenScale.scaleDimension(40.0f));
        c(timeLabel);

        e(0.0f, ScreenScale.scaleDimension(90.0f));
        a(packageName);
    }

    @Override
    public final void setItemAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public final void setSelected(boolean selected) {
        background.a(selected);
        nameLabel.a(selected);
        timeLabel.a(selected);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, alpha);
    }
}
