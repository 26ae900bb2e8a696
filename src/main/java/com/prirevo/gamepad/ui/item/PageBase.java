/*
 * Remote image loader for one page, with blur on. On a load failure the placeholder item goes to
 * the parent instead, and subclasses notify categoryList after a success.
 */
package com.prirevo.gamepad.ui.item;

import com.prirevo.gamepad.scenes.ActionCallback;
import com.prirevo.gamepad.gamedetail.RemoteImageLoader;

public class PageBase extends RemoteImageLoader {

    protected ItemBase item;
    protected ActionCallback categoryList;

    public PageBase(String t) {
        super(t);
        setBlur(true);
    }

    @Override
    public final void onLoadFailed() {
        if (parent != null) {
            parent.onImageReady(item);
        }
    }

    public final void setCategoryList(ActionCallback call) {
        categoryList = call;
    }
}
