/*
 * Edits one button on screen and serialises it as percentages of the usable screen. In
 * ROULETTE_LEFT and ROULETTE_RIGHT modes much is handed to a companion ButtonImageController:
 * drawing is skipped, and centre, layout params, visibility and position formatting come from the
 * controller, while clicks and the config listener are forwarded to it in every mode. Gestures are
 * kept as a cloned Gesture, written out by gestureToString and read back by parseGesture. The
 * reported size is baseSize unless overrideSize is non-zero; setMode and hiding the view clear the
 * override. Only the four-argument constructor creates the controller, which the roulette methods
 * need.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;

import java.util.ArrayList;

public final class ButtonImageView extends ApertureTypeView {
	/**
	 * Single-point strokes collected by parseGesture or copied in by setPoints; pointCount counts
	 * every parsed point and is not changed by setPoints.
	 */
	private ArrayList points;
	/**
	 * scaledX and scaledY hold the last percentages written by formatPosition or
	 * formatPositionWithSize, and bitFlags the last flag value.
	 */
	private int pointCount, scaledX, scaledY, bitFlags, baseSize,
			overrideSize;
	private double centerX, centerY;
	private Gesture gesture;

	private ButtonImageMode mode;
	private ButtonImageController roulette;
	/**
	 * Cleared whenever this view is hidden.
	 */
	private View linkedView;

	public ButtonImageView(Context ctx, String tag) {
		super(ctx, tag, ApertureType.NONE);
		this.mode = ButtonImageMode.NONE;
		this.points = new ArrayList();
		this.pointCount = 0;
		this.baseSize = 0;
		this.overrideSize = 0;
		scalable = false;
	}

	public ButtonImageView(Context ctx, FrameLayout parent, String tag,
			int defaultSize) {
		this(ctx, tag);
		this.baseSize = defaultSize;
		this.roulette = new ButtonImageController(ctx, parent, tag);
		this.roulette.setTag(this);
	}

	public String formatPosition() {
		String localObject = null;
		if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
				|| (this.mode == ButtonImageMode.ROULETTE_RIGHT)) {
			Logger.getInstance().error(" mRouttleView.formatValue() ###########");
			// Roulette modes report the controller's own positions instead of this view's centre.
			localObject = this.roulette.formatPositions();
		} else {
			// centre of the view as a percentage of the usable screen
			int i = DeviceInfo.getUsableWidth();
			int j = DeviceInfo.getUsableHeight();
			double d1 = new Double(getWidth()) / 2.0D;
			double d2 = new Double(getHeight()) / 2.0D;
			this.centerX = (d1 + new Double(getLeft()));
			this.centerY = (d2 + new Double(getTop()));
			double d4 = this.centerX / new Double(i);
			double d5 = this.centerY / new Double(j);
			// For a 1920-wide usable screen and a 120-wide view at left 900, centerX is 960 and
			// scaledX is 50.
			this.scaledX = ((int) Math.round(100.0D * d4));
			this.scaledY = ((int) Math.round(100.0D * d5));
			this.bitFlags = 0;
			// LEFT adds a third field of 0 and RIGHT one of 128, giving for example "50,40,128";
			// other modes write only two fields.
			if (this.mode == ButtonImageMode.LEFT)
				localObject = String.format("%d,%d,%d", new Object[] {
						Integer.valueOf(this.scaledX),
						Integer.valueOf(this.scaledY),
						Integer.valueOf(this.bitFlags) });
			else if (this.mode == ButtonImageMode.RIGHT) {
				this.bitFlags = 128;
				localObject = String.format("%d,%d,%d", new Object[] {
						Integer.valueOf(this.scaledX),
						Integer.valueOf(this.scaledY),
						Integer.valueOf(this.bitFlags) });
			} else {
				localObject = String.format("%d,%d", new Object[] {
						Integer.valueOf(this.scaledX),
						Integer.valueOf(this.scaledY) });
			}
		}
		return localObject;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The controller handles roulette modes, so this view paints nothing then.
		if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
				|| (this.mode == ButtonImageMode.ROULETTE_RIGHT))
			return;

		super.onDraw(canvas);
	}

	public String gestureToString() {
		if (this.gesture == null) {
			return null;
		}

		// Each stroke's points array holds x,y pairs in pixels; they are truncated to int, scaled
		// to percentages and joined with ':' inside a stroke and ';' between strokes.
		ArrayList<GestureStroke> localArrayList = this.gesture.getStrokes();
		StringBuilder localStringBuilder = new StringBuilder();
		int i = DeviceInfo.getUsableWidth();
		int j = DeviceInfo.getUsableHeight();

		for (int k = 0; k < localArrayList.size(); k++) {
			GestureStroke localGestureStroke = localArrayList.get(k);
			float[] arrayOfFloat = localGestureStroke.points;

			for (int l = 0; l < arrayOfFloat.length; l += 2) {
				int m = (int) arrayOfFloat[l];
				int n = (int) arrayOfFloat[(l + 1)];
				double d1 = m / new Double(i);
				double d2 = n / new Double(j);

				int i1 = (int) Math.round(100.0D * d1);
				int i2 = (int) Math.round(100.0D * d2);

				// keep each percentage within 1..99
				if (i1 == 0)
					i1 = 1;
				if (i2 == 0)
					i2 = 1;
				if (i1 >= 100)
					i1 = 99;
				if (i2 >= 100)
					i2 = 99;
				localStringBuilder.append(String.format("%d,%d",
						new Object[] { Integer.valueOf(i1), Integer.valueOf(i2) }));
				// No separator follows the last pair of a stroke, and none follows the last
				// stroke.
				if (l + 2 != arrayOfFloat.length)
					localStringBuilder.append(":");
			}

			if (k != localArrayList.size() - 1)
				localStringBuilder.append(";");
		}

		return localStringBuilder.toString();
	}

	public Gesture getGesture() {
		return this.gesture;
	}

	public void setGesture(Gesture gesture) {
		if (gesture == null) {
			this.gesture = null;
			return;
		}
		// Keeps a clone rather than the caller's instance.
		this.gesture = ((Gesture) gesture.clone());
	}

	/**
	 * Inverse of gestureToString: each percentage is multiplied by width or height over 100, so
	 * "50,50:60,60;10,20" at 1000 by 500 yields strokes (500,250),(600,300) and (100,100). The
	 * result is returned, not stored; single-point strokes are also appended to points, and
	 * pointCount grows by every point, adding up across calls until clearPoints or resetGesture. A
	 * pair without a comma throws ArrayIndexOutOfBoundsException and a non-number throws
	 * NumberFormatException.
	 */
	public Gesture parseGesture(String gestureStr, int width, int height) {
		Gesture localGesture = new Gesture();
		
		String[] arrayOfString1 = gestureStr.split(";");
		int i = 0;
		
		 while (i < arrayOfString1.length) {
			 String[] arrayOfString2 = arrayOfString1[i].split(":");
			 ArrayList localArrayList = new ArrayList();
			
			 for (int j = 0; j < arrayOfString2.length; j++) {
				 float f1 = Float.valueOf(arrayOfString2[j].split(",")[0])
						 .floatValue() * width / 100.0F;
				 float f2 = Float.valueOf(arrayOfString2[j].split(",")[1])
						 .floatValue() * height / 100.0F;
				 if (arrayOfString2.length == 1)
					 this.points.add(new GesturePoint(f1, f2, 0L));
							  
				 localArrayList.add(new GesturePoint(f1, f2, 0L));
				 this.pointCount += 1;
			}
	
			 GestureStroke localGestureStroke = new GestureStroke(localArrayList);
			 localGesture.addStroke(localGestureStroke);
			 i++;
		 }
		  
		return localGesture;
	}

	public ArrayList getPoints() {
		return this.points;
	}

	/**
	 * A null list leaves points unchanged; otherwise its contents replace the current ones in this
	 * view's own list.
	 */
	public void setPoints(ArrayList paramArrayList) {
		if (paramArrayList != null) {
			this.points.clear();
			if (paramArrayList.size() > 0)
				this.points.addAll(paramArrayList);
		}
	}

	public void clearPoints() {
		this.points.clear();
		this.pointCount = 0;
	}

	public int getPointCount() {
		return this.pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public ButtonImageMode getMode() {
		return this.mode;
	}

	/**
	 * NONE and KEY draw no aperture, GESTRUE a gesture aperture, LEFT and RIGHT a dashed
	 * rectangle; roulette modes keep the current aperture type and pass the mode to the
	 * controller, which must exist. Every mode except NONE and KEY clears overrideSize.
	 */
	public void setMode(ButtonImageMode mode) {
		this.mode = mode;
		if ((this.mode == ButtonImageMode.NONE)
				|| (this.mode == ButtonImageMode.KEY)) {
			setType(ApertureType.NONE);
		} else if (this.mode == ButtonImageMode.GESTRUE) {
			setType(ApertureType.GESTURE);
			this.overrideSize = 0;
		} else if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
				|| (this.mode == ButtonImageMode.ROULETTE_RIGHT)) {
			this.roulette.setMode(mode);
			this.overrideSize = 0;
		} else {
			setType(ApertureType.RECT_DASH);
			this.overrideSize = 0;
		}
	}

	public void resetGesture() {
		this.points.clear();
		this.pointCount = 0;
		this.gesture = null;
	}

	public int getSize() {
		// Zero means no override, so a base size of 96 is reported until setOverrideSize gives a
		// non-zero value.
		if (this.overrideSize == 0)
			return this.baseSize;
		return this.overrideSize;
	}

	public void setOverrideSize(int size) {
		this.overrideSize = size;
	}

	public int getBaseSize() {
		return this.baseSize;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Hiding clears the override size and linked view and hides the roulette; any other
		// visibility value hides the roulette if it was showing, so this path never leaves both on
		// screen.
		if (visibility == View.INVISIBLE) {
			this.overrideSize = 0;
			this.linkedView = null;
			if (this.roulette != null)
				this.roulette.setVisibility(View.INVISIBLE);
		} else if ((this.roulette != null)
				&& (this.roulette.getVisibility() == View.VISIBLE))
			this.roulette.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same centre percentages as the non-roulette path of formatPosition, plus getSize as a third
	 * field, for example "50,40,96".
	 */
	public String formatPositionWithSize() {
		int i = DeviceInfo.getUsableWidth();
		int j = DeviceInfo.getUsableHeight();
		double d1 = new Double(getWidth()) / 2.0D;
		double d2 = new Double(getHeight()) / 2.0D;
		this.centerX = (d1 + new Double(getLeft()));
		this.centerY = (d2 + new Double(getTop()));
		double d4 = this.centerX / new Double(i);
		double d5 = this.centerY / new Double(j);
		this.scaledX = ((int) Math.round(100.0D * d4));
		this.scaledY = ((int) Math.round(100.0D * d5));
		return String.format("%d,%d,%d", new Object[] {
				Integer.valueOf(this.scaledX), Integer.valueOf(this.scaledY),
				Integer.valueOf(getSize()) });
	}

	public View getLinkedView() {
		return this.linkedView;
	}

	public void setLinkedView(View view) {
		this.linkedView = view;
	}

	public void resetRoulette() {
		// Calls the superclass reset directly, skipping this class's resetPercent so the gesture
		// and points are kept, then sets the anchor direction to 0.
		super.resetPercent();
		this.roulette.setAnchorDirection(0);
	}

	@Override
	public void resetPercent() {
		super.resetPercent();
		resetGesture();
	}

	@Override
	public int getMaxWidth() {
		 int width = -1;
		 if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
			|| (this.mode == ButtonImageMode.ROULETTE_RIGHT))
			 width = (int) (0.64D * DeviceInfo.getUsableHeight());
		 else
			 width = super.getMaxWidth();
		 return width;
	 }

	public void resizeTo(int l, int t, int r, int b) {
		// super.setVisibility is used so that this class's override neither clears overrideSize
		// and linkedView nor hides the roulette being shown.
		super.setVisibility(View.INVISIBLE);
		this.roulette.setVisibility(View.VISIBLE);
		this.roulette.layoutAll(l, t, r, b);
	}

	public void setRouletteState(int state) {
		this.roulette.setAnchorDirection(state);
	}

	@Override
	public void setImages(Drawable on, Drawable off) {
		super.setImages(on, off);
		// The two-argument constructor (config thumbnails) builds no roulette.
		if (this.roulette != null)
			this.roulette.setImage(on);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		if (this.roulette != null)
			this.roulette.setOnClickListener(listener);
	}

	public void hideRoulette() {
		if (this.roulette != null)
			this.roulette.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getCenterX() {
		// getCenterX and getCenterY read the controller's handle in roulette modes without a null
		// check, so they need the controller.
		if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
				|| (this.mode == ButtonImageMode.ROULETTE_RIGHT))
			return this.roulette.getHandleX();

		return super.getCenterX();
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		if ((this.roulette != null)
				&& ((this.mode == ButtonImageMode.ROULETTE_LEFT) || (this.mode == ButtonImageMode.ROULETTE_RIGHT)))
			return this.roulette.getLayoutParams();

		return super.getLayoutParams();
	}

	@Override
	public int getCenterY() {
		if ((this.mode == ButtonImageMode.ROULETTE_LEFT)
				|| (this.mode == ButtonImageMode.ROULETTE_RIGHT))
			return this.roulette.getHandleY();

		return super.getCenterY();
	}

	@Override
	public void setListener(ConfigItemListener listener) {
		this.listener = listener;
		if (this.roulette != null)
			this.roulette.setListener(listener);
	}

	@Override
	public int getVisibility() {
		// In roulette modes the controller's visibility is reported, matching the view that
		// resizeTo, clampLayout and showRouletteCentered make visible.
		if ((this.roulette != null)
				&& ((this.mode == ButtonImageMode.ROULETTE_LEFT) || (this.mode == ButtonImageMode.ROULETTE_RIGHT)))
			return this.roulette.getVisibility();

		return super.getVisibility();
	}

	public void clampLayout(int l, int t, int r, int b) {
		super.setVisibility(View.INVISIBLE);
		this.roulette.setVisibility(View.VISIBLE);
		this.roulette.layoutAll(l, t, r, b);
	}

	public void showRouletteCentered(int l, int t, int r, int b) {
		super.setVisibility(View.INVISIBLE);
		this.roulette.setVisibility(View.VISIBLE);
		// Differs from resizeTo and clampLayout only in laying out with layoutAnchor instead of
		// layoutAll.
		this.roulette.layoutAnchor(l, t, r, b);
	}

	public enum ButtonImageMode {
		LEFT, RIGHT, GESTRUE, KEY, ROULETTE_LEFT, ROULETTE_RIGHT, NONE
	}
}
