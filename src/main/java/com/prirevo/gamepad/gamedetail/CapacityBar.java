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
		barX = 25;
		barWidth = 860;
		
		Texture normalTexture;
		normalTexture = new Texture(Gdx.files.internal("capacity_normal.png"));
		normalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		normalBar = new Image(normalTexture);
		normalBar.c(barWidth + 10, 80);
		normalBar.a(barX, ScreenScale.scaleDimension(20));
		normalBar.f(ScreenScale.getScaleFactor());
		normalBar.a(true);
		
		Texture fillTexture;
		fillTexture = new Texture(Gdx.files.internal("capacity_pb.png"));
		fillTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		fillBar = new Image(fillTexture);
		fillBar.c(barWidth, 76);
		fillBar.a(barX + 2, ScreenScale.scaleDimension(22));
		fillBar.f(ScreenScale.getScaleFactor());
		fillBar.a(false);
		
		Texture selectTexture = new Texture(Gdx.files.internal("capacity_select.png"));
		selectTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		selectBox = new Image(selectTexture);
		selectBox.a(false);
		
		Texture focusTexture;
		focusTexture = new Texture(Gdx.files.internal("path_select_focus.png"));
		focusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		focusBorder = new Image(focusTexture);
		focusBorder.c(45, 30);
		// This places the border to the right of the bar: 25 + 860 + 35 = 920.
		focusBorder.a(barX + barWidth + 35, ScreenScale.scaleDimension(40));
		focusBorder.f(ScreenScale.getScaleFactor());
		focusBorder.a(false);
		
		// Computed in float, then truncated toward zero: 2.5 GB used of 8 GB gives 31.25, stored
		// as 31.
		int precent = (int) ((float)volume.getUsedBytes() / volume.getTotalBytes() * 100);
		fillBar.a(true);
		// The fill length is a share of barWidth. At 31%, 31 × 0.01 × 860 ≈ 266.6.
		fillBar.d((float)(precent * 0.01 * barWidth));
		
		c(normalBar);
		c(fillBar);
		c(selectBox);
		c(focusBorder);

		float labelY = ScreenScale.scaleDimension(40);
		
		TextLabel textLabel;
		
		// deviceIndex counts from zero, while the label counts from one.
		textLabel = TextLabel.create(String.format("存储空间%d", deviceIndex + 1), 30, 0xFFFFFFFF);
		textLabel.a(barX + 40, labelY);
		c(textLabel);

		textLabel = TextLabel.create(volume.getPath(), 30, 0xFFFFFFFF);
		textLabel.a(barX + 190, labelY);
		c(textLabel);
		
		textLabel = TextLabel.create(String.format("%s/%s",
			FormatUtil.formatSize(volume.getUsedBytes()),
			FormatUtil.formatSize(volume.getTotalBytes())
		), 30, 0xFFFFFFFF);
		// Right-aligns the size text to end 15 before the bar's end. A 200-wide text starts at 25
		// + 860 − 15 − 200 = 670.
		textLabel.a(barX + barWidth - 15 - textLabel.getTextWidth(), labelY);
		c(textLabel);
	}

	/**
	 * Accepts a fixed box offset from g_() and l(): 60 to 860 across and 50 to 100 up, whatever
	 * the label sizes are.
	 */
	public final boolean hitTest(float x, float y) {
		Logger.getInstance().logFormatted(
			"hit test x %f y %f  this.getWidth() %d  this.getX() %f this.getY() %f",
			x, y, barWidth, g_(), l()
		);
		
		return (x >= g_()+60 && x <= g_()+barWidth &&
			    y >= l()+50 && y <= l()+100);
	}

	/**
	 * normalBar is hidden while the select box shows, and deselect() restores it.
	 */
	public final void select() {
		selectBox.a(true);
		selectBox.c(barWidth + 40, 110);
		selectBox.a(barX - 15, ScreenScale.scaleDimension(5));
		selectBox.f(ScreenScale.getScaleFactor());
		normalBar.a(false);
	}
	
	public final void deselect() {
		selectBox.a(false);
		normalBar.a(true);
	}
	
	public final void hideFocus() {
		focusBorder.a(false);
	}
	
	public final void showFocus() {
		focusBorder.a(true);
	}
}
