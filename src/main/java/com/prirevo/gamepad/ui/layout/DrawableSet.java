/*
 * Plain holder of six public drawables, one per visual state, with no logic of its own.
 */
package com.prirevo.gamepad.ui.layout;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class DrawableSet {
    public Drawable background;
    public Drawable disabledBackground;
    public Drawable selectedBackground;
    public Drawable pressedBackground;
    public Drawable focusBackground;
    public Drawable checkedBackground;
}
