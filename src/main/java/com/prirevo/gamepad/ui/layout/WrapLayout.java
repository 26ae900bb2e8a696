/*
 * Lays detail items out in a grid of 200x200 left-aligned cells. It can number them by page and
 * can add an add button cell after the last item. Each GridItem either brings its own actor or
 * supplies a DetailPage, whose item is placed and wired to a CellCallback.
 */
package com.prirevo.gamepad.ui.layout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.prirevo.gamepad.ui.item.DetailItem;
import com.prirevo.gamepad.ui.item.DetailPage;

import com.prirevo.gamepad.scenes.ui.layout.GridItem;

import java.util.List;

public final class WrapLayout extends LayoutBase {

    private int cellX = 80;
    private int cellY = 50;
    private int cellWidth = 100;
    private int cellHeight = 50;
    private boolean numbered = false;
    private boolean addEnabled = false;

    public WrapLayout(int columns, int rows) {
        super(columns, rows);
    }

    public final void enableNumbering() {
        numbered = true;
    }

    public final void enableAddButton() {
        addEnabled = true;
    }

    @Override
    public final void addItems(List items) {
        // itemCount keeps the counts from earlier calls, and the row count below comes from it
        // rather than from items alone.
        itemCount += items.size();
        if (addEnabled)
            itemCount += 1; //保留一个Item用于放置“添加新功能”按钮
        // With 7 items, 4 columns and the add button on, itemCount is 8, which gives exactly 2
        // rows.
        int rows = itemCount / columns;
        if (itemCount % columns > 0) {
            rows += 1;
        }

        for (int i = 0; i < rows; ++i) {
            for (int j = 0; j < columns; ++j) {
                int index = i * columns + j;
                // Slots past the end of the list stay empty unless they are the add button slot.
                if (index < items.size()) {
                    GridItem layoutItem = (GridItem) items.get(index);
                    layoutItem.setIndex(index);
                    if (layoutItem.getCell() != null) {
                        table.add(layoutItem.getCell())
                                .width(200.0F)
                                .height(200.0F)
                                .pad(cellX, cellY, cellWidth, cellHeight)
                                .align(Integer.valueOf(8));
                        // Stores the GridItem on the actor, as the page branch does for its items.
                        layoutItem.getCell().setUserObject(layoutItem);
                    } else {
                        DetailItem detailItem = ((DetailPage) layoutItem.getPage()).getDetailItem();
                        // The placeholder item comes first; the loaded item is used only when no
                        // placeholder exists.
                        if (detailItem == null)
                            detailItem = ((DetailPage) layoutItem.getPage()).getItem();
                        detailItem.setText(layoutItem.getText());
                        detailItem.setBadge(layoutItem.getBadge());
                        if (numbered)
                            detailItem.setRank(index + 1 + (pageIndex - 1) * 16);

                        Cell cell = table.add(detailItem)
                                .pad((float) ((i == 0) ? cellX + 20 : cellX), cellY, cellWidth, cellHeight)
                                .align(Integer.valueOf(8));
                        cell.width(200.0F).height(200.0F);

                        layoutItem.getPage().setParent(new CellCallback(cell));
                        ((Image) cell.getActor()).setUserObject(layoutItem);
                    }
                }

                // The reserved slot is index itemCount - 1; in the 7-item example that is index 7,
                // the last cell of row 2.
                if (index == itemCount - 1 && addEnabled) {
                    Texture tex = new Texture(Gdx.files.internal("add.png"));
                    tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // The add button is a bare DetailItem with no page, label or user object.
                    DetailItem image = new DetailItem(tex);
                    table.add(image)
                            .width(200.0F)
                            .height(200.0F)
                            .pad(cellX, cellY, cellWidth, cellHeight)
                            .align(Integer.valueOf(8));
                }
            }
            table.row().align(Integer.valueOf(8));
        }
    }
}
