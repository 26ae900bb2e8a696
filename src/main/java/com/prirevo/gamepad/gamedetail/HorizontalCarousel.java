/*
 * Scrolls a column of CarouselItems along the y axis inside an inner content group, with items 200
 * units apart; a content y of i * 200 brings item i to the origin. Dragging (beginDrag, scroll,
 * endDrag) moves content directly. selectItem and the move methods set a target instead, and
 * snapToTarget eases towards it once per call. Every loop runs to count rather than the list size,
 * so items added with addItem take part only after setCount.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.layout.ScreenScale;

import java.util.ArrayList;

public final class HorizontalCarousel extends Group {
    private int count;
    private int index;
    private float offset;
    private float target;
    /**
     * True except during a drag; while it is false, snapToTarget leaves content where scroll put
     * it.
     */
    private boolean snapping;
    private ArrayList items;
    private Group content;

    public HorizontalCarousel() {
        offset = 0.0f;
        target = 0.0f;
        snapping = true;
        Texture texture = new Texture(Gdx.files.internal("recent-arrow.png"));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image image = new Image(texture);
        image.setPosition(-50.0f, ScreenScale.scaleDimension(70.0f));
        addActor(image);
        items = new ArrayList();
        content = new Group();
        addActor(content);
    }

    public final int indexOf(Actor child) {
        // Compares items with child.getParent(), not with child itself.
        Group ownerGroup = child.getParent();
        for (int i = 0; i < count; ++i) {
            // Matches actors placed directly inside an item; an item itself has content as its
            // parent and gives -1.
            if (items.get(i) == ownerGroup) {
                return i;
            }
        }
        return -1;
    }

    public final boolean isCurrent(int itemIndex) {
        return index == itemIndex;
    }

    public final void movePrev() {
        selectItem(index - 1);
    }

    public final void moveNext() {
        selectItem(index + 1);
    }

    public final void selectItem(int itemIndex) {
        // With no items, the clamps would give index -1 and a target of -200; returning here
        // leaves both untouched.
        if (count == 0) {
            return;
        }

        setCurrent(itemIndex);
        updateTarget(itemIndex);
        snapping = true;
    }

    public final Actor getCurrentItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        if (index >= items.size()) {
            return null;
        }
        return (Actor) items.get(index);
    }

    public final void setCurrent(int itemIndex) {
        // Clamps to 0..count-1: with 4 items, -1 becomes 0 and 7 becomes 3. The click sound plays
        // only when the clamped index differs from the current one.
        if (itemIndex < 0) {
            itemIndex = 0;
        }
        if (itemIndex >= count) {
            itemIndex = count - 1;
        }
        if (itemIndex != this.index) {
            SceneManager.playClickSound();
        }

        for (int i = 0; i < count; ++i) {
            CarouselItem item = (CarouselItem) items.get(i);
            item.setSelected(false);
        }
        if (count > 0) {
            index = itemIndex;
            CarouselItem item = (CarouselItem) items.get(index);
            item.setSelected(true);
        }
    }

    public final void updateItemScales() {
        float centerX = content.getY();
        for (int i = 0; i < count; ++i) {
            // Items are 200 units apart; they fade and shrink with their distance from the current offset
            float distanceToCenter = Math.abs(centerX - i * 200) / 200.0f;
            // One item away gives alpha 0.5 and scaleY 0.8; two away gives alpha 0 and scaleY 0.6;
            // scaleY reaches its 0 clamp only five items away.
            float alpha = (float) (1.0 - 0.5 * distanceToCenter);
            float scaleY = (float) (1.0 - 0.2 * distanceToCenter);
            if (alpha < 0.0f) {
                alpha = 0.0f;
            }
            if (scaleY < 0.0f) {
                scaleY = 0.0f;
            }
            CarouselItem item = (CarouselItem) items.get(i);
            item.setItemAlpha(alpha);
            item.setScaleY(scaleY);
        }
    }

    private void updateTarget(int itemIndex) {
        if (itemIndex < 0) {
            itemIndex = 0;
        }
        if (itemIndex >= count) {
            itemIndex = count - 1;
        }
        // The target is the content y that brings the item to the origin, so item 3 gives 600.
        target = itemIndex * 200.0f;
    }

    public final void snapToTarget() {
        if (isVisible() && snapping && content.getY() != target) {
            // Ease towards the target by a quarter of the remaining distance per call
            float distance = (target - content.getY()) / 4.0f;
            // Going from 0 to 200 takes steps of 50, 37.5, 28.1 and so on; once under 4 units
            // remain, the step falls below 1 and content jumps to the target.
            if (Math.abs(distance) < 1.0f) {
                content.setY(target);
            } else {
                content.setY(distance + content.getY());
            }
            updateItemScales();
        }
    }

    public final void beginDrag() {
        // The drag starts from the current content position, so scroll distances are totals since
        // beginDrag, not per-event deltas.
        offset = content.getY();
        snapping = false;
    }

    public final void scroll(float distance) {
        if (count == 0) {
            return;
        }

        float newX = offset + distance;
        content.setY(newX);
        // The cast truncates towards zero: 400 plus -150 gives 250, which is item 1, and negative
        // positions end at item 0. Updating the target means endDrag snaps to that item.
        setCurrent((int) (newX / 200.0f));
        updateTarget((int) (newX / 200.0f));
        updateItemScales();
    }

    public final void endDrag() {
        snapping = true;
    }

    public final void clearItems() {
        // Also resets count, so the carousel stays empty until items are added and setCount is
        // called again; index keeps its old value.
        content.clearChildren();
        items.clear();
        count = 0;
    }

    public final void addItem(CarouselItem item) {
        content.addActor(item);
        items.add(item);
    }

    public final void setCount(int numItems) {
        this.count = numItems;
    }
}
