/*
 * Shows a bitmap scaled to a base size with an outline drawn around it, chosen by ApertureType as
 * a circle, plain or dashed square, or an extra gesture icon. One finger drags the view, kept at
 * least half on screen by clampLayout, and two fingers resize it in 4% steps when the type is
 * scalable. The overridden layout keeps the FrameLayout margins and the outline radius in step
 * with every move. Moves and resizes are reported to a ConfigItemListener through onSelect and
 * onUpdate. The size is also kept as a percent, the radius relative to the usable height.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PathEffect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;

/**
 * 可缩放可拖动控件
 */
 public class ApertureTypeView extends View {
	private Bitmap image = null;
	private Bitmap gestureImage = null;
	/**
	 * Set in layout as half the view width minus strokeWidth; a 200 px view with a 10 px stroke
	 * gets 90. Used both for drawing and for the percent.
	 */
	private float radius = 0.0f;

	// 百分比
	private int percent = 0;
	
	// 当前事件的MODE
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/**
	 * DRAG on first press, ZOOM once a second finger lands far enough away, NONE after any finger
	 * lifts, so the remaining finger cannot drag until a new press.
	 */
	private int touchMode = MODE_NONE;
	
	// 缩放方向
	private static final int ZOOM_IN = 3;
	private static final int ZOOM_OUT = 4;
	
	private float pinchDelta; // 捏距离的变化量
	private float startPinchDistance; // 开始的捏距离
	private float currentPinchDistance; // 当前的捏距离
	/**
	 * Each zoom step grows or shrinks every side by this fraction of the current size: a 200 px
	 * width changes by 8 px per side, to 216 or 184.
	 */
	private float zoomStep = .04f; // 缩放比例
	
	protected boolean scalable = true; // 可缩放
	
	// 显示的图片
	private Matrix matrix;
	/**
	 * Maps the bitmap's own pixels onto drawWidth by drawHeight; recomputed whenever the image or
	 * base size changes.
	 */
	private float imageScaleX = 1f;
	private float imageScaleY = 1f;
	/**
	 * Base size read from ConfigPrefs; drawWidth is what onDraw currently uses, either base or
	 * target.
	 */
	protected float baseWidth;
	protected float baseHeight;
	protected float drawWidth;
	protected float drawHeight;
	/**
	 * 1.2 times the base size, used only by showSelected.
	 */
	protected float targetWidth;
	protected float targetHeight;
	
	/**
	 * Lower bound for pinch resizing; center also uses minWidth as the side of its square.
	 */
	protected int minWidth = 0;
	protected int minHeight = 0;
	protected ApertureType type = ApertureType.NONE;
	
	protected float strokeWidth = 0.0f;
	protected float dashStrokeWidth = 0.0f;
	protected float smallDashStrokeWidth = 0.0f;
	private String label;
	private Paint paint;
	protected ConfigItemListener listener;
	
	private float gestureWidth;
	private float gestureHeight;
	private float gestureScaleX = 1.0f;
	private float gestureScaleY = 1.0f;
	
	/**
	 * Finger position inside the view at press time, keeping the grip point during a drag.
	 */
	private int offsetX;
	private int offsetY;
	private int downRawX;
	private int downRawY;
	/**
	 * Raw press position, unchanged during the gesture, used for the click test and the select
	 * threshold.
	 */
	private float downX;
	private float downY;
	private long downTime;
	
	protected PathEffect dashEffect;
	/**
	 * Dash and gap lengths in pixels for the two dashed outline types.
	 */
	private final float dashOn = DeviceInfo.dipToPxExact(8.4f);
	private final float dashOff = DeviceInfo.dipToPxExact(4.6f);
	private final float smallDashOn = DeviceInfo.dipToPxExact(4f);
	private final float smallDashOff = DeviceInfo.dipToPxExact(2f);
	
	protected boolean selectedState = false;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param label 标签
	 * @param type 范围类型
	 */
	public ApertureTypeView(Context context, String label, ApertureType type) {
		super(context);
		this.label = label;
		this.type = type;
		
		// 初始化
		strokeWidth = DeviceInfo.dipToPx(5.0f);
		dashStrokeWidth = DeviceInfo.dipToPxExact(3.5f);
		smallDashStrokeWidth = DeviceInfo.dipToPxExact(1.0f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);

		// Sizes come from shared preferences, so every view built with the same context starts at
		// the same base size until setSize is called.
		minWidth = ConfigPrefs.getInstance(getContext()).getMinWidth();
		minHeight = ConfigPrefs.getInstance(getContext()).getMinHeight();
		baseHeight = ConfigPrefs.getInstance(getContext()).getImageHeight();
		baseWidth = ConfigPrefs.getInstance(getContext()).getImageWidth();
		drawWidth = baseWidth;
		drawHeight = baseHeight;
		targetWidth = (float) (1.2 * baseWidth);
		targetHeight = (float) (1.2 * baseHeight);
		gestureWidth = ConfigPrefs.getInstance(getContext()).getGestureWidth();
		gestureHeight = ConfigPrefs.getInstance(getContext()).getGestureHeight();
		matrix = new Matrix();
	}
	
	/**
	 * 设置笔画宽度
	 * @param width 笔画宽度
	 */
	public final void setStrokeWidth(int width) {
		strokeWidth = width;
		paint.setStrokeWidth(strokeWidth); // 设置笔画的宽度
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// 抗锯齿
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// The image and outline are centred in the view, not at its top-left corner.
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float left = centerX - (drawWidth / 2f);
		float top = centerY - (drawHeight / 2f);
		
		// setScale resets the matrix, so leftovers from the gesture draw of the previous frame do
		// not carry over.
		matrix.setScale(imageScaleX, imageScaleY);
		matrix.postTranslate(left, top);
		// image must be set by showSelected, setImage or setImages before the first draw. The
		// matrix scales the bitmap to drawWidth x drawHeight and centres it. In a 200 px view,
		// drawWidth 120 gives left 40.
		canvas.drawBitmap(image, matrix, null);
		
		// Stroke width and path effect are reset each frame because the dashed branches change
		// them on the shared paint.
		paint.setStrokeWidth(strokeWidth); // 设置笔画的宽度
		paint.setPathEffect(null);
		final float DIV2 = 2f;
		if (type == ApertureType.CIRCLE) {
			canvas.drawCircle(centerX, centerY, radius, paint); // 画一个圆形
		} else if (type == ApertureType.RECT) { // 画一个矩形
			// Insetting by half the stroke keeps the line inside the view. With width 200 and
			// stroke 10, radius is 90 and the right edge is 180 + 15 = 195, half a stroke from
			// 200.
			final float oddDiff = strokeWidth / DIV2;
			canvas.drawRect(oddDiff, oddDiff, radius * DIV2 + (strokeWidth * 3 / DIV2), radius * DIV2 + (strokeWidth * 3 / DIV2), paint);
		} else if (type == ApertureType.RECT_DASH) { // 画一个虚线矩形
			paint.setStrokeWidth(dashStrokeWidth); // 设置笔画的宽度
			// The dashed sizes still use a radius derived from strokeWidth, not from the dashed
			// stroke.
			final float diff = dashStrokeWidth / DIV2;
			paint.setPathEffect(dashEffect); // 虚线效果
			canvas.drawRect(diff, diff, radius * DIV2 + (dashStrokeWidth * 4 / DIV2), radius * 2 + (dashStrokeWidth * 4 / DIV2), paint);
		} else if (type == ApertureType.RECT_DASH_SMALL) { // 画一个小虚线矩形
			paint.setStrokeWidth(smallDashStrokeWidth); // 设置笔画的宽度
			final float diff = smallDashStrokeWidth / DIV2;
			paint.setPathEffect(dashEffect); // 虚线效果
			canvas.drawRect(diff, diff, radius * DIV2 + (smallDashStrokeWidth * 3), radius * DIV2 + (smallDashStrokeWidth * 3), paint);
		} else if (type == ApertureType.GESTURE && gestureImage != null) { // 手势情况
			// The matrix is reused for the gesture bitmap, scaled to gestureWidth by
			// gestureHeight.
			matrix.setScale(gestureScaleX, gestureScaleY);
			// Places the icon near the image's right edge and slightly above it: drawWidth 110
			// puts it 100 px right of the image's left edge.
			final float x = (float) (left + drawWidth / 1.1);
			final float y = top - (baseHeight / 12f);
			matrix.postTranslate(x, y);
			canvas.drawBitmap(gestureImage, matrix, null);
		}
	}
	
	/**
	 * The label is passed with the coordinates so the listener can tell which control moved.
	 */
	private void notifyListener(int x, int y) {
		if (listener != null) {
			listener.onUpdate(this, label, x, y);
		}
	}
	
	// 用两个触点的x轴和y轴的距离计算连续捏距离
	private static float pinchDistance(MotionEvent event) {
		// Needs at least two pointers in the event; the distance is in view coordinates.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * 根据设备分辨率重新调整大小
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 */
	private void resizeTo(int left, int top, int right, int bottom) {
		// The requested size must fit the usable screen, stay at or above the minimum, and have
		// half its width no larger than getMaxWidth; a request that fails any test is dropped with
		// no layout change and no callback.
		int newWidth = right - left;
		int newHeight = bottom - top;

		int maxWidth = DeviceInfo.getUsableWidth();
		int maxHeight = DeviceInfo.getUsableHeight();

		if (newWidth <= maxWidth && newHeight <= maxHeight && newWidth >= minWidth && newHeight >= minHeight
				&& (int) (newWidth / 2.0f) <= getMaxWidth()) {
			
			// Only accepted sizes reach the layout, the percent recompute and onSelect.
			clampLayout(left, top, right, bottom);
			computePercent(maxHeight);
			
			if (listener != null) {
				listener.onSelect(this);
			}
		}
	}
	
	/**
	 * 返回最大值
	 * @return int 最大值
	 */
	public int getMaxWidth() {
		// Public and not final, so a subclass can narrow the half-width limit used by resizeTo.
		return DeviceInfo.getUsableWidth();
	}

	/**
	 * 按百分比来重设范围大小
	 * @param scale 缩放比例
	 * @param direction 方向
	 */
	private void scaleBy(float scale, int direction) {
		// Both directions move all four edges by the same int-truncated amount, so the view keeps
		// its centre.
		if (direction == ZOOM_IN) {
			resizeTo(getLeft() - (int) (getWidth() * scale), getTop() - (int) (getHeight() * scale),
					getRight() + (int) (getWidth() * scale), getBottom() + (int) (getHeight() * scale));
		} else if (direction == ZOOM_OUT) {
			resizeTo(getLeft() + (int) (getWidth() * scale), getTop() + (int) (getHeight() * scale),
					getRight() - (int) (getWidth() * scale), getBottom() - (int) (getHeight() * scale));
		}
	}
	
	/**
	 * 获取型范围
	 * @return 范围类型
	 */
	public final ApertureType getType() {
		return type;
	}

	/**
	 * 设置型范围
	 * @param type 范围类型
	 */
	public final void setType(ApertureType type) {
		this.type = type;
		// Dashed types turn pinch resizing off.
		if (this.type == ApertureType.RECT_DASH) {
			scalable = false;
			if (dashEffect == null) {
				// The dash effect is built on the first dashed type only and kept afterwards, so a
				// later dashed type reuses that pattern.
				this.dashEffect = new DashPathEffect(new float[] { dashOn, dashOff }, 1);
			}
		} else if (this.type == ApertureType.RECT_DASH_SMALL) {
			scalable = false;
			if (dashEffect == null) {
				this.dashEffect = new DashPathEffect(new float[] { smallDashOn, smallDashOff }, 1);
			}
		} else {
			scalable = true;
		}
	}
	
	/**
	 * 加载默认图片: the circle at 1.2 times the base size marks the selected question button.
	 */
	public final void showSelected() {
		// The resource must be a BitmapDrawable; the image is scaled to the target size, so a base
		// of 100 px is drawn at 120 px.
		image = ((BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.DRAWABLE_CIRLCE))
				.getBitmap();
		imageScaleX = targetWidth / image.getWidth();
		imageScaleY = targetHeight / image.getHeight();
		drawWidth = targetWidth;
		drawHeight = targetHeight;
	}

	/**
	 * 设置图片
	 * @param drawable 图片
	 */
	public final void setImage(Drawable drawable) {
		// A null drawable leaves the current image and sizes unchanged.
		if (drawable != null) {
			image = ((BitmapDrawable) drawable).getBitmap();
			imageScaleX = baseWidth / image.getWidth();
			imageScaleY = baseHeight / image.getHeight();
			drawWidth = baseWidth;
			drawHeight = baseHeight;
		}
	}

	/**
	 * 设置图片组合
	 * @param drawable 图片
	 * @param gestureDrawable 手势图片
	 */
	public void setImages(Drawable drawable, Drawable gestureDrawable) {
		if (drawable != null) {
			image = ((BitmapDrawable) drawable).getBitmap();
			imageScaleX = baseWidth / image.getWidth();
			imageScaleY = baseHeight / image.getHeight();
			// The gesture bitmap is updated only when one is given, and only when the main
			// drawable is not null.
			if (gestureDrawable != null) {
				gestureImage = ((BitmapDrawable) gestureDrawable).getBitmap();
				gestureScaleX = gestureWidth / gestureImage.getWidth();
				gestureScaleY = gestureHeight / gestureImage.getHeight();
			}
			drawWidth = baseWidth;
			drawHeight = baseHeight;
		}
	}
	
	/**
	 * 设置监听器
	 * @param listener 接口
	 */
	public void setListener(ConfigItemListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 重设布局
	 */
	@Override
	public void layout(int l, int t, int r, int b) {
		// Integer division of the width comes before subtracting the stroke, so odd widths lose
		// half a pixel.
		radius = (r - l) / 2 - strokeWidth;
		FrameLayout.LayoutParams flp;
		flp = (FrameLayout.LayoutParams) this.getLayoutParams(); // 获得当前的布局控制器，修改它
		// Before the view is attached there are no layout params, so only the radius and the frame
		// are updated.
		if (flp != null) {
			flp.leftMargin = l;
			flp.topMargin = t;
			flp.bottomMargin = b;
			flp.rightMargin = r;
			// Width and height follow the new frame, so the FrameLayout reproduces this frame on
			// its next pass.
			flp.width = flp.rightMargin - flp.leftMargin;
			flp.height = flp.bottomMargin - flp.topMargin;
			setLayoutParams(flp);
		}
		super.layout(l, t, r, b);
	}
	
	/**
	 * Same rule as in resizeTo's callers: up to half the view may extend past each screen edge. A
	 * 100 px view dragged to left -80 is put at -50 to 50.
	 */
	private void clampLayout(int l, int t, int r, int b) {
		// 判断是否溢出
		if (l < -getWidth() / 2) {
			l = -getWidth() / 2;
			r = getWidth() / 2;
		}
		if (r > DeviceInfo.getUsableWidth() + getWidth() / 2) {
			r = DeviceInfo.getUsableWidth() + getWidth() / 2;
			l = DeviceInfo.getUsableWidth() - getWidth() / 2;
		}
		if (t < -getHeight() / 2) {
			t = -getHeight() / 2;
			b = getHeight() / 2;
		}
		if (b > DeviceInfo.getUsableHeight() + getHeight() / 2) {
			b = DeviceInfo.getUsableHeight() + getHeight() / 2;
			t = DeviceInfo.getUsableHeight() - getHeight() / 2;
		}

		// Goes through the overridden layout, so margins and radius are updated as well.
		layout(l, t, r, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        MotionEvent motionEvent = event;
        int action = motionEvent.getAction();
        // Masking removes the pointer index, so secondary pointer presses arrive as
        // ACTION_POINTER_DOWN.
        action = action & MotionEvent.ACTION_MASK;

        switch (action) {
        case MotionEvent.ACTION_DOWN: //ACTION_DOWN为第一个点按下，ACTION_POINTER_DOWN为后继点按下
        	// Every new gesture starts as a drag; a second finger can switch it to zoom.
        	touchMode = MODE_DRAG;
        	downRawX = (int) motionEvent.getRawX();
            downRawY = (int) motionEvent.getRawY();
        	offsetX = downRawX - getLeft();
            
            downX = motionEvent.getRawX();
    		downY = motionEvent.getRawY();
    		offsetY = downRawY - getTop();
    		downTime = motionEvent.getEventTime();
    		
            if (scalable && event.getPointerCount() == 2) {
            	startPinchDistance = pinchDistance(event);
            }
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 多个点按下
			// 还是多点触摸
			if (scalable && pinchDistance(event) > 10.0f) {
				// The 10 px minimum here is in raw pixels, while the zoom step test uses dip.
				touchMode = MODE_ZOOM;
				startPinchDistance = pinchDistance(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers reports the event's raw position and ends zooming.
			touchMode = MODE_NONE;
    		notifyListener((int) event.getRawX(), (int) event.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			touchMode = MODE_NONE;
			
			float moveX = motionEvent.getRawX();
        	float moveY = motionEvent.getRawY();
        	
        	// 两点之间的距离
        	double distance = Math.sqrt(Math.abs(downX - moveX) * Math.abs(downX - moveX) 
        			+ Math.abs(downY - moveY) * Math.abs(downY - moveY));
        	long time = motionEvent.getEventTime() - downTime;
        	// A tap travels under 5 dip within 300 ms; a tap fires a click and skips the position
        	// report.
        	if (distance < DeviceInfo.dipToPx(5.0f) && time < 300) { // 若移动距离很小，触发点击事件
        		performClick();
        		break;
        	}
        	
        	int currentLeft = getLeft();
        	int currentTop = getTop();
        	
        	// 通知监听器抬起的位置
           	notifyListener((int) moveX, (int) moveY);
           	
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == MODE_DRAG) {
				// A jump of 200 dip or more between events is ignored as a glitch, but the stored
				// position still advances.
				if (Math.abs(motionEvent.getRawX() - downRawX) < DeviceInfo.dipToPx(200.0f)
	            		&& Math.abs(motionEvent.getRawY() - downRawY) < DeviceInfo.dipToPx(200.0f)) {
	            	// As in the drag button, the frame comes from the previous event's position,
	            	// so the view trails by one event.
	            	clampLayout(downRawX - offsetX, downRawY - offsetY, downRawX + getWidth() - offsetX,
	            			downRawY - offsetY + getHeight()); // 跟随手指移动
	            	
	            	float moveX1 = motionEvent.getRawX();
	            	float moveY1 = motionEvent.getRawY();
	            	
	            	// 两点之间的距离
	            	double distance1 = Math.sqrt(Math.abs(downX - moveX1) * Math.abs(downX - moveX1) 
	            			+ Math.abs(downY - moveY1) * Math.abs(downY - moveY1));
	            	
	            	// onSelect fires on every move event once the finger is more than 5 dip from
	            	// the press point, not just once.
	            	if (listener != null
	        				&& distance1 > DeviceInfo.dipToPx(5.0f)) { // 移动超过一定距离时选中
	        			listener.onSelect(this);
	        		}
	            }
	            downRawX = (int) motionEvent.getRawX();
	            downRawY = (int) motionEvent.getRawY();
			} else if (touchMode == MODE_ZOOM) { // 缩放
				if (scalable) {
					// Each step needs the fingers more than 10 dip apart and a change over 5 dip.
					// At a density where 5 dip is 10 px, a distance going from 300 to 312 grows
					// the view once.
					if (pinchDistance(event) > DeviceInfo.dipToPx(10.0f)) {
						currentPinchDistance = pinchDistance(event);
						pinchDelta = (currentPinchDistance - startPinchDistance);
						
						if (pinchDelta != 0 && Math.abs(pinchDelta) > DeviceInfo.dipToPx(5.0f)) {
							if (pinchDelta > 0) {
								scaleBy(zoomStep, ZOOM_IN);
							} else {
								scaleBy(zoomStep, ZOOM_OUT);
							}
							invalidate();
							// Resetting the start point makes the next step wait for another 5 dip
							// of change.
							startPinchDistance = currentPinchDistance;
						}
					}
				}
			}
			break;
		default:
			break;
		}
		// All events are consumed, so clicks come only from performClick in the tap branch.
		return true;
	}
	
	/**
	 * 设置图片显示大小
	 * @param width 宽度
	 * @param height 高度
	 */
	public final void setSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
		// Needs an image set first; the view frame is not resized here.
		imageScaleX = baseWidth / image.getWidth();
		imageScaleY = baseHeight / image.getHeight();
		drawWidth = baseWidth;
		drawHeight = baseHeight;
	}
	
	public final void setGestureSize(float width, float height) {
		gestureWidth = width;
		gestureHeight = height;
		// Needs a gesture bitmap from setImages first.
		gestureScaleX = gestureWidth / gestureImage.getWidth();
		gestureScaleY = gestureHeight / gestureImage.getHeight();
	}
	
	/**
	 * 获取图片左边缘的水平坐标
	 * @return 水平坐标
	 */
	public int getCenterX() {
		// With left 100, width 200 and baseWidth 120 this returns 100 + 100 - 60 = 140.
		return (int) ((new Double(getWidth()) / 2.0)
				+ new Double(getLeft()) - (baseWidth / 2.0f));
	}
	
	/**
	 * 获取图片上边缘的竖直坐标
	 * @return 竖直坐标
	 */
	public int getCenterY() {
		return (int) ((new Double(getHeight()) / 2.0)
				+ new Double(getTop()) - (baseHeight / 2.0f));
	}
	
	/**
	 * 居中
	 */
	public final void center() {
		int centerX = (int) ((new Double(getWidth()) / 2.0) + new Double(getLeft()));
		int centerY = (int) ((new Double(getHeight()) / 2.0) + new Double(getTop()));
		
		// Makes a square of side minWidth around the current centre: a centre of 300 and minWidth
		// 80 give 260 to 340 on both axes. minHeight is not used.
		int baseLeft = (int) (centerX - new Double(minWidth / 2));
		int baseTop = (int) (centerY - new Double(minWidth / 2));
		layout(baseLeft, baseTop, baseLeft + minWidth, baseTop + minWidth);
	}
	
	/**
	 * 返回按钮是否被选中
	 * @return 若选中返回true，反之则返回false
	 */
	public final boolean isSelectedState() {
		return selectedState;
	}

	/**
	 * 设置按钮选中状态
	 * @param selectedState 选中状态
	 */
	public final void setSelectedState(boolean selectedState) {
		this.selectedState = selectedState;
	}
	
	/**
	 * 返回百分比
	 * @return 百分比
	 */
	public final int getPercent() {
		// Zero means not computed yet, so the value is derived lazily from the radius; a stored
		// zero is recomputed on each call.
		if (percent == 0) {
			computePercent(DeviceInfo.getUsableHeight());
		}
		return percent;
	}
	
	private void computePercent(int maxHeight) {
		// Radius as a whole percentage of the usable height: radius 90 on a height of 1000 gives
		// 9.
		percent = (int) Math.round(radius / new Double(maxHeight).doubleValue() * 100.0);
	}
	
	/**
	 * 设置百分比
	 * @param percent 百分比
	 */
	public final void setPercent(int percent) {
		this.percent = percent;
	}
	
	/**
	 * 重设百分比
	 */
	public void resetPercent() {
		percent = 0;
	}

	/**
	 * 范围类型
	 */
	public enum ApertureType {
		CIRCLE, RECT, RECT_DASH, RECT_DASH_SMALL, GESTURE, NONE
	}
}
