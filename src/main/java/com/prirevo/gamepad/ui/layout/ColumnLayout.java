/*
 * Lays category pages out four per row, each CategoryItem in a 270x400 left-aligned cell. It
 * scrolls so that the selected cell's row sits where the first row was.
 */
package com.prirevo.gamepad.ui.layout;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.prirevo.gamepad.ui.item.CategoryItem;
import com.prirevo.gamepad.ui.item.CategoryPage;

import com.prirevo.gamepad.scenes.ui.layout.GridItem;

import java.util.List;

public final class ColumnLayout extends LayoutBase {

    private int cellX = 80;
    private int cellWidth = 30;
    private int cellY = 3;
    private int cellHeight = 20;

    public ColumnLayout(int rows, int columns) {
        super(rows, columns);
        // Replaces the constructor argument, so this layout always uses 4 columns.
        this.columns = 4; //一行有多少个Item
        }
    //将page的item放到表格中，为分类页定制
    @Override
    public final void addItems(List items) {
        final int itemRows;
        // Ceiling division: 10 items give 2 full rows plus one more row for the remaining 2.
        int rows = items.size() / columns;
        //Item数量可能不会被4整除，剩余的数量不足以占满一整行，itemRows如果不++，会减少显示的行数
        if (items.size() % columns > 0)
            ++rows;
        itemRows = rows;

        itemCount += items.size();
        for (int i = 0; i < itemRows; i++) {
            for (int j = 0; j < columns; j++) {
                int index = i * columns + j;
                if (index < items.size()) {
                    GridItem layoutItem = (GridItem) items.get(index);
                    CategoryItem categoryItem = ((CategoryPage) layoutItem.getPage()).getItem();
                    categoryItem.setText(layoutItem.getText());

                    // Cell.pad takes top, left, bottom and right, so the first row gets 20 px more
                    // top space; alignment 8 is left.
                    Cell cell = table.add(categoryItem)
                            .width(270.0F)
                            .height(400.0F)
                            .pad((float) ((i == 0) ? cellX + 20 : cellX), cellY, cellWidth, cellHeight)
                            .align(Integer.valueOf(8));

                    // The CellCallback becomes the parent that showImage and onLoadFailed hand the
                    // ready item to.
                    layoutItem.getPage().setParent(new CellCallback(cell));
                    ((Image) cell.getActor()).setUserObject(layoutItem);
                }
            }
            table.row().align(Integer.valueOf(8));
        }
    }
    //分类页的滚动定制
    @Override
    protected final void adjustScroll(Image itemImage) {
        // adjust scrolling
        firstY = ((Cell) table.getCells().get(0)).getActorY();
        // Y grows upward, so lower rows have smaller Y. With firstY 800 and currentY 370 the
        // scroll is 430, and any cell in the first row scrolls to 0.
        float currentY = ((Cell) table.getCells().get(selectedIndex)).getActorY();
        if (firstY == currentY){
           scrollPane.setScrollY(0.0F);
        }
        else
           scrollPane.setScrollY(firstY - currentY);
    }
}
