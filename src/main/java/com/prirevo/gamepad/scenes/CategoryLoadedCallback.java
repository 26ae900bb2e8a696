/*
 * Callback handed to the first category page; on completion it makes the category column relayout
 * its items.
 */
package com.prirevo.gamepad.scenes;

final class CategoryLoadedCallback implements ActionCallback {
    final CategoryListRunnable task;

    CategoryLoadedCallback(CategoryListRunnable task) {
        this.task = task;
    }

    @Override
    public final void onComplete() {
        task.categoryScene.categoryLayout.relayout();
    }
}
