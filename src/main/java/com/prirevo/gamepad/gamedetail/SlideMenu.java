/*
 * Side menu of text entries, one SlideMenuItem per string, each in its own Table row, driven by
 * gamepad keys through onKey or by clicks through SlideMenuClickListener. show() selects the first
 * entry and moves the menu from x = hiddenY to 980 with ActorMover. hide() makes it invisible and
 * drops the selection. A choice reaches the ItemSelectListener as the entry's position in the
 * constructor's list.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.layout.ActorMover;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.layout.ScreenScale;

import java.util.List;

public final class SlideMenu extends Table {
    ItemSelectListener listener;
    private int selectedIndex = -1;
    int hiddenY = 1100;
    public ClickListener clickListener = new SlideMenuClickListener(this);
    private List items;

    public SlideMenu(List items) {
        this.items = items;
        setSize(300.0f, 900.0f * ScreenScale.getScaleFactor());
        for (int i = 0; i < this.items.size(); ++i) {
            Image image = new SlideMenuItem(this, (String) this.items.get(i));
            // SlideMenuClickListener reads this index back to report which entry was clicked.
            image.setUserObject(Integer.valueOf(i));
            row();
            add(image).width(200.0f).height(100.0f).align(Integer.valueOf(16)).pad(20.0f, -30.0f, 40.0f, 0.0f);
        }
        // The constructor starts the menu at x 1500; show() and hide() use hiddenY as the x
        // position instead.
        setX(1500.0f);
        setBackground(new SpriteDrawable(new Sprite(new Texture(Gdx.files.internal("menu.png")))));
        addListener(clickListener);
    }

    public final void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Always clears first; an index not below getChildren().size leaves nothing selected and selectedIndex
     * unchanged.
     */
    public final void select(int index) {
        clearSelection();
        // Each child is a SlideMenuItem, one per list entry, so this bound equals the number of
        // entries.
        if (index >= getChildren().size) {
            return;
        }
        selectedIndex = index;
        SlideMenuItem item = (SlideMenuItem) getChildren().get(index);
        if (item == null) {
            return;
        }
        item.setSelected(true);
    }

    public final void show() {
        setVisible(true);
        setX((float) hiddenY);
        select(0);
        ActorMover.getInstance().moveTo(this, 980.0f, getY(), 5);
    }

    public final void hide() {
        setVisible(false);
        setX((float) hiddenY);
        selectedIndex = -1;
        clearSelection();
    }

    private void clearSelection() {
        for (int i = 0; i < getChildren().size; ++i) {
            SlideMenuItem item = (SlideMenuItem) getChildren().get(i);
            item.setSelected(false);
        }
    }

    public final void onKey(int keyCode) {
        if (KeyCodeUtil.isDown(keyCode)) {
            // From no selection, both Down and Up go to entry 0. Otherwise Down wraps from the
            // last entry to 0 and Up from 0 to the last, so Up on 0 with 4 entries gives 3.
            if (selectedIndex == -1) {
                selectedIndex = 0;
            } else {
                ++selectedIndex;
                if (selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
            }
            select(selectedIndex);
            SceneManager.playClickSound();
        }
        if (KeyCodeUtil.isUp(keyCode)) {
            if (selectedIndex == -1) {
                selectedIndex = 0;
            } else {
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
            }
            select(selectedIndex);
            SceneManager.playClickSound();
        }
        // Without a listener, A does nothing; with one, the current index is reported before
        // hide() resets it to -1.
        if (KeyCodeUtil.isButtonA(keyCode) && listener != null) {
            SceneManager.playClickSound();
            listener.onItemSelected(selectedIndex);
            hide();
        }
        if (KeyCodeUtil.isButtonB(keyCode)) {
            SceneManager.playClickSound();
            hide();
        }
    }
}
