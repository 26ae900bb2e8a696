/*
 * Turns a Button into a draggable control: touches are handled by the view itself, so a drag moves
 * it while a short tap still raises a click. During a drag, each layout change goes through
 * clampAndLayout, which keeps at least half the button inside the usable screen area given by
 * DeviceInfo. On release, any part still outside the screen is pulled back by relaying the view at
 * an in-bounds position and playing a TranslateAnimation from the old spot. The label is drawn by
 * hand in onDraw with the TextView's own paint, so setLabelText needs that paint.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.util.DeviceInfo;

/**
 * 拖动按钮类
 */
public class DragButton extends Button implements View.OnTouchListener {
	/**
	 * Raw screen position of the finger at the previous touch event; overwritten on every
	 * ACTION_MOVE.
	 */
	private int downRawY;
	private int downRawX;
	private long downTime;
	/**
	 * Raw position at ACTION_DOWN, kept unchanged for the whole gesture so the click test on
	 * release measures total travel.
	 */
	private float downY;
	private float downX;
	/**
	 * Finger position relative to the view's top-left corner at press time, so the button keeps
	 * the same grip point while following the finger.
	 */
	private int touchOffsetX;
	private int touchOffsetY;
	
	/**
	 * The TextView's own paint, shared with the text colour and the label width measurement; it
	 * stays null in edit mode.
	 */
	private Paint p;
	private float labelWidth;
	private String labelText;

	private TranslateAnimation moveAnimation;

	/**
	 * 构造函数
	 * @param context 运行上下文
	 */
	public DragButton(Context context) {
		super(context);
		init();
	}

