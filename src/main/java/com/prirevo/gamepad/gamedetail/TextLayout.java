/*
 * Holds the lines made by wrapText and their shared line height; totalHeight is the line count
 * times that height, fixed when the layout is built.
 */
package com.prirevo.gamepad.gamedetail;

final class TextLayout {
	String[] lines;
	
	int lineHeight;
	
	int totalHeight;
	
	TextLayout(int lineHeight, String[] lines) {
		this.lineHeight = lineHeight;
		this.totalHeight = lines.length * lineHeight;
		this.lines = lines;
	}
}
