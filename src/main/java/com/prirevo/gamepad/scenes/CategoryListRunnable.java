package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.data.model.CategoryListItemModel;
import com.prirevo.gamepad.ui.item.CategoryPage;
import com.prirevo.gamepad.scenes.ui.layout.CategoryEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the render thread and builds one CategoryEntry per model. Each entry is tagged
 * "name##id" for CategoryScene to parse, so name "Puzzle" with id 7 gives "Puzzle##7".
 */
final class CategoryListRunnable implements Runnable {
    final CategoryScene categoryScene;
    final ArrayList categories;

    CategoryListRunnable(CategoryScene scene, ArrayList list) {
        categoryScene = scene;
        categories = list;
    }

    @Override
    public final void run() {
        categoryScene.categoryLayout.setRows(1);
        categoryScene.categoryLayout.setColumns(1);
        List<CategoryEntry> itemList = new ArrayList<CategoryEntry>();
        for (int i = 0; i < categories.size(); i++) {
            CategoryPage page = new CategoryPage(((CategoryListItemModel) categories.get(i)).getIcon());
            page.init();
            page.showDetail();
            CategoryEntry entry = new CategoryEntry(page, ((CategoryListItemModel) categories.get(i)).getName());
            entry.setData(((CategoryListItemModel) categories.get(i)).getName() + "##" + ((CategoryListItemModel) categories.get(i)).getId());
            itemList.add(entry);
            // Only the first page gets the loaded callback, so the layout relayouts once, when
            // that page finishes.
            if (i == 0) {
                page.setCategoryList(new CategoryLoadedCallback(this));
            }
        }
        // An empty list still ends the loading state, leaving the layout with no items.
        categoryScene.categoryLayout.setItems(itemList);
        categoryScene.categoryLayout.finishLoading();
    }
}
