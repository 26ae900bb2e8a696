/*
 * Category page that shows a placeholder CategoryItem until its remote image loads. It then builds
 * a new item from the loaded texture, hands it to the parent callback and copies the placeholder's
 * user object and title onto it.
 */
package com.prirevo.gamepad.ui.item;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public final class CategoryPage extends PageBase {

    protected CategoryItem categoryItem;
    private boolean detailShown;

    public CategoryPage(String title) {
        super(title);
        item = new CategoryItem(new Texture(Gdx.files.internal("placeholder.png")));
    }

    @Override
    public final void showImage() {
        categoryItem = new CategoryItem(texture);
        if (parent != null) {
            parent.onImageReady(categoryItem);

            categoryItem.setUserObject(item.getUserObject());
            categoryItem.setLabel(item.getLabel());
            // showDetail may already have run on the placeholder; reloading the hint here lets the
            // replacement draw its focused state too.
            if (detailShown) {
                categoryItem.loadLabels();
            }
            if (categoryList != null)
                categoryList.onComplete();

        }
    }

    public final CategoryItem getItem() {
        return (CategoryItem) item;
    }

    public final void showDetail() {
        detailShown = true;
        ((CategoryItem) item).loadLabels();
    }
}
