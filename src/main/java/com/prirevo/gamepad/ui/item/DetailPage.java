/*
 * Detail page whose placeholder DetailItem (item) is shown until the remote image loads. showImage
 * then builds detailItem from the loaded texture and copies the user object, title, badge,
 * description and rank onto it. getDetailItem returns the placeholder and getItem returns the
 * loaded item.
 */
package com.prirevo.gamepad.ui.item;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public final class DetailPage extends PageBase {
    private boolean detailShown;
    private String detailTitle;

    protected DetailItem detailItem;

    public DetailPage(Texture tex) {
        super("");
        detailItem = new DetailItem(tex);
    }

    public DetailPage(String title) {
        super(title);
        item = new DetailItem(new Texture(Gdx.files.internal("placeholder.png")));
    }

    /**
     * Records the flag and the text so that a later showImage reapplies the description to the
     * replacement item.
     */
    public final void showDetail() {
        detailShown = true;
        detailTitle = "详情";

        if (item != null) {
            ((DetailItem) item).setLabel(detailTitle);
        }

        if (detailItem != null) {
            detailItem.setLabel(detailTitle);
        }
    }

    public final DetailItem getDetailItem() {
        return (DetailItem) item;
    }

    public final DetailItem getItem() {
        return detailItem;
    }

    @Override
    public final void showImage() {
        detailItem = new DetailItem(texture);

        if (parent != null) {
            parent.onImageReady(detailItem);
            detailItem.setUserObject(item.getUserObject());
            // getLabel returns a TextLabel, so this picks the inherited setLabel(TextLabel) for
            // the title; the String overload below sets the description.
            detailItem.setLabel(((DetailItem) item).getLabel());
            detailItem.setBadge(((DetailItem) item).getBadge());
            if (detailShown) {
                detailItem.setLabel(detailTitle);
            }
            // -1 is DetailItem's unranked default, so unranked items get no rank label.
            if (((DetailItem) item).getRank() != -1)
                detailItem.setRank(((DetailItem) item).getRank());

            if (categoryList != null)
                categoryList.onComplete();
        }
    }
}
