/*
 * A circular on-screen handle draws a white ring inside its bounds. One finger drags it, and a
 * two-finger pinch grows or shrinks it. Touch events set touchMode, which decides whether
 * ACTION_MOVE drags or resizes. Each accepted resize step is checked against the usable screen
 * size and the configured minimums, passed to clampLayout, turned into a size percentage, and
 * reported through the controller's notifyChanged. layout keeps the radius and the FrameLayout
 * margins in step with the bounds, and toConfigString encodes the centre and the percentage as
 * "x,y,w".
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class CircleTouchView extends BaseHandleView {
	private int minWidth = 0;
	private int minHeight = 0;
	
	private float lastDistance;
	private float currentDistance;
	private float distanceDelta;
	/**
	 * The fraction of the current width and height added to or removed from each edge per resize
	 * step.
	 */
	private float scaleRatio = 0.04f;

	private int radius = 100;
	protected int strokeWidth = DeviceInfo.dipToPx(5);
	protected Paint paint = new Paint();
	private int percent = 0;
	protected boolean scalable = false;
	final ButtonImageController listener;
	// 0 = none, 1 = drag, 2 = resize
	private int touchMode = 1;

	public CircleTouchView(final ButtonImageController listener, final Context context) {
		super(listener, context);
		this.listener = listener;
		this.paint.setColor(Color.WHITE);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(strokeWidth);
		this.paint.setAntiAlias(true);
		
		this.scalable = true;
		minWidth = ConfigPrefs.getInstance(getContext()).getMinWidth();
		minHeight = ConfigPrefs.getInstance(getContext()).getMinHeight();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, this.paint);
	}

	private void computePercent(final int maxRadiusPixel) {
		// The percent is the radius over the maximum, scaled to 100 and rounded; for example, a
		// radius of 150 against 1000 gives 15.
		percent = (int) Math.round((float) radius / new Double(maxRadiusPixel) * 100);
	}

	public final void setPercent(final int percent) {
		this.percent = percent;
	}

	@Override
	public final void layout(int l, int t, int r, int b) {
		// The ring is inset by the stroke width, so a 220 px wide view with a 15 px stroke gets a
		// radius of 95.
		radius = (r - l) / 2 - strokeWidth;
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
		if (layoutParams != null) {
			// The right and bottom margins hold the right and bottom coordinates rather than the
			// distances to the parent's edges, so width and height come out as r - l and b - t.
			layoutParams.leftMargin = l;
			layoutParams.topMargin = t;
			layoutParams.bottomMargin = b;
			layoutParams.rightMargin = r;
			layoutParams.width = layoutParams.rightMargin - layoutParams.leftMargin;
			layoutParams.height = layoutParams.bottomMargin - layoutParams.topMargin;
			this.setLayoutParams(layoutParams);
		}
		super.layout(l, t, r, b);
	}

	@Override
	protected final int getHandleType() {
		return 0;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			
			downRawX = event.getRawX();
			downRawY = event.getRawY();

			touchOffsetX = lastRawX - getLeft();
			touchOffsetY = lastRawY - getTop();
			
			downTime = event.getEventTime();
			
			if (scalable && event.getPointerCount() == 2) {
				lastDistance = getPointerSpacing(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (scalable) {
				float distance = getPointerSpacing(event);
				// Resize mode starts only when the two fingers are more than 10 dp apart.
				if (distance > DeviceInfo.dipToPx(10)) {
					touchMode = 2;
					lastDistance = distance;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the resize, and dragging does not resume until a new
			// ACTION_DOWN.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			
			float upRawX = event.getRawX();
			float upRawY = event.getRawY();
			
			double distance = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX) + Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
			long upTimeDelta = event.getEventTime() - downTime;
			// Counts as a tap only if the finger moved less than 5 dp and was down for less than
			// 300 ms.
			if (distance < DeviceInfo.dipToPx(5) && upTimeDelta < 300) {
				performClick();
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				handleDrag(event);
			} else if (touchMode == 2 && scalable) {
				float curDistance = this.getPointerSpacing(event);
				if (curDistance > DeviceInfo.dipToPx(10)) {
					currentDistance = curDistance;
					distanceDelta = currentDistance - lastDistance;
					// lastDistance changes only after a step is applied, so small pinch movements
					// add up until they pass 5 dp.
					if (distanceDelta != 0 && Math.abs(distanceDelta) > DeviceInfo.dipToPx(5)) {
						if (distanceDelta > 0) {
							// Each edge moves by 4% of the current size, so a 200 px width grows
							// by 8 px per side to 216.
							int newLeft = getLeft() - (int)(getWidth() * scaleRatio);
							int newTop = getTop() - (int)(getHeight() * scaleRatio);
							int newRight = getRight() + (int)(getWidth() * scaleRatio);
							int newBottom = getBottom() + (int)(getHeight() * scaleRatio);
							
							tryResize(newLeft, newTop, newRight, newBottom);
						} else {
							int newLeft = getLeft() + (int)(getWidth() * scaleRatio);
							int newTop = getTop() + (int)(getHeight() * scaleRatio);
							int newRight = getRight() - (int)(getWidth() * scaleRatio);
							int newBottom = getBottom() - (int)(getHeight() * scaleRatio);
							tryResize(newLeft, newTop, newRight, newBottom);
						}	
						this.invalidate();
						this.lastDistance = currentDistance;
					}					
				}
			}
			break;
		}
		return true;
	}
	
	private void tryResize(int newLeft, int newTop, int newRight, int newBottom) {
		int curWidth = newRight - newLeft; 
		int curHeight = newBottom - newTop;
		
		int maxWidth = DeviceInfo.getUsableWidth();
		int maxHeight = DeviceInfo.getUsableHeight();
		
		if (curWidth <= maxWidth && curHeight <= maxHeight) {
			if (curWidth >= minWidth && curHeight >= minHeight) {
				// Rejects a size whose half-width exceeds 64% of the usable height; for a height
				// of 1000, a width of 1300 gives 650 > 640 and is rejected.
				if (((int)(curWidth/2f) > maxHeight*0.64)) {
					return;
				}
				
				clampLayout(newLeft, newTop, newRight, newBottom);
				// The radius is measured against the usable height, not the width.
				computePercent(maxHeight);
				listener.notifyChanged();
			}
		}
	}
	
	public final String toConfigString() {
		int maxWidth = DeviceInfo.getUsableWidth();
		int maxHeight = DeviceInfo.getUsableHeight();
		
		// The centre is a fraction of the usable area, then rounded to a whole percent.
		double centerX = (new Double(this.getWidth()) / 2 + new Double(this.getLeft())) / new Double(maxWidth);
		double centerY = (new Double(this.getHeight()) / 2 + new Double(this.getTop())) / new Double(maxHeight);

	    int x = (int) Math.round(centerX * 100);
	    int y = (int) Math.round(centerY * 100);

	    // A zero percent means no resize or setPercent has set it yet, so it is computed from the
	    // current radius.
	    if (percent == 0) {
	    	computePercent(DeviceInfo.getUsableHeight());
	    }
	    
	    int scaled = percent;
	    // Percentages 0 to 63 map to 64 to 127, and anything above 63 is capped at 127; for
	    // example, 20 becomes 84.
	    if (scaled > 63) scaled = 127;
	    else scaled = scaled + 64;
	    
	    // 128 is added unless the mode is ROULETTE_LEFT, so 84 becomes 212 for every other mode.
	    int w = scaled + ((listener.mode == ButtonImageView.ButtonImageMode.ROULETTE_LEFT) ? 0 : 128);
		return String.format("%d,%d,%d", x, y, w);
	}

	/**
	 * Only the paint changes; strokeWidth, which layout uses to inset the radius, keeps its value.
	 */
	public final void setPaintStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}
}
