/*
 * Shows up to five keyword suggestions as text rows over a nine-patch background and maps a touch
 * back to the keyword under it. search() hides the panel and hands a RequestFactory request,
 * together with this panel, to the app's data store. a(Bundle) posts the bundle to
 * KeywordsUpdater, which stores the list in keywords and calls showKeywords. Label positions, the
 * background height and getKeywordAt all use the same 62-unit row spacing.
 */
package com.prirevo.gamepad.gamedetail;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;

public final class KeywordSearchPanel extends Group implements d {
    ArrayList keywords;
    private int panelWidth;
    private int panelHeight;
    private int scrollOffset;
    private NinePatchDrawable background;
    private TextLabel[] labels;

    public KeywordSearchPanel() {
        panelWidth = 665;
        panelHeight = 80;
        scrollOffset = 0;
        background = new NinePatchDrawable(new NinePatch(new Texture(Gdx.files.internal("search_tip_bg.png")), 19, 19, 19, 19));
        setVisible(false);
        // The five labels are created once and reused; label i sits at y = -60 - 62i, so the third
        // one is at -184.
        labels = new TextLabel[5];
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = TextLabel.create("", 30, -16777216);
            labels[i].setPosition(20.0f, i * -62 - 60.0f);
            labels[i].setVisible(false);
            addActor(labels[i]);
        }
    }

    @Override
    public final void E() {
    }

    /**
     * Only moves the background draw position to 400 above getY(); the labels and the panel's
     * visibility stay as they are.
     */
    public final void hidePanel() {
        scrollOffset = 400;
    }

    public final String getKeywordAt(float localX, float localY) {
        if (!isVisible() || localX < 0 || localX > panelWidth || keywords == null) {
            return null;
        }

        // Rows are 62 units apart, the first one 60 units below the top
        float firstItemY = -60 + 30;
        // A localY of -60 gives -30 / -62 = 0.48, which is row 0, and -122 gives 1.48, which is
        // row 1. The cast truncates towards zero, so values a little above -30 also land on row 0.
        int itemIndex = (int) ((localY - firstItemY) / -62);
        int kwCount = keywords.size();
        // Rows beyond the fifth or beyond the end of the list are rejected, which matches the
        // labels that showKeywords can show.
        if (itemIndex < 0 || itemIndex >= (kwCount <= 5 ? kwCount : 5)) {
            return null;
        }
        return (String) keywords.get(itemIndex);
    }

    public final void showKeywords(ArrayList keywords) {
        for (int i = 0; i < labels.length; ++i) {
            labels[i].setVisible(false);
        }
        int count = keywords.size();
        if (count > 5) {
            count = 5;
        }

        for (int i = 0; i < count; ++i) {
            labels[i].setText((String) keywords.get(i));
            labels[i].setVisible(true);
        }
        // Three keywords give 3 * 62 + 20 = 206; the background spans 206 upward from -206 plus
        // getY(), so it ends at getY().
        panelHeight = count * 62 + 20;
        scrollOffset = -panelHeight;
        setVisible(true);
    }

    public final void search(String keyword) {
        setVisible(false);
        // The 5 sent with "num" equals the number of label rows.
        Request request = RequestFactory.createRequest(7);
        request.a("q", keyword);
        request.a("num", 5);
        GamePadAppCore.getInstance().getDataStore().a(request, this);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // scrollOffset shifts only the background, not the labels that super.draw renders.
        background.draw(batch, getX(), scrollOffset + getY(), panelWidth, panelHeight);
        super.draw(batch, parentAlpha);
    }

    @Override
    public final void a(Bundle data) {
        Gdx.app.postRunnable(new KeywordsUpdater(this, data));
    }
}
