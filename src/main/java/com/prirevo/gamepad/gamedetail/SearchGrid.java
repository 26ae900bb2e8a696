/*
 * Lays keyword labels out row by row from the origin downward and answers hit tests by scanning
 * those labels in order.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot keywords of the search page, four to a row; a tap picks the keyword under it.
 */
public final class SearchGrid extends Group {
	private static final int COLUMNS = 4;
	private static final float CELL_WIDTH = 250.0f;
	private static final float CELL_HEIGHT = 70.0f;
	private final List<TextLabel> labels = new ArrayList<TextLabel>();

	public final void setTexts(List keywords) {
		// Children and the labels list are cleared together so findTextAt never sees labels that
		// were removed.
		clearChildren();
		labels.clear();
		for (int i = 0; i < keywords.size(); i++) {
			TextLabel label = TextLabel.create(String.valueOf(keywords.get(i)), 32, -1);
			// Example: keyword 5 goes to column 5 % 4 = 1 and row 5 / 4 = 1, so it sits at (250,
			// -70).
			label.setPosition((i % COLUMNS) * CELL_WIDTH, -(i / COLUMNS) * CELL_HEIGHT);
			labels.add(label);
			addActor(label);
		}
	}

	/** The keyword at the point (in this grid's coordinates), or null. */
	public final String findTextAt(float x, float y) {
		for (TextLabel label : labels) {
			// The first label in list order that reports a hit wins.
			if (label.hitTestMinWidth(x, y)) {
				return label.getText();
			}
		}
		return null;
	}
}
