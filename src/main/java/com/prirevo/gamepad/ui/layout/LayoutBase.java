/*
 * Keeps a scene2d table of item actors inside a scroll pane and turns keys and taps into focus
 * moves and clicks. Subclasses lay out cells in addItems. Every other method finds items through
 * cellList, the table's filled cells in order, so selectedIndex counts cells, not entries of
 * items. moveFocus is the single path that changes the selection: it highlights, scrolls, tells
 * the focus listener and may ask the page listener for more. Items stay in items across pages so
 * relayout can rebuild the table.
 */
package com.prirevo.gamepad.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevo.gamepad.layout.KeyCodeUtil;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;
import com.prirevo.gamepad.scenes.ui.layout.ItemClickListener;
import com.prirevo.gamepad.scenes.ui.layout.ItemFocusListener;
import com.prirevo.gamepad.scenes.ui.layout.PageChangeListener;
import com.prirevo.gamepad.scenes.ui.layout.PageInfo;
import com.prirevo.gamepad.ui.item.ItemBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表布局: a table of items in a vertical scroll pane. Keys or taps move the focus between the
 * table's cells; the focused item is clicked with A or a second tap, and reaching the last row asks
 * the page listener for the next page.
 */
public abstract class LayoutBase extends Group implements PageInfo {
    protected Table table = new Table();
    protected ScrollPane scrollPane;
    /**
     * Up and down move the index by this many, which matches the grid only when addItems puts this
     * many cells in each row.
     */
    protected int columns = 4;
    protected int itemCount = 0;
    protected int pageIndex = 1;
    /**
     * −1 means no selection; otherwise this is an index into cellList.
     */
    protected int selectedIndex = -1;
    protected float firstY;
    private int totalPages = 0;
    /**
     * While false, refreshFocus draws no frame, but the selected index is kept.
     */
    private boolean focused;
    private boolean inputEnabled = true;
    /**
     * All items of all loaded pages, kept so relayout can add them again.
     */
    private final List items = new ArrayList();
    private ItemClickListener clickListener;
    private ItemFocusListener focusListener;
    private PageChangeListener pageListener;

