/*
 * Builds one storage-volume row: a background bar, a fill bar whose width shows the used share of
 * the volume, a selection frame, a focus marker and three text labels (a one-based number, the
 * volume path, and used/total sizes). All geometry and text are fixed once in the constructor from
 * the volume's byte counts; nothing here refreshes them later. select and deselect swap the
 * selection frame for the background bar while the fill stays drawn. showFocus and hideFocus
 * toggle the marker on its own, and hitTest checks a fixed rectangle relative to the group's
 * position.
 */
package com.prirevo.gamepad.gamedetail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.storage.StorageVolume;
import com.prirevo.gamepad.layout.ScreenScale;
import com.prirevo.gamepad.service.util.FormatUtil;
import com.prirevo.gamepad.service.util.Logger;

public final class CapacityBar extends Group {
	private final int barX;
	private final int barWidth;
	
	private Image normalBar;
	private Image fillBar;
	private Image selectBox;
	private Image focusBorder;
	
	public CapacityBar(int deviceIndex, StorageVolume volume) {
		// barX and barWidth anchor every child's x, so changing them moves the bars, the marker
		// and the labels together. Only y offsets go through scaleDimension; x offsets are raw.
		barX = 25;
		barWidth = 860;
		
		Texture normalTexture;
		normalTexture = new Texture(Gdx.files.internal("capacity_normal.png"));
		normalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		normalBar = new Image(normalTexture);
		// The background is 10 wider and 4 taller than the fill, and the fill sits 2 right and 2
		// up from it, so the fill is inset inside the frame.
		normalBar.setSize(barWidth + 10, 80);
		normalBar.setPosition(barX, ScreenScale.scaleDimension(20));
		normalBar.setScale(ScreenScale.getScaleFactor());
		normalBar.setVisible(true);
		
		Texture fillTexture;
		fillTexture = new Texture(Gdx.files.internal("capacity_pb.png"));
		fillTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fillBar = new Image(fillTexture);
		fillBar.setSize(barWidth, 76);
		fillBar.setPosition(barX + 2, ScreenScale.scaleDimension(22));
		fillBar.setScale(ScreenScale.getScaleFactor());
		fillBar.setVisible(false);
		
		Texture selectTexture = new Texture(Gdx.files.internal("capacity_select.png"));
		selectTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		selectBox = new Image(selectTexture);
		selectBox.setVisible(false);
		
		Texture focusTexture;
		focusTexture = new Texture(Gdx.files.internal("path_select_focus.png"));
		focusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		focusBorder = new Image(focusTexture);
		focusBorder.setSize(45, 30);
		// The marker sits 35 past the bar's right end, at x 920 with the current values.
		focusBorder.setPosition(barX + barWidth + 35, ScreenScale.scaleDimension(40));
		focusBorder.setScale(ScreenScale.getScaleFactor());
		focusBorder.setVisible(false);
		
		// The percentage is truncated to a whole number: 3 of 8 GB is 37.5, which becomes 37, so
		// the fill width is 0.37 × 860 = 318.2.
		int precent = (int) ((float)volume.getUsedBytes() / volume.getTotalBytes() * 100);
		fillBar.setVisible(true);
		fillBar.setWidth((float)(precent * 0.01 * barWidth));
		
		// The order of addActor sets the draw order: the fill paints over the background, then the
		// frame and the marker, and the labels are added last so they are on top.
		addActor(normalBar);
		addActor(fillBar);
		addActor(selectBox);
		addActor(focusBorder);

		float labelY = ScreenScale.scaleDimension(40);
		
		TextLabel textLabel;
		
		// deviceIndex counts from zero, so the first volume is shown as 1.
		textLabel = TextLabel.create(String.format("存储空间%d", deviceIndex + 1), 30, 0xFFFFFFFF);
		textLabel.setPosition(barX + 40, labelY);
		addActor(textLabel);

		textLabel = TextLabel.create(volume.getPath(), 30, 0xFFFFFFFF);
		textLabel.setPosition(barX + 190, labelY);
		addActor(textLabel);
		
		textLabel = TextLabel.create(String.format("%s/%s",
			FormatUtil.formatSize(volume.getUsedBytes()),
			FormatUtil.formatSize(volume.getTotalBytes())
		), 30, 0xFFFFFFFF);
		// Right-aligns the size text so that it ends at barX + barWidth − 15, which is 870.
		textLabel.setPosition(barX + barWidth - 15 - textLabel.getTextWidth(), labelY);
		addActor(textLabel);
	}

	/**
	 * Accepts a fixed box offset from getX() and getY(): 60 to 860 across and 50 to 100 up, whatever
	 * the label sizes are.
	 */
	public final boolean hitTest(float x, float y) {
		Logger.getInstance().logFormatted(
			"hit test x %f y %f  this.getWidth() %d  this.getX() %f this.getY() %f",
			x, y, barWidth, getX(), getY()
		);
		
		return (x >= getX()+60 && x <= getX()+barWidth &&
			    y >= getY()+50 && y <= getY()+100);
	}

	public final void select() {
		selectBox.setVisible(true);
		// The frame is sized on every select: it is 40 wider than the bar and starts 15 left of
		// it. The background is hidden so the frame takes its place.
		selectBox.setSize(barWidth + 40, 110);
		selectBox.setPosition(barX - 15, ScreenScale.scaleDimension(5));
		selectBox.setScale(ScreenScale.getScaleFactor());
		normalBar.setVisible(false);
	}
	
	public final void deselect() {
		selectBox.setVisible(false);
		normalBar.setVisible(true);
	}
	
	public final void hideFocus() {
		focusBorder.setVisible(false);
	}
	
	public final void showFocus() {
		focusBorder.setVisible(true);
	}
}
