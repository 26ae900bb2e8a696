/*
 * Draws a live readout of gamepad input onto a SurfaceHolder from its own thread, and takes that
 * input through public methods called from the view's UI thread. handleMotionEvent turns stick,
 * trigger and hat axes into stick offsets, trigger fractions and synthetic D-pad key events.
 * onKeyDown and onKeyUp record the last listed key and the trigger release times, and the pointer
 * methods keep touch points in a map guarded by lock. run repaints continuously from these fields,
 * showing sticks, triggers and the key readout only while they are active or shortly after
 * release. startRendering must be called to begin the loop, and requestStop ends it.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.testingview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.configmanager.KeyCodeTable;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class TestingRenderThread extends Thread {

    /**
     * Trigger pull from AXIS_BRAKE, rounded to hundredths; run draws it as the fill fraction of
     * the left bar and as a percentage.
     */
    private float leftTrigger = 0.0f;

    private float rightTrigger = 0.0f;

    /**
     * Guards touchPoints, which the UI thread changes while the render thread iterates over it.
     */
    private Object lock = new Object();

    private SurfaceHolder holder;

    /**
     * Volatile because requestStop writes it on the UI thread while run reads it on each loop
     * pass.
     */
    private volatile boolean running;

    /**
     * A single Paint is shared by all drawing in run, so each draw sets the colour and text size
     * it needs first.
     */
    private Paint paint;

    /**
     * Maps each pointer id to the PointF holding that finger's latest position.
     */
    private SparseArray touchPoints;

    /* 缓存可用屏幕的宽和高 */
    private int screenWidth;
    private int screenHeight;

    /*--------------------渲染背景色相关--------------------*/
    /* 固定背景颜色 */
    private int dimColor;

    /* 渲染背景颜色 */
    private int backgroundColor;
    /*--------------------********************--------------------*/

    /*--------------------触屏相关--------------------*/
    /* 手指触摸半径 */
    private int touchRadius;
    /*--------------------********************--------------------*/

    /*--------------------按键相关--------------------*/
    /* 按键显示是否渐隐，以及最近一次按键按下/松开的时间戳（ms）*/
    private boolean keyInfoFading = true;
    /**
     * Start of the key readout's 1000 ms display window, reset by each accepted key down and key
     * up.
     */
    private long keyEventTime;

    /* 最近一次的按键 */
    private KeyEvent lastKeyEvent;

    /* 按键文本字号大小 */
    private int keyTextSize;

    /* Left2/Right2字号大小 */
    private int triggerTextSize;

    /* Left2/Right2按键松开的时间戳（ms）*/
    private long leftTriggerTime;
    /**
     * rightTriggerTime and leftTriggerTime start at 0, so the 500 ms linger check in run fails
     * until a trigger key up is seen.
     */
    private long rightTriggerTime;
    private String leftLabel = "L2";
    private String rightLabel = "R2";
    /*--------------------********************--------------------*/

    /*--------------------Left2/Right2模型相关--------------------*/
    /* 进度棒相关 */
    private Bitmap rightBarBitmap;
    private Bitmap rightFillBitmap;
    private Bitmap leftBarBitmap;
    private Bitmap leftFillBitmap;

    /* 进度棒坐标 */
    private int leftBarX;
    private int barHeight;
    private int barWidth;
    private int barTop;

    private int leftFillY;
    private int leftFillX;
    private int rightFillY;
    private int rightFillX;
    private int rightBarX;

    /* Left2/Right2触发圆形按键坐标位置 */
    private int leftCircleX;
    private int leftCircleY;
    private int rightCircleY;
    private int rightCircleX;
    private int circleRadius;
    private int labelTextSize;
    private int leftLabelX;
    private int leftLabelY;
    private int rightLabelY;
    private int rightLabelX;
    /*--------------------********************--------------------*/

    /*--------------------按键模型相关--------------------*/
    /* 按键box大小 */
    private int keyBoxWidth;
    private int keyBoxHeight;
    /* 按键box左上角坐标 */
    private int keyBoxX;
    private int keyBoxY;
    /* 按键box圆角 */
    private int keyBoxRx;
    private int keyBoxRy;
    /*--------------------********************--------------------*/

    /*--------------------Left/Right摇杆模型相关--------------------*/
    /* 左摇杆参数 */
    /* 当前摇杆摇到的百分比位置 */
    private float leftStickX = 0.0f;
    private float leftStickY;
    /* 摇杆上一次松开拨杆时的时间戳（ms）*/
    private boolean leftStickActive;
    /**
     * A value of -1 means never released: the current time minus -1 exceeds 1000, so drawStick
     * hides the left stick until it first moves and comes back to zero.
     */
    private long leftStickReleaseTime = -1;

    private Bitmap leftStickThumbBitmap;
    private Bitmap leftStickBaseBitmap;
    private Bitmap rightStickThumbBitmap;
    private Bitmap rightStickBaseBitmap;

    /* 摇杆box大小 */
    private int stickBoxWidth;
    private int stickBoxHeight;
    /* 摇杆box左上角坐标 */
    private int leftStickBoxX;
    private int rightStickBoxX;
    private int leftStickBoxY;
    private int rightStickBoxY;
    /* 摇杆tub大小 */
    private int thumbWidth;
    private int thumbHeight;
    /* 摇杆tub左上角坐标，初始位置为中间 */
    private int leftThumbX;
    /**
     * Top-left corners of the thumbs; handleMotionEvent rewrites them from stick input, and the
     * constructor values are the rest positions.
     */
    private int rightThumbX;
    private int leftThumbY;
    private int rightThumbY;
    /* 摇杆tub中心坐标 */
    private float leftCenterX;
    /**
     * Rest centres of the thumbs, fixed after construction; handleMotionEvent offsets each thumb
     * from its centre.
     */
    private float leftCenterY;
    private float rightCenterX;
    private float rightCenterY;

    /* 右摇杆参数 */
    private float rightStickX;
    private float rightStickY;
    private boolean rightStickActive;
    private long rightStickReleaseTime = -1;
    /*--------------------********************--------------------*/

    /* 左右摇杆/十字键实时值文本相关 */
    private int axisTextSize;

    /* 十字键响应事件 */
    private boolean dpadLeftHeld = false;
    /**
     * The held flags remember which hat direction sent a synthetic key down, so that a centred hat
     * sends each matching key up once.
     */
    private boolean dpadRightHeld = false;
    private boolean dpadUpHeld = false;
    private boolean dpadDownHeld = false;

    /**
     * Computes all layout once from DeviceInfo's usable screen size and density conversions; the
     * width and height passed to surfaceChanged are not used, so positions follow the values read
     * here.
     */
    public TestingRenderThread(SurfaceHolder holder, Context context) {
        this.holder = holder;

        // Set before start, so a requestStop that arrives before the thread runs still makes run
        // leave its loop right after the initial sleep.
        this.running = true;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.touchPoints = new SparseArray();

        this.screenWidth = DeviceInfo.getUsableWidth();
        this.screenHeight = DeviceInfo.getUsableHeight();

        /*--------------------渲染背景色相关--------------------*/
        this.dimColor = Color.parseColor("#7F000000");

        this.backgroundColor = Color.parseColor("#BB000000");
        /*--------------------********************--------------------*/

        /*--------------------触屏相关--------------------*/
        // 手指触摸半径，8dp
        this.touchRadius = DeviceInfo.dipToPx(8.0f);
        /*--------------------********************--------------------*/

        /*--------------------按键相关--------------------*/
        // 按键文本字号大小
        this.keyTextSize = DeviceInfo.spToPx(16.0f);
        // Left2/Right2文本字号大小
        this.triggerTextSize = DeviceInfo.spToPx(15.0f);
        /*--------------------********************--------------------*/

        /*--------------------Left2/Right2模型相关--------------------*/
        Resources res = context.getResources();
        // The left and right bars decode the same bar and fill resources into separate bitmaps.
        this.rightBarBitmap = BitmapFactory.decodeResource(res, ResourceIds.barDrawableId);
        this.rightFillBitmap = BitmapFactory.decodeResource(res, ResourceIds.fillDrawableId);
        this.leftBarBitmap = BitmapFactory.decodeResource(res, ResourceIds.barDrawableId);
        this.leftFillBitmap = BitmapFactory.decodeResource(res, ResourceIds.fillDrawableId);

        // leftBar X = 50dp
        this.leftBarX = DeviceInfo.dipToPx(50.0f);
        // 进度棒高度为 200dp
        this.barHeight = DeviceInfo.dipToPx(200.0f);
        // 宽为20dp
        this.barWidth = DeviceInfo.dipToPx(20.0f);

        this.barTop = DeviceInfo.dipToPx(50.0f);

        // Bottom edge of the fill, 4dp above the bar's bottom; at density 1 this is 50 + 200 - 4 =
        // 246px, and the fill grows upward from here.
        this.leftFillY = this.barTop + this.barHeight - DeviceInfo.dipToPx(4.0f);
        this.rightFillY = this.leftFillY;

        this.leftFillX = this.leftBarX + DeviceInfo.dipToPx(4.0f);
        // Mirrors the left bar: on a 1080px-wide screen at density 1, 1080 - 50 - 20 = 1010, which
        // leaves a 50px margin on the right as well.
        this.rightBarX = this.screenWidth - this.leftBarX - this.barWidth;
        this.rightFillX = this.rightBarX + DeviceInfo.dipToPx(4.0f);

        // Left2/Right2触发圆形按键坐标位置
        // X 距进度棒左边10dp, Y 在填充条底部下方25dp处
        this.leftCircleX = this.leftBarX + DeviceInfo.dipToPx(10.0F);
        // The circles sit 25dp below the fill bottom, e.g. 246 + 25 = 271 at density 1, and both
        // sides share this Y.
        this.leftCircleY = this.leftFillY + DeviceInfo.dipToPx(25.0f);
        this.rightCircleY = this.leftCircleY;
        this.rightCircleX = this.rightBarX + DeviceInfo.dipToPx(10.0f);
        // 圆形按键半径
        this.circleRadius = DeviceInfo.dipToPx(14.0f);

        this.labelTextSize = DeviceInfo.spToPx(13.0f);
        // The text size must be set before measureText so the label width matches how the label is
        // later drawn at labelTextSize.
        this.paint.setTextSize(labelTextSize);
        // 单位：像素
        float labelLength = this.paint.measureText(this.leftLabel);
        // Label X is the circle's left edge plus half the label width; label Y drops the baseline
        // a third of the radius below the circle centre so the text sits near the middle
        // vertically.
        this.leftLabelX = this.leftCircleX - this.circleRadius + (int)(labelLength / 2.0f);
        this.leftLabelY = this.leftCircleY + circleRadius/3;
        this.rightLabelY = this.leftLabelY;
        this.rightLabelX = (int)(labelLength / 2.0f) + (this.rightCircleX - this.circleRadius);
        /*--------------------********************--------------------*/

        /*--------------------按键模型相关--------------------*/
        this.keyBoxWidth = DeviceInfo.toScaledPixels(300);
        this.keyBoxHeight = DeviceInfo.toScaledPixels(120);

        // 按键box距屏幕顶端为90dp
        this.keyBoxX = this.screenWidth/2 - DeviceInfo.dipToPx(200.0f)/2;
        // The key box top is at 90dp; run draws the key name and key code baselines at 128dp and
        // 150dp from the screen top.
        this.keyBoxY = DeviceInfo.dipToPx(90.0f);
        this.keyBoxRx = DeviceInfo.dipToPx(40.0f);
        this.keyBoxRy = DeviceInfo.dipToPx(50.0f);

        /*--------------------********************--------------------*/

        /*--------------------Left/Right摇杆模型相关--------------------*/
        this.leftStickThumbBitmap = BitmapFactory.decodeResource(res, ResourceIds.thumbDrawableId);
        this.leftStickBaseBitmap = BitmapFactory.decodeResource(res, ResourceIds.baseDrawableId);
        this.rightStickThumbBitmap = BitmapFactory.decodeResource(res, ResourceIds.thumbDrawableId);
        this.rightStickBaseBitmap = BitmapFactory.decodeResource(res, ResourceIds.baseDrawableId);

        /* 摇杆box大小 */
        this.stickBoxWidth = DeviceInfo.dipToPx(140.0f);
        this.stickBoxHeight = DeviceInfo.dipToPx(100.0f);

        // The left box ends at the screen centre and the right box starts a third of its width
        // past it; a 1080px-wide screen with 140px boxes gives X of 400 and 586. Both boxes share
        // Y = height/2 + box height/2, e.g. 360 + 50 = 410 on a 720px-high screen.
        this.leftStickBoxX = this.screenWidth/2 - this.stickBoxWidth;
        this.rightStickBoxX = this.screenWidth/2 + this.stickBoxWidth/3;
        this.leftStickBoxY = (int)(this.screenHeight/2 + (double)this.stickBoxHeight * 0.5f);
        this.rightStickBoxY = this.leftStickBoxY;

        /* 摇杆thumb大小及在摇杆box中心位置 */
        this.thumbWidth = DeviceInfo.dipToPx(90.0f);
        this.thumbHeight = DeviceInfo.dipToPx(90.0f);

        // Worked at density 1 on a 1080×720 screen: left X = (int)(540 - 135.9) = 404, right X =
        // (int)(540 + 50) = 590, and Y = (int)(360 + 56.7) = 416.
        this.leftThumbX = (int)(this.screenWidth/2 - (double)this.thumbWidth*1.51);
        this.rightThumbX = (int)(this.screenWidth/2 + (double)this.thumbWidth/1.8);
        this.leftThumbY = (int)(this.screenHeight/2 + (double)this.thumbHeight*0.63);
        this.rightThumbY = this.leftThumbY;

        /* 摇杆thumb静止时的中心坐标 */
        this.leftCenterX = (float)(this.leftThumbX + this.thumbWidth/2);
        // With the values above, the left rest centre is (449, 461); the thumb size is halved with
        // integer division.
        this.leftCenterY = (float)(this.leftThumbY + this.thumbHeight/2);
        this.rightCenterX = (float)(this.rightThumbX + this.thumbWidth/2);
        this.rightCenterY = (float)(this.rightThumbY + this.thumbHeight/2);
        /*--------------------********************--------------------*/

        /*--------------------实时值文本相关--------------------*/
        this.axisTextSize = DeviceInfo.spToPx(13.0F);
        /*--------------------********************--------------------*/
    }

    /**
     * Render loop: after a 300 ms wait it redraws a full frame on every pass while running is
     * true, with no sleep between passes. Each pass reads the shared input fields and draws the
     * key readout, the sticks, the triggers and the touch points in that order, so later elements
     * paint over earlier ones.
     */
    @Override
    public final void run()
    {
        try {
            // An interruption or other exception during the start-up delay is ignored, and
            // rendering goes ahead.
            sleep(300);
        } catch (Exception e) {

        }
        while (this.running) {
            // lockCanvas is tried only while the surface is valid; otherwise the loop just repeats
            // the check.
            if (this.holder.getSurface().isValid()) {
                Canvas c = null;
                try {
                    // lockCanvas can return null, in which case this pass draws nothing and posts
                    // nothing.
                    c = this.holder.lockCanvas();
                    if (c != null) {
                        c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

                        // 清空画布
                        c.drawColor(this.dimColor, PorterDuff.Mode.CLEAR);
                        this.paint.setColor(this.backgroundColor);
                        // 绘制屏幕背景
                        c.drawRect(0, 0, c.getWidth(), c.getWidth(), this.paint);

                        // 绘制按键box以及深灰色背景
                        if (this.leftTrigger != 0 || this.rightTrigger != 0 || this.leftStickX != 0 ||
                                this.leftStickY != 0 || this.rightStickX != 0 || this.rightStickY != 0 ||
                                this.lastKeyEvent != null) {
                            if (null != this.lastKeyEvent) {
                                long curTime = System.currentTimeMillis();

                                // 按键内容显示1秒，超时后清空
                                if (curTime - keyEventTime < 1000) {
                                    this.paint.setColor(this.dimColor);
                                    c.drawRoundRect(new RectF(this.keyBoxX,
                                                    this.keyBoxY,
                                                    this.keyBoxX + this.keyBoxWidth,
                                                    this.keyBoxY + this.keyBoxHeight),
                                            this.keyBoxRx,
                                            this.keyBoxRy,
                                            this.paint);
                                    // setColor resets alpha to opaque, so the fade alpha has to be
                                    // applied after it; later setColor calls restore full opacity
                                    // for the other elements.
                                    this.paint.setColor(Color.WHITE);
                                    // 绘制按键文本
                                    this.paint.setTextSize(this.keyTextSize);

                                    String keyCodeStr = String.valueOf(lastKeyEvent.getKeyCode());
                                    // onKeyDown stores only codes that containsName accepts, so
                                    // this looks up a code the table reported having.
                                    String keyName = KeyCodeTable.getInstance().getByName(keyCodeStr).getTitle();

                                    if (this.keyInfoFading) {
                                        // The text fades linearly over the second after key up;
                                        // 250 ms in, the alpha is 255 - (int)(0.25 × 255) = 255 -
                                        // 63 = 192.
                                        int alpha = 255 - (int)((curTime-keyEventTime) / 1000.0f * 255.0f);
                                        this.paint.setAlpha(alpha);
                                    } else {
                                        this.paint.setAlpha(255);
                                    }

                                    // Nothing is drawn inside the box when the title is empty.
                                    if (!TextUtils.isEmpty(keyName)) {

                                        String prefix = "按键：%s";
                                        String nameText = String.format(prefix, keyName);
                                        float keyNameWidth = this.paint.measureText(nameText);
                                        // Both lines start at the X that centres the name line, so
                                        // the code line is left-aligned with it.
                                        float startKeyIndexX = this.screenWidth / 2 - keyNameWidth / 2.0f;

                                        c.drawText(nameText, startKeyIndexX, DeviceInfo.dipToPx(128.0f), this.paint);
                                        c.drawText(String.format("键值：%d", lastKeyEvent.getKeyCode()), startKeyIndexX, DeviceInfo.dipToPx(150.0f), this.paint);
                                    }
                                }
                                else{
                                    lastKeyEvent = null;
                                }
                            }
                        }

                        /*********************绘制左右摇杆模型  开始*********************/

                        drawStick(c, leftStickBaseBitmap, leftStickThumbBitmap, leftStickActive,
                                leftStickReleaseTime, leftStickBoxX, leftStickBoxY, leftThumbX,
                                leftThumbY, leftStickX, leftStickY);

                        // Each stick is drawn from fields that handleMotionEvent rewrites, and
                        // drawStick skips a stick once it has been at rest for more than a second.
                        drawStick(c, rightStickBaseBitmap, rightStickThumbBitmap, rightStickActive,
                                rightStickReleaseTime, rightStickBoxX, rightStickBoxY, rightThumbX,
                                rightThumbY, rightStickX, rightStickY);

                        /*********************绘制左右摇杆模型  结束*********************/

                        /*********************绘制左右Trigger模型模型 开始*********************/

                        if (this.leftTrigger > 0 || System.currentTimeMillis() - leftTriggerTime < 500) {
                            // Draw progress slider bar
                            Rect leftBarRect = new Rect();
                            // This block runs while the trigger is pulled or for 500 ms after an
                            // L2 key up recorded by onKeyUp.
                            leftBarRect.left = this.leftBarX;
                            leftBarRect.top = this.barTop;
                            leftBarRect.right = leftBarRect.left + this.barWidth;
                            leftBarRect.bottom = leftBarRect.top + this.barHeight;
                            // The null source rect stretches the whole bar image over the 20dp ×
                            // 200dp rectangle.
                            c.drawBitmap(this.leftBarBitmap, (Rect) null, leftBarRect, (Paint) null);

                            // scale bitmap
                            Matrix leftFillMatrix = new Matrix();
                            // The negative Y scale flips the fill and shrinks it to the pull
                            // fraction, then the translation puts its base at leftFillY so it
                            // grows upward: at 0.5, a fill image H px tall covers leftFillY - H/2
                            // to leftFillY.
                            leftFillMatrix.postScale(1, -this.leftTrigger);
                            leftFillMatrix.postTranslate(this.leftFillX, this.leftFillY);
                            c.drawBitmap(this.leftFillBitmap, leftFillMatrix, (Paint)null);

                            // Draw percent value
                            int percentLeftX = leftBarRect.right + DeviceInfo.dipToPx(10.0f);
                            // The percentage text tracks the top of the fill: at 0.25 and density
                            // 1, Y = (int)(50 + 200 × 0.75) + 14 = 214.
                            int percentLeftY = (int) (barTop + barHeight * (1 - this.leftTrigger)) + DeviceInfo.dipToPx(14.0f);
                            int percentValue = (int) (this.leftTrigger * 100);
                            this.paint.setTextSize(this.triggerTextSize);
                            this.paint.setColor(Color.WHITE);
                            c.drawText(String.valueOf(percentValue), percentLeftX, percentLeftY, this.paint);

                            // 圆形按键渲染
                            this.paint.setColor(this.dimColor);
                            // The L2 badge is a translucent circle with its label drawn over it in
                            // white.
                            c.drawCircle(this.leftCircleX, this.leftCircleY, circleRadius, this.paint);

                            // 圆形按键文本内容渲染
                            this.paint.setTextSize(this.labelTextSize);
                            this.paint.setColor(Color.WHITE);
                            c.drawText(this.leftLabel, this.leftLabelX, this.leftLabelY, this.paint);
                        }

                        // Same drawing as the left trigger, mirrored onto the right bar and driven
                        // by rightTrigger and rightTriggerTime.
                        if (this.rightTrigger > 0 || System.currentTimeMillis() - rightTriggerTime < 500) {
                            // Draw progress slider bar
                            Rect rightBarRect = new Rect();
                            rightBarRect.left = this.rightBarX;
                            rightBarRect.top = this.barTop;
                            rightBarRect.right = rightBarRect.left + this.barWidth;
                            rightBarRect.bottom = rightBarRect.top + this.barHeight;
                            c.drawBitmap(this.rightBarBitmap, (Rect) null, rightBarRect, (Paint) null);

                            // scale bitmap
                            Matrix rightFillMatrix = new Matrix();
                            rightFillMatrix.postScale(1, -this.rightTrigger);
                            rightFillMatrix.postTranslate(this.rightFillX, this.rightFillY);
                            c.drawBitmap(this.rightFillBitmap, rightFillMatrix, (Paint)null);

                            // Draw percent value
                            int percentRightX = rightBarRect.right + DeviceInfo.dipToPx(10.0f);
                            int percentRightY = (int) (barTop + barHeight * (1 - this.rightTrigger)) + DeviceInfo.dipToPx(14.0f);
                            int percentValue = (int) (this.rightTrigger * 100);
                            this.paint.setTextSize(this.triggerTextSize);
                            this.paint.setColor(Color.WHITE);
                            c.drawText(String.valueOf(percentValue), percentRightX, percentRightY, this.paint);

                            // 圆形按键渲染
                            this.paint.setColor(this.dimColor);
                            c.drawCircle(this.rightCircleX, this.rightCircleY, circleRadius, this.paint);

                            // 圆形按键文本内容渲染
                            this.paint.setTextSize(this.labelTextSize);
                            this.paint.setColor(Color.WHITE);
                            c.drawText(this.rightLabel, this.rightLabelX, this.rightLabelY, this.paint);
                        }
                        /*--------------------绘制左右Trigger模型 结束---------------------*/

                        /*-------------------- 绘制手指触摸点相关 开始 ---------------------*/
                        drawTouchPoints(c);
                    }
                } catch (Exception e) {
                } finally {
                    // Every canvas that was locked is posted, even when drawing threw, so the
                    // surface is not left locked; exceptions from drawing and from posting are
                    // swallowed.
                    if (c != null) {
                        try {
                            this.holder.unlockCanvasAndPost(c);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Set on the first startRendering call so that Thread.start, which throws if called twice,
     * runs only once.
     */
    private boolean started = false;

    /**
     * Called from surfaceChanged, which can fire several times for one surface.
     */
    public final void startRendering()
    {
        if (!started)
        {
            started = true;
            start(); // Thread start
        }
    }

    /**
     * The loop sees the flag on its next pass, so a frame already in progress may still finish; a
     * stopped thread is not restarted, and the view creates a new one for the next surface.
     */
    public final void requestStop()
    {
        this.running = false;
    }

    /**
     * Draws each finger as a white circle of touchRadius at its latest position, holding lock so
     * the touch handlers cannot change the map during the iteration.
     */
    private void drawTouchPoints(Canvas c) {
        synchronized (this.lock) {
            int len = this.touchPoints.size();
            for(int i = 0; i < len; i++)
            {
                PointF point = (PointF)this.touchPoints.valueAt(i);
                if (point != null)
                {
                    this.paint.setColor(Color.WHITE);
                }
                c.drawCircle(point.x, point.y, (float)this.touchRadius, this.paint);
            }
        }
    }

    /**
     * Shared by both sticks: it stretches the base image over the stick box, draws the thumb at
     * its current top-left, then writes the X and Y values right-aligned to the box's right edge.
     */
    private void drawStick(Canvas c, Bitmap baseBitmap, Bitmap thumbBitmap, boolean stickActive,
                           long stickReleaseTime, int boxX, int boxY, int thumbX, int  thumbY,
                           float stickX, float stickY) {

        // 摇杆松开超过1秒后不再绘制
        if (!stickActive && System.currentTimeMillis() - stickReleaseTime > 1000) {
            return;
        }

        /* 绘制摇杆模型 */
        Rect boxRect = new Rect();
        boxRect.left = boxX;
        boxRect.top = boxY;
        boxRect.right = boxRect.left + this.stickBoxWidth;
        boxRect.bottom = boxRect.top + this.stickBoxHeight;
        c.drawBitmap(baseBitmap, (Rect)null, boxRect, (Paint)null);

        /* 绘制摇杆tub */
        Rect tubRect = new Rect();
        tubRect.left = thumbX;
        tubRect.top = thumbY;
        tubRect.right = tubRect.left + this.thumbWidth;
        tubRect.bottom = tubRect.top + this.thumbHeight;
        c.drawBitmap(thumbBitmap, (Rect)null, tubRect, (Paint)null);

        /* 绘制实时值文本 */
        this.paint.setTextSize(this.axisTextSize);
        // float类型格式化输出指定位数小数
        this.paint.setColor(Color.YELLOW);
        String leftStickXText;
        // The sign is written explicitly: 0.5 gives X:+0.50, -0.25 gives X:-0.25, and zero shows
        // as X:+0.00.
        if (stickX >= 0)
        {
            leftStickXText = String.format("X:+%.2f", stickX);
        }
        else
        {
            leftStickXText = String.format("X:-%.2f", Math.abs(stickX));
        }
        float leftStickXWidth = this.paint.measureText(leftStickXText);
        // The X text baseline sits 2dp above the box, and subtracting its measured width lines its
        // right end up with the box's right edge.
        c.drawText(leftStickXText, boxX + this.stickBoxWidth - leftStickXWidth, boxY - DeviceInfo.dipToPx(2f), this.paint);

        String leftStickYText;
        if (stickY >= 0)
        {
            leftStickYText = String.format("Y:+%.2f", stickY);
        }
        else
        {
            leftStickYText = String.format("Y:-%.2f", Math.abs(stickY));
        }
        float leftStickYWidth = this.paint.measureText(leftStickYText);
        // The Y text sits lower, half a thumb height plus 2dp below the box top.
        c.drawText(leftStickYText, boxX + this.stickBoxWidth - leftStickYWidth, boxY + this.thumbHeight/2 + DeviceInfo.dipToPx(2f), this.paint);

    }

    /**
     * Adds only the pointer that went down, found by its action index and keyed by pointer id, so
     * fingers already down keep their entries.
     */
    public final void onPointerDown(MotionEvent event) {
        synchronized (this.lock) {

            int index = event.getActionIndex();
            int pointerId = event.getPointerId(index);
            PointF pointF = new PointF();
            pointF.x = event.getX(index);
            pointF.y = event.getY(index);
            this.touchPoints.put(pointerId, pointF);
        }
    }

    /**
     * A move event carries every active pointer; only ids already in the map are updated, so a
     * pointer that has no down entry is not added.
     */
    public final void onPointerMove(MotionEvent event) {
        synchronized (this.lock) {

            int pointCount = event.getPointerCount();
            for (int i = 0; i < pointCount; i++) {
                PointF pointF = (PointF) this.touchPoints.get(event.getPointerId(i));
                if (pointF != null) {
                    pointF.x = event.getX(i);
                    pointF.y = event.getY(i);
                }
            }
        }
    }

    public final void clearTouchPoints() {
        synchronized (this.lock) {
            this.touchPoints.clear();
        }
    }

    /**
     * Removes only the lifted pointer; for the final ACTION_UP this is the last remaining finger.
     */
    public final void onPointerUp(MotionEvent event) {

        synchronized (this.lock) {
            int pointerId = event.getPointerId(event.getActionIndex());
            this.touchPoints.remove(pointerId);
        }
    }

    /**
     * Reads a full snapshot of gamepad axes from one generic motion event and updates the sticks,
     * the triggers and the hat-driven D-pad state; events whose first pointer is a mouse are
     * ignored.
     */
    public final void handleMotionEvent(MotionEvent event) {
        int toolType = event.getToolType(0);
        if (toolType != MotionEvent.TOOL_TYPE_MOUSE) {
            /*--------------------左摇杆百分比--------------------*/
            //X 左负 右正
            this.leftStickX = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_X));
            //Y 上负 下正
            this.leftStickY = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_Y));
            // A rounded zero on both axes counts as released; the release time is stamped only on
            // the change from active to released, so repeated zero events do not push back the 1 s
            // hide in drawStick.
            if (leftStickX == 0 && leftStickY == 0) {
                if (this.leftStickActive) {
                    leftStickReleaseTime = System.currentTimeMillis();
                }
                this.leftStickActive =false;
            } else {
                this.leftStickActive = true;
            }

            /* 如果两个方向上摇杆偏移都为0, 则直接使用摇杆中心 */
            double normalizedLeftX = this.leftStickX;
            double normalizedLeftY = this.leftStickY;
            float centerLeftX = this.leftCenterX;
            float centerLeftY = this.leftCenterY;

            float veclen = (float)Math.sqrt(normalizedLeftX * normalizedLeftX +
                    normalizedLeftY * normalizedLeftY);
            // Clamps the offset to the unit circle: a diagonal (1, 1) has length 1.414 and becomes
            // (0.707, 0.707), while shorter vectors are used as they are.
            if (veclen > 1.0f) {

                /* 向量归一化 */
                normalizedLeftX /= veclen;
                normalizedLeftY /= veclen;
            }

            /* 计算摇杆上的偏移量 */
            float thumbCenterX = (float)(centerLeftX + normalizedLeftX * this.thumbWidth / 2.0f);
            // The thumb centre moves at most half the thumb size from rest; X = 0.5 with a 90px
            // thumb and a rest centre of 449 gives 449 + 22.5 = 471.5, so the top-left becomes
            // (int)(471.5 - 45) = 426.
            float thumbCenterY = (float)(centerLeftY + normalizedLeftY * this.thumbHeight / 2.0f);

            /* 更新thumb位置, 为什么 thumx = thumbCenterX - this.thumbWidth/2?
             * 原来摇杆底座的x， y坐标是绕图的左上角的位置,也是thumb的左上角
             * /2的目的使thumbCentX - this.thumbWidth/2使thumbCentX在thumb的正中间
             * 主要是把centerX平移到thumb的正中间
             */
            this.leftThumbX = (int)(thumbCenterX - this.thumbWidth / 2);
            this.leftThumbY = (int)(thumbCenterY - this.thumbHeight / 2);
            /*--------------------左摇杆百分比--------------------*/

            /*--------------------右摇杆百分比--------------------*/
            this.rightStickX = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_Z));
            // The right stick reads AXIS_Z and AXIS_RZ and follows the same release, clamp and
            // offset steps as the left.
            this.rightStickY = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_RZ));
            if (rightStickX == 0 && rightStickY == 0) {
                if (this.rightStickActive) {
                    rightStickReleaseTime = System.currentTimeMillis();
                }
                this.rightStickActive = false;
            } else {
                this.rightStickActive = true;
            }

            double normalizedRightX = this.rightStickX;
            double normalizedRightY = this.rightStickY;
            float centerRightX = this.rightCenterX;
            float centerRightY = this.rightCenterY;

            veclen = (float)Math.sqrt(normalizedRightX * normalizedRightX +
                    normalizedRightY * normalizedRightY);
            if (veclen > 1.0f) {

                /* 向量归一化 */
                normalizedRightX /= veclen;
                normalizedRightY /= veclen;
            }

            /* 计算摇杆上的偏移量 */
            thumbCenterX = (float)(centerRightX + normalizedRightX * this.thumbWidth / 2.0f);
            thumbCenterY = (float)(centerRightY + normalizedRightY * this.thumbHeight / 2.0f);

            /* 更新thumb位置, 为什么 thumx = thumbCenterX - this.thumbWidth/2?
             * 原来摇杆底座的x， y坐标是绕图的左上角的位置,也是thumb的左上角
             * /2的目的使thumbCentX - this.thumbWidth/2使thumbCentX在thumb的正中间
             * 主要是把centerX平移到thumb的正中间
             */
            this.rightThumbX = (int)(thumbCenterX - this.thumbWidth / 2);
            this.rightThumbY = (int)(thumbCenterY - this.thumbHeight / 2);
            /*--------------------右摇杆百分比--------------------*/

            /*--------------------扳机阀重百分比--------------------*/
            this.leftTrigger = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_BRAKE));
            // The triggers come from AXIS_BRAKE and AXIS_GAS, rounded like the sticks; run shows a
            // bar while the value is above zero.
            this.rightTrigger = roundToHundredth(event.getAxisValue(MotionEvent.AXIS_GAS));

            // 十字键相关
            float xPoints = event.getAxisValue(MotionEvent.AXIS_HAT_X);
            // Hat axes are matched exactly against -1 and 1, and one event yields at most one
            // direction, tested as left, right, up, then down. Each such event repeats the key
            // down, which refreshes the readout timer while the direction is held.
            float yPoints = event.getAxisValue(MotionEvent.AXIS_HAT_Y);

            if (Float.compare(xPoints, -1.0f) == 0) {
                this.dpadLeftHeld = true;
                this.onKeyDown(new KeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));

            } else if (Float.compare(xPoints, 1.0f) == 0){
                this.dpadRightHeld = true;
                this.onKeyDown(new KeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

            } else if (Float.compare(yPoints, -1.0f) == 0){
                this.dpadUpHeld = true;
                this.onKeyDown(new KeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));

            } else if (Float.compare(yPoints, 1.0f) == 0){
                this.dpadDownHeld = true;
                this.onKeyDown(new KeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            } else {
                // Reached only when neither hat axis is at -1 or 1: every direction flagged as
                // held gets one synthetic key up and has its flag cleared.
                if (dpadLeftHeld) {
                    this.onKeyUp(new KeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    dpadLeftHeld = false;
                }

                if (dpadRightHeld) {
                    this.onKeyUp(new KeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    dpadRightHeld = false;
                }

                if (dpadUpHeld) {
                    this.onKeyUp(new KeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                    dpadUpHeld = false;
                }

                if (dpadDownHeld) {
                    this.onKeyUp(new KeyEvent(MotionEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                    dpadDownHeld = false;
                }
            }

            /*--------------------扳机阀重百分比--------------------*/
        }
    }

    /**
     * Rounds to two decimals: 0.456 becomes round(45.6)/100 = 0.46, and anything smaller than
     * 0.005 in size becomes 0, so readings that small count as a released stick.
     */
    private static float roundToHundredth(float value) {
        return (float)(Math.round(value * 100.0f) / 100.0);
    }

    /**
     * Only codes the table contains update the readout. A key down restarts the 1000 ms window
     * with fading off, so the text stays opaque, and repeated key downs keep refreshing it.
     */
    public final void onKeyDown(KeyEvent event) {
        String keyCode = String.valueOf(event.getKeyCode());
        if (KeyCodeTable.getInstance().containsName(keyCode)) {
            this.lastKeyEvent = event;
            this.keyInfoFading = false;
            this.keyEventTime = System.currentTimeMillis();
        }
    }

    /**
     * For listed codes, a key up restarts the 1000 ms window with fading on, so the text fades out
     * over that second. Other codes fall through to the L2/R2 checks, which start the 500 ms
     * trigger linger.
     */
    public final void onKeyUp(KeyEvent event) {
        String keyCode = String.valueOf(event.getKeyCode());
        if (KeyCodeTable.getInstance().containsName(keyCode)) {
            this.keyEventTime = System.currentTimeMillis();
            this.keyInfoFading = true;
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L2) {
                this.leftTriggerTime = System.currentTimeMillis();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_R2) {
                this.rightTriggerTime = System.currentTimeMillis();
            }
        }
    }
}