    public LayoutBase(int width, int height) {
        table.top().left();
        scrollPane = new ScrollPane(table);
        scrollPane.setSize(width, height);
        setSize(width, height);
        addActor(scrollPane);
        // Taps on any cell's actor bubble up to the table. The target is the innermost actor hit,
        // which cellIndexOf walks up to its cell.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onTap(event.getTarget());
            }
        });
    }

    /** Adds the items' cells to the table. */
    public abstract void addItems(List items);

    /** Scrolls so the focused item shows. */
    protected void adjustScroll(Image itemImage) {
        // Laying out first makes the item's position current before scrolling to it.
        scrollPane.layout();
        scrollPane.scrollTo(itemImage.getX(), itemImage.getY(), itemImage.getWidth(), itemImage.getHeight());
    }

    public final void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public final void setItemFocusListener(ItemFocusListener listener) {
        focusListener = listener;
    }

    public final void setPageChangeListener(PageChangeListener listener) {
        pageListener = listener;
    }

    /** Adds the items after the ones shown (the next page). */
    public final void setItems(List newItems) {
        items.addAll(newItems);
        // Items are stored before the table grows, so a later relayout includes this page.
        addItems(newItems);
    }

    /** Lays out every item again, from the first. */
    public final void relayout() {
        table.clearChildren();
        itemCount = 0;
        // A copy is passed so addItems gets its own list. selectedIndex is kept, and the rebuilt
        // cells get the highlight again.
        addItems(new ArrayList(items));
        refreshFocus();
    }

    public final void clear() {
        clearItems();
        pageIndex = 1;
        // Paging restarts at page 1 for the next load.
        totalPages = 0;
    }

    public final void clearItems() {
        items.clear();
        table.clearChildren();
        itemCount = 0;
        selectedIndex = -1;
        // Scrolls back to the top of the emptied table.
        scrollPane.setScrollY(0.0F);
    }

    public final void show() {
        setVisible(true);
    }

    public final void finishLoading() {
        // Forces the new cells to be measured at the next layout.
        table.invalidateHierarchy();
        show();
    }

    public final int getCount() {
        return itemCount;
    }

    @Override
    public final int getCurrentPage() {
        return pageIndex;
    }

    public final void setCurrentPage(int page) {
        pageIndex = page;
    }

    @Override
    public final int getTotalPages() {
        return totalPages;
    }

    public final void setTotalPages(int pages) {
        totalPages = pages;
    }

    public final void enableInput() {
        inputEnabled = true;
    }

    public final void disableInput() {
        inputEnabled = false;
    }

    /** Shows the focus; the first item takes it when none has. */
    public final void focus() {
        focused = true;
        if (selectedIndex < 0) {
            focusFirst();
        } else {
            refreshFocus();
        }
    }

    public final void unfocus() {
        focused = false;
        // Only the frames go; selectedIndex stays, so focus returns to the same cell.
        highlight(-1);
    }

    public final void focusFirst() {
        focused = true;
        moveFocus(0);
    }

    /** Marks the focused cell again, e.g. after its picture replaced the placeholder. */
    public final void refreshFocus() {
        if (focused) {
            highlight(selectedIndex);
        }
    }

    public final void clearSelection() {
        selectedIndex = -1;
        highlight(-1);
    }

    public final boolean hasSelection() {
        return selectedIndex >= 0;
    }

    /** Keys from the scene: the arrows move the focus, A clicks the focused item. */
    public final boolean handleKey(int keyCode) {
        if (!inputEnabled) {
            return false;
        }
        // With no selection, moves start from 0: right gives 1, and down with 4 columns gives 4. A
        // with no selection clicks nothing but still consumes the key.
        int index = selectedIndex < 0 ? 0 : selectedIndex;
        if (KeyCodeUtil.isLeft(keyCode)) {
            index -= 1;
        } else if (KeyCodeUtil.isRight(keyCode)) {
            index += 1;
        } else if (KeyCodeUtil.isUp(keyCode)) {
            index -= columns;
        } else if (KeyCodeUtil.isDown(keyCode)) {
            index += columns;
        } else if (KeyCodeUtil.isButtonA(keyCode)) {
            click(selectedIndex);
            return true;
        } else {
            return false;
        }
        // Moves past either end are ignored by moveFocus, yet the key still counts as handled.
        // Left from index 4 goes to 3, the end of the row above, since indexes run across rows.
        focused = true;
        moveFocus(index);
        return true;
    }

    private void onTap(Actor target) {
        if (!inputEnabled) {
            return;
        }
        int index = cellIndexOf(target);
        if (index < 0) {
            return;
        }
        // A tap on the focused cell clicks it; a tap elsewhere only moves the focus.
        if (index == selectedIndex) {
            click(index);
        } else {
            focused = true;
            moveFocus(index);
        }
    }

    private int cellIndexOf(Actor target) {
        List<Cell> cells = cellList();
        // Climbs from the tapped actor up to the table, comparing each level with every cell's
        // actor; returns −1 when the tap hit no cell.
        for (Actor a = target; a != null && a != table; a = a.getParent()) {
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).getActor() == a) {
                    return i;
                }
            }
        }
        return -1;
    }

    private List<Cell> cellList() {
        List<Cell> cells = new ArrayList<Cell>();
        // Cells without an actor are skipped, so empty cells never take an index.
        for (Cell cell : table.getCells()) {
            if (cell.getActor() != null) {
                cells.add(cell);
            }
        }
        return cells;
    }

    private void moveFocus(int index) {
        List<Cell> cells = cellList();
        // An out-of-range index leaves the selection and highlight as they were.
        if (cells.isEmpty() || index < 0 || index >= cells.size()) {
            return;
        }
        selectedIndex = index;
        highlight(index);
        Actor actor = cells.get(index).getActor();
        // Every cell actor must be an Image, or this cast throws.
        adjustScroll((Image) actor);
        if (focusListener != null) {
            focusListener.onItemFocus(actor, dataOf(actor));
        }
        // The last row is reached: the listener may fetch the next page.
        if (pageListener != null && index / columns == (cells.size() - 1) / columns) {
            pageListener.onPageScroll(this);
        }
    }

    private void click(int index) {
        List<Cell> cells = cellList();
        // Out-of-range indexes, including −1, click nothing.
        if (clickListener != null && index >= 0 && index < cells.size()) {
            Actor actor = cells.get(index).getActor();
            // The add tile holds no item: it goes to the listener as a null actor.
            clickListener.onItemClick(actor.getUserObject() == null ? null : actor, dataOf(actor));
        }
    }

    private static Object dataOf(Actor actor) {
        Object object = actor.getUserObject();
        // A GridItem gives its data; any other user object, or null, is passed on as it is.
        return object instanceof GridItem ? ((GridItem) object).getData() : object;
    }

    private void highlight(int index) {
        List<Cell> cells = cellList();
        // Every filled cell is visited, so one frame shows at most, and none for −1; actors that
        // are not ItemBase are left alone.
        for (int i = 0; i < cells.size(); i++) {
            Actor actor = cells.get(i).getActor();
            if (actor instanceof ItemBase) {
                // The focus is the frame; a scene's focus listener adds the details bar where its tiles have one.
                ((ItemBase) actor).setHighlighted(i == index);
                // Cells losing the highlight also lose their focused state.
                if (i != index) {
                    ((ItemBase) actor).setFocused(false);
                }
            }
        }
    }
}
