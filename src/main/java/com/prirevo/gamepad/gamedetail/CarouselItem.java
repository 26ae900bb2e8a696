/*
 * Contract for carousel entries: HorizontalCarousel marks the current one through setSelected and
 * fades each one through setItemAlpha.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class CarouselItem extends Group {
    public abstract void setSelected(boolean selected);

    public abstract void setItemAlpha(float alpha);
}
