/*
 * Joystick marker in the settings editor that reports its centre as percentages of the usable
 * screen, with its aperture type deciding both its joystick kind and the third serialised field.
 * It starts as a circle with no d-pad direction; a CIRCLE type counts as SWING and any other type
 * as SLIDE.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;

import com.prirevo.gamepad.service.configmanager.KeyConfigItem.DpadDirection;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class JoystickImageView extends ApertureTypeView {
	private double centerX, centerY;
	private int opacity, scaledX, scaledY;
	private DpadDirection direction;

	public JoystickImageView(Context paramContext, String paramString) {
		super(paramContext, paramString, ApertureType.CIRCLE);
		this.direction = DpadDirection.NONE;
	}

	public String formatPosition() {
		int width = DeviceInfo.getUsableWidth();
		int height = DeviceInfo.getUsableHeight();

		// The centre in pixels is left plus half the width, then divided by the usable size and
		// rounded: a 200-wide view at left 860 on a 1920 screen gives 960 and 50.
		double halfWidth = new Double(getWidth()) / 2.0D;
		double halfHeight = new Double(getHeight()) / 2.0D;

		this.centerX = (halfWidth + new Double(getLeft()));
		this.centerY = (halfHeight + new Double(getTop()));

		double coordX = this.centerX / new Double(width);
		double coordY = this.centerY / new Double(height);

		int percentX = (int) Math.round(100.0D * coordX);
		int percentY = (int) Math.round(100.0D * coordY);

		this.scaledX = percentX;
		this.scaledY = percentY;

		String str;
		// Non-dashed types append getPercent(); RECT_DASH always appends 255 and stores it in
		// opacity, for example "50,40,255".
		if (this.type != ApertureType.RECT_DASH)
			str = String.format("%d,%d,%d", new Object[] { Integer.valueOf(percentX),
					Integer.valueOf(percentY), Integer.valueOf(getPercent()) });
		else {
			this.opacity = 255;
			str = String.format("%d,%d,%d", new Object[] { Integer.valueOf(percentX),
					Integer.valueOf(percentY), Integer.valueOf(this.opacity) });
		}
		return str;
	}

	public DpadDirection getDirection() {
		return this.direction;
	}

	public void setDirection(DpadDirection value) {
		this.direction = value;
	}

	public JoystickType getJoystickType() {
		return (this.type == ApertureType.CIRCLE) ? JoystickType.SWING : JoystickType.SLIDE;
	}

	public enum JoystickType {
		SWING, SLIDE
	}
}
