/*
 * Runs through Gdx.app.postRunnable from KeywordSearchPanel.a(Bundle) and reads the "keywords"
 * list out of the bundle.
 */
package com.prirevo.gamepad.gamedetail;

import android.os.Bundle;

import java.util.ArrayList;

final class KeywordsUpdater implements Runnable {
    final KeywordSearchPanel panel;
    final Bundle bundle;

    KeywordsUpdater(KeywordSearchPanel panel, Bundle bundle) {
        this.panel = panel;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        ArrayList keywords = (ArrayList) bundle.getSerializable("keywords");
        // A missing or empty list sets keywords to null, so getKeywordAt returns null, but the
        // labels and visibility are left unchanged.
        if (keywords != null && keywords.size() > 0) {
            panel.keywords = keywords;
            panel.showKeywords(keywords);
        } else {
            panel.keywords = null;
        }
    }
}
