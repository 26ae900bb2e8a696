/*
 * Base image actor holding the highlight and focus flags and a title label. Subclasses use the
 * label's cached width for centering, and setText builds the label at the subclass's font size.
 */
package com.prirevo.gamepad.ui.item;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.gamedetail.TextLabel;

//官方Image的import是  com.badlogic.gdx.scenes.scene2d.ui.Image;
public class ItemBase extends Image {
    protected boolean highlighted = false;
    protected TextLabel label;
    protected int labelWidth;
    protected boolean focused = false;

    public ItemBase(Texture texture) {
        super(texture);
    }

    public final void setHighlighted(boolean h) {
        highlighted = h;
    }

    public void setFocused(boolean f){focused = f;}

    public int getFontSize() {
        return 25;
    }

    public final void setText(String text) {
        // The text is passed with a limit of 100 to createLimited.
        label = TextLabel.createLimited(text, getFontSize(), 100);
        labelWidth = label.getTextWidth();
    }

    public final TextLabel getLabel() {
        return label;
    }

    public final void setLabel(TextLabel tl) {
        label = tl;
        // tl must not be null, since its width is read at once.
        labelWidth = label.getTextWidth();
    }
}