	/**
	 * 构造函数
	 * @param context 运行上下文
	 * @param attrs 属性列表
	 */
	public DragButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 构造函数
	 * @param context 运行上下文
	 * @param attrs 属性列表
	 * @param defStyle 风格
	 */
	public DragButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// In a layout editor preview the listener and paint are skipped, so setLabelText and
		// setTextColor need a running app.
		if (!isInEditMode()) {
			this.setOnTouchListener(this);
			p = getPaint();
		}
	}
	
	/**
	 * 移动改变位置
	 * @param l 左
	 * @param t 上
	 * @param r 右
	 * @param b 下
	 */
	private void clampAndLayout(int l, int t, int r, int b) {
		// Lets the button hang out by up to half its size on each edge. With a 100 px width, a
		// left of -80 becomes -50 with right 50; with a usable width of 1920, a right of 2000
		// becomes 1970 with left 1870.
		int maxWidth = DeviceInfo.getUsableWidth();
		int maxHeight = DeviceInfo.getUsableHeight();
		int finalLeft = l;
		int finalTop = t;
		int finalRight = r;
		int finalBottom = b;

		// 判断是否溢出
		if (finalLeft < -getWidth() / 2) {
			finalLeft = -getWidth() / 2;
			finalRight = getWidth() / 2;
		}
		if (finalRight > maxWidth + getWidth() / 2) {
			finalLeft = maxWidth - getWidth() / 2;
			finalRight = maxWidth + getWidth() / 2;
		}
		if (finalTop < -getHeight() / 2) {
			finalTop = -getHeight() / 2;
			finalBottom = getHeight() / 2;
		}
		if (finalBottom > maxHeight + getHeight() / 2) {
			finalBottom = maxHeight + getHeight() / 2;
			finalTop = maxHeight - getHeight() / 2;
		}
		
		// Margins are written so a later layout pass by the FrameLayout keeps the new spot; layout
		// then moves the view at once without waiting for that pass.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
		lp.leftMargin = finalLeft;
		lp.topMargin = finalTop;
		lp.rightMargin = finalRight;
		lp.bottomMargin = finalBottom;
		layout(finalLeft, finalTop, finalRight, finalBottom); // 调整布局
	}
	
	/**
	 * 移动到指定位置，超出屏幕的部分会被限制
	 * @param l 左
	 * @param t 上
	 * @param r 右
	 * @param b 下
	 */
	public final void moveTo(int l, int t, int r, int b) {
		clampAndLayout(l, t, r, b);
	}
	
	/**
	 * 设置按钮中的标签字体
	 */
	public final void setLabelText(String label) {
		labelText = label;
		// The width is cached here so onDraw can centre the label without measuring on every
		// frame.
		labelWidth = p.measureText(labelText);
	}
	
	/**
	 * 设置按钮中的标签字体颜色
	 */
	@Override
    public void setTextColor(int color) {
		// Only the shared paint changes, so the colour applies to the hand-drawn label.
		p.setColor(color);
		invalidate();
	}
	
	/**
	 * 重绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final float DIV2 = 2.0f;
		// super.onDraw is not called, so the TextView's own text is not drawn and only the label
		// appears. Empty or null labels draw nothing.
		if (!TextUtils.isEmpty(labelText)) {
			float labelX = (getWidth() / 2) - (labelWidth / DIV2);
			// Shifts the baseline so the glyphs sit centred vertically: with height 100, ascent
			// -30 and descent 8, labelY = 50 + 11 = 61.
			float labelY = (getHeight() / 2) - ((p.descent() + p.ascent()) / DIV2);
			canvas.drawText(labelText, labelX, labelY, p);
		}
	}
	
	/**
	 * Always returns true, so the button consumes every event and clicks reach listeners only
	 * through performClick.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int DISTANCE = 200; // 拖动时允许的最大位置偏差
		final float POINTER = 10.0f;		// 判定为点击的最大移动距离
		final int TIME_SHOT = 300;		// 判定为点击的最长时间
		final int TIME_SHOW = 500;	// 回归动画时间
		
        int action = event.getAction();
        // Masking the low byte removes the pointer index, so secondary pointer events fall through
        // the switch untouched.
        action = action & 0x000000FF;

        int endXDelta = 0;
    	int endYDelta = 0;
        // 判断是否溢出
    	int maxWidth = DeviceInfo.getUsableWidth();
    	int maxHeight = DeviceInfo.getUsableHeight();
    	
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	downRawX = (int) event.getRawX();
            downRawY = (int) event.getRawY();
        	touchOffsetX = downRawX - getLeft();
            touchOffsetY = (int) (downRawY - getTop());
            
            downX = event.getRawX();
    		downY = event.getRawY();
    		downTime = event.getEventTime();
        	break;
        case MotionEvent.ACTION_MOVE:
        	// The button follows unless the finger moved 200 px or more since the previous event on
        	// either axis. The stored position is updated on every event.
        	int moveRawX = (int) event.getRawX();
        	int moveRawY = (int) event.getRawY();
        	if (Math.abs(moveRawX - downRawX) < DISTANCE
            		&& Math.abs(moveRawY - downRawY) < DISTANCE) {
            	// The new frame is built from the position stored at the previous event, so the
            	// button trails the finger by one event.
            	clampAndLayout(downRawX - touchOffsetX, downRawY - touchOffsetY, downRawX + getWidth() - touchOffsetX,
            			downRawY - touchOffsetY + getHeight()); // 跟随手指移动
            }
            downRawX = moveRawX;
            downRawY = moveRawY;
            break;
        case MotionEvent.ACTION_UP:		// 若控件移出边界，触发回归动画
            // When the button is taller than the screen and its top is not above it, no vertical
            // return is made.
            if (getHeight() > maxHeight && getTop() >= 0) {
            }
            else if (getTop() < 0) {
                // layout takes effect at once, so getTop afterwards is the new top and the delta
                // is old top minus new top: a top of -30 gives -30.
                endYDelta = getTop();
                clampAndLayout(getLeft(), 0, getRight(), getHeight() + 0);
                endYDelta -= getTop();
            } else if (getBottom() > maxHeight) {
                // Equals old top minus new top: with maxHeight 1000, height 100 and top 950, the
                // button moves to 900 and the delta is 50.
                endYDelta = getHeight() - maxHeight;
                endYDelta += getTop();
                clampAndLayout(getLeft(), maxHeight - getHeight(), getRight(), maxHeight);
            }
            if (getWidth() <= maxWidth) {
            	if (getLeft() < 0) {
            		endXDelta = getLeft();
            		clampAndLayout(0, getTop(), getWidth() + 0, getBottom());
            	} else if (getRight() > maxWidth) {
            		endXDelta = getWidth() - maxWidth;
            		endXDelta += getLeft();
            		clampAndLayout(maxWidth - getWidth(), getTop(), maxWidth, getBottom());
            	}
            }
            if (endXDelta != 0 || endYDelta != 0) { // 触摸移动动画
            	// The view already sits at its clamped position, so animating from the old offset
            	// to 0 shows it sliding back.
            	moveAnimation = new TranslateAnimation(endXDelta, 0, endYDelta, 0);
            	moveAnimation.setDuration(TIME_SHOW);
                startAnimation(moveAnimation);
            }
            
            float moveX = event.getRawX();
        	float moveY = event.getRawY();
        	
        	// 两点之间的距离
        	double distance = Math.sqrt(Math.abs(downX - moveX) * Math.abs(downX - moveX) 
        			+ Math.abs(downY - moveY) * Math.abs(downY - moveY));			
        	long time = event.getEventTime() - downTime;
        	// A tap needs less than 10 px of travel from the press point and under 300 ms; a drag
        	// that ends near where it began can still click.
        	if (distance < POINTER && time < TIME_SHOT) {	// 两点距离过小和时间过短，触发点击事件
        		this.performClick();
        	}
            break;
        }
        return true;
	}
}
