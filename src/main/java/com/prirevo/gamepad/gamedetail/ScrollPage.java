/*
 * Wraps a HorizontalCarousel so that a page's owner can place, show, drag and step through it.
 * getView returns the carousel to add to the stage, and refresh moves it one easing step towards
 * its target per call. getType returns 2 here, and subclasses such as RecentGamesPage override it.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.scenes.SceneManager;

public class ScrollPage {
    protected HorizontalCarousel list;
    protected SceneManager host;

    public ScrollPage(SceneManager host) {
        this.host = host;
        list = new HorizontalCarousel();
    }

    public final void setPosition(float x, float y) {
        list.setPosition(x, y);
    }

    public final Actor getView() {
        return list;
    }

    public final void setEnabled(boolean enabled) {
        // Visibility also gates snapToTarget, so a disabled page stops easing.
        list.setVisible(enabled);
    }

    public final void refresh() {
        list.snapToTarget();
    }

    public final void selectIndex(int index) {
        list.selectItem(index);
    }

    public final boolean isIndex(int index) {
        return list.isCurrent(index);
    }

    public final int indexOf(Actor actor) {
        return list.indexOf(actor);
    }

    public final void scrollBy(float offset) {
        list.scroll(offset);
    }

    public final void beginDrag() {
        list.beginDrag();
    }

    public final void endDrag() {
        list.endDrag();
    }

    public final void movePrev() {
        list.movePrev();
    }

    public final void moveNext() {
        list.moveNext();
    }

    public final Actor getCurrent() {
        return list.getCurrentItem();
    }

    public final boolean isActive() {
        return list.isVisible();
    }

    public int getType() {
        return 2;
    }
}
