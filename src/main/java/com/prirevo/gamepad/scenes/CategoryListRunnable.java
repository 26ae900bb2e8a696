/*
 * Fills the category column with one entry per category model; CategoryScene posts it to the
 * libGDX render thread once the list arrives. Each model yields a loaded CategoryPage wrapped in a
 * GridItem, and the finished list replaces the layout's items before loading ends.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.CategoryListItemModel;
import com.prirevo.gamepad.ui.item.CategoryPage;
import com.prirevo.gamepad.scenes.ui.layout.GridItem;

import java.util.ArrayList;
import java.util.List;

final class CategoryListRunnable implements Runnable {
    final CategoryScene categoryScene;
    /**
     * Raw list; every element is cast to CategoryListItemModel, so any other element type throws
     * ClassCastException.
     */
    final ArrayList categories;

    CategoryListRunnable(CategoryScene scene, ArrayList list) {
        categoryScene = scene;
        categories = list;
    }

    @Override
    public final void run() {
        categoryScene.categoryLayout.setCurrentPage(1);
        categoryScene.categoryLayout.setTotalPages(1);
        List<GridItem> itemList = new ArrayList<GridItem>();
        for (int i = 0; i < categories.size(); i++) {
            CategoryPage page = new CategoryPage(((CategoryListItemModel) categories.get(i)).getIconPath());
            page.load();
            page.showDetail();
            GridItem entry = new GridItem(page, ((CategoryListItemModel) categories.get(i)).getTitle());
            // Data has the form "title##count", e.g. "Racing##12"; CategoryScene splits it on "##"
            // and parses the second part as its number.
            entry.setData(((CategoryListItemModel) categories.get(i)).getTitle() + "##" + ((CategoryListItemModel) categories.get(i)).getCount());
            itemList.add(entry);
            if (i == 0) {
                // Only the first page gets the relayout callback; an empty list gives an empty
                // layout and no callback.
                page.setCategoryList(new CategoryLoadedCallback(this));
            }
        }
        categoryScene.categoryLayout.setItems(itemList);
        categoryScene.categoryLayout.finishLoading();
    }
}
