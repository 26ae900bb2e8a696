/*
 * Shows a single HintPanel built from the given string, sized 898 by 548 and inset one unit inside
 * a 900 by 550 panel; getPanelWidth repeats that 900.
 */
package com.prirevo.gamepad.gamedetail;

import com.prirevo.gamepad.layout.ScreenScale;

public final class SimpleDialogPanel extends BasePanel {

    private HintPanel hintPanel;

    public SimpleDialogPanel(String str) {
        this.hintPanel = new HintPanel(str);
        addActor(this.hintPanel);
        this.hintPanel.setScale(ScreenScale.getScaleFactor());
        this.hintPanel.setSize(898.0f, 548.0f);
        this.hintPanel.setPosition(1.0f, ScreenScale.scaleDimension(1.0f));
        setSize(900.0f, 550.0f);
    }

    @Override
    public final float getPanelWidth() {
        return 900.0f;
    }
}
