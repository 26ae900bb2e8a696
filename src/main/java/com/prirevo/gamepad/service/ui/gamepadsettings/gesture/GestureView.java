/*
 * FrameLayout that records touch input as an android.gesture Gesture and draws it over its
 * children. A down starts a stroke, each move longer than 3% of the usable screen height extends
 * the shared Path with a midpoint quadratic curve and records a point, and up or cancel adds the
 * stroke to the gesture. Single-point taps are kept in pointsBuffer and drawn as dots. After each
 * stroke, endGesture decides whether FadeRunnable fades the path, clears it or keeps it, and
 * replayGesture redraws a stored gesture on a StrokeReplayer thread that triggers repaints through
 * InvalidateHandler. Once pointCount passes 200, input is no longer recorded and a toast is shown.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevo.gamepad.service.util.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 手势识别View
 */
public class GestureView extends FrameLayout
{
    /**
     * 默认淡出时长
     */
    long fadeDuration = 2000;
    /**
     * 默认淡出开始时间
     */
    long fadeStartTime;
    /**
     * 默认淡出参数
     */
    boolean fadingOut;
    /**
     * The one Paint used for both dots and the path; applyAlpha rescales its color's alpha during
     * fades.
     */
    private final Paint paint = new Paint();
    /**
     * 默认帧显示延时
     */
    long frameDelay = 40;
    /**
     * 淡出前延时
     */
    private long hideDelay = 2000;
    /**
     * Read only in finishPath, where together with useBoundingBox it asks endGesture for a
     * fade-out.
     */
    private boolean ignoreInput = false;
    /**
     * 默认笔触颜色
     */
    private int strokeColor = 0xFFFFFFFF;
    @SuppressWarnings("unused")
    private int previousColor = 0xFFFFFFFF;
    /**
     * 默认笔触宽度
     */
    private float strokeWidth = 50.0F;
    /**
     * 刷新区域边距
     */
    private int touchSlop = 10;
    /**
     * Gets one GestureStroke per finished touch; it is created on the first down after
     * clearGesture.
     */
    Gesture gesture;
    /**
     * endGesture compares this with 1: any other value clears the path right away when no notify
     * is requested.
     */
    private int mode = 1;
    /**
     * Turns on the oriented bounding box test in updateStroke, which can mark the current stroke
     * as blocked.
     */
    private boolean useBoundingBox;
    /**
     * Raw movement in pixels a stroke must exceed before the bounding box test runs.
     */
    private float minLength = 50.0F;
    /**
     * A bounding box squareness above this blocks the stroke.
     */
    private float minSquareness = 0.275F;
    /**
     * Limit for the orientation folded into 0..90 degrees; angleMode 1 blocks angles below it, any
     * other angleMode blocks angles above it.
     */
    private float minAngle = 40.0F;
    private int angleMode = 0;
    /**
     * Last accepted raw touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    /**
     * End of the last drawn curve segment, which is a midpoint rather than a raw touch point.
     */
    private float prevX;
    private float prevY;
    /**
     * 默认按下位置X坐标
     */
    private float downX;
    /**
     * 默认按下位置Y坐标
     */
    private float downY;
    /**
     * Reused region to invalidate after a move, padded by touchSlop around each point it covers.
     */
    private final Rect dirtyRect = new Rect();
    final Path path = new Path();
    private boolean pathVisible = true;
    private boolean touching;
    /**
     * blocked marks the current stroke as rejected by the bounding box test; finishPath copies it
     * into wasBlocked for the next dispatch.
     */
    private boolean blocked = false;
    boolean wasBlocked = false;
    /**
     * 是否有响应滑动操作的标记
     */
    private boolean strokeEnabled = true;
    /**
     * Raw movement summed since the last down, counted only while useBoundingBox is on and the
     * stroke is not yet blocked.
     */
    private float strokeLength;
    /**
     * Points of the stroke in progress; finishPath clears them after the stroke is added to
     * gesture.
     */
    private final ArrayList points = new ArrayList(100);
    private final ArrayList pointListeners = new ArrayList();
    final ArrayList pendingGestures = new ArrayList();
    private final ArrayList strokeListeners = new ArrayList();
    /**
     * fading, fadeAlpha and interpolator are read and written by FadeRunnable as well as by this
     * class.
     */
    boolean fading = false;
    float fadeAlpha = 1.0F;
    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private final FadeRunnable fadeRunnable = new FadeRunnable(this);
    /**
     * 单点待处理数组
     */
    ArrayList pointsBuffer = new ArrayList();
    /**
     * 默认绘制颜色
     */
    private int fadeColor;
    /**
     * Handle消息
     */
    Handler handler;
    private Context context;
    private Toast toast;
    /**
     * 手势太复杂终止标记
     */
    private boolean tooComplexShown;
    /**
     * 手势点数
     */
    private int pointCount;
    /**
     * 重复动作标记
     */
    volatile boolean replaying;

    public GestureView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public GestureView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView()
    {
        // Drawing must be enabled for draw to run and paint strokes over the children; the round
        // cap makes each drawPoint a round dot as wide as the stroke.
        setWillNotDraw(false);
        Paint strokePaint = this.paint;
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(this.strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(this.strokeWidth);
        strokePaint.setDither(true);
        // fadeColor is the base color whose alpha applyAlpha scales.
        this.fadeColor = this.strokeColor;
        applyAlpha(255);
        // 刷新画板
        handler = new InvalidateHandler(this);
        // 同屏手势提示
        toast = new Toast(context);
    }

    /**
     * 重置笔触宽度
     */
    public final void resetStyle()
    {
        strokeWidth = 50.0F;
        // touchSlop becomes 49, so each dirty rectangle reaches 49 pixels around a point, more
        // than the 25-pixel half width of the 50-pixel stroke.
        touchSlop = Math.max(1, 49);
        paint.setStrokeWidth(50.0F);
    }

    /**
     * 获取当前Gesture
     */
    public final Gesture getGesture()
    {
        return this.gesture;
    }

    /**
     * 对当前的设置Gesture
     *
     * @param gesture 设置内容
     */
    public final void setGesture(Gesture gesture)
    {
        // An existing gesture is ended immediately, which cancels any fade and clears the path
        // before the new one is copied in.
        if (this.gesture != null)
            endGesture(false, false, true);

        if (gesture != null)
        {
            setStrokeColor(this.strokeColor);
            this.gesture = ((Gesture) gesture.clone());
            Path path = this.gesture.toPath();
            path.computeBounds(new RectF(), true);
            this.path.rewind();
            this.path.addPath(path);
            invalidate();
        }
    }

    /**
     * 显示当前手势路径
     */
    public final void showGesture()
    {
        if (this.gesture != null)
        {
            this.pathVisible = true;
            invalidate();
        }
    }

    /* -------------------------------Strokes------------------------------------ */

    /**
     * 添加监听
     *
     * @param listener 监听对象
     */
    public final void addStrokeListener(StrokeListener listener)
    {
        this.strokeListeners.add(listener);
    }

    /**
     * 给触点设置颜色
     *
     * @param color 颜色
     */
    private void setStrokeColor(int color)
    {
        this.fadeColor = color;
        // During a fade-out the current fadeAlpha is kept, so changing the color doesn't snap the
        // stroke back to full opacity.
        if (this.fadingOut)
            applyAlpha((int) (255.0F * this.fadeAlpha));
        else
            applyAlpha(255);

        invalidate();
    }

    /**
     * 绘制触点
     *
     * @param canvas 画板
     */
    @Override
    public void draw(Canvas canvas)
    {
        // 绘制单点
        super.draw(canvas);
        // Dots are drawn after super.draw, so they and the path lie on top of the children; the
        // path is drawn only while a gesture exists and pathVisible is set.
        if (pointsBuffer.size() > 0)
            for (int i = 0; i < pointsBuffer.size(); ++i)
                canvas.drawPoint(((GesturePoint) pointsBuffer.get(i)).x,
                        ((GesturePoint) pointsBuffer.get(i)).y, paint);

        // 绘制滑动
        if (gesture != null && pathVisible)
            canvas.drawPath(path, this.paint);
    }

    /**
     * 重复操作
     *
     * @param gesture 重复内容
     */
    public final void replayGesture(Gesture gesture)
    {
        // 断言
        if (null == gesture && (null == pointsBuffer || pointsBuffer.size() == 0))
        {
            // Nothing to replay: replaying is cleared so dispatchTouchEvent accepts input again.
            replaying = false;
            return;
        }
        // 清除数据
        this.path.reset();
        pointsBuffer.clear();
        // endGesture removes any posted FadeRunnable, so a pending fade can't rewind the path
        // during the replay.
        endGesture(false, false, true);
        pathVisible = true;
        // 新线程绘制
        replaying = true;
        // While replaying is true, touch events are passed to children without being recorded.
        new Thread(new StrokeReplayer(this, gesture)).start();
    }

    /**
     * 按透明度设置画笔颜色
     *
     * @param alpha 透明度
     */
    final void applyAlpha(int alpha)
    {
        int color = this.fadeColor;
        // The color's own alpha is scaled by alpha/255; alpha + (alpha >> 7) turns 255 into 256,
        // so full alpha leaves it unchanged. Example: base alpha 255 and alpha 128 give scale 129
        // and 255 * 129 >> 8 = 128.
        int colorAlpha = color >>> 24;
        int scale = alpha + (alpha >> 7);
        int newAlpha = colorAlpha * scale >> 8;
        // Shifting the top byte out and back keeps only the RGB bits, so the new alpha can be ORed
        // in.
        int rgb = color << 8 >>> 8;
        this.paint.setColor(rgb | newAlpha << 24);
    }

    /**
     * 遍历待处理手势
     */
    final void dispatchPendingGestures()
    {
        for (int i = 0, size = pendingGestures.size(); i < size; i++)
            pendingGestures.get(i);
    }

    /* -------------------------------Control------------------------------------ */

    /**
     * 取消绘制
     */
    public final void cancelGesture()
    {
        endGesture(false, false, true);
    }

    /**
     * 取消绘制
     */
    private void endGesture(boolean fadeOut, boolean notify, boolean immediate)
    {
        // Each call first restores full alpha and removes any posted fadeRunnable, so at most one
        // fade chain is pending.
        this.applyAlpha(255);
        this.removeCallbacks(this.fadeRunnable);
        this.fadeRunnable.pendingNotify = notify;
        this.fadeRunnable.finished = false;
        // Fade branch: FadeRunnable first runs after hideDelay and then animates over
        // fadeDuration.
        if (fadeOut && this.gesture != null)
        {
            this.fadeAlpha = 1.0F;
            this.fading = true;
            this.fadingOut = false;
            this.fadeStartTime = (hideDelay + AnimationUtils.currentAnimationTimeMillis());
            postDelayed(this.fadeRunnable, this.hideDelay);
            return;
        }

        this.fadeAlpha = 1.0F;
        this.fading = false;
        this.fadingOut = false;

        // An immediate call, or a call without notify when mode is not 1, clears the path now and
        // posts nothing.
        if ((immediate) || ((mode != 1) && (!notify)))
        {
            this.path.rewind();
            invalidate();
            return;
        }

        // With notify, FadeRunnable runs after hideDelay, calls dispatchPendingGestures and clears
        // the path.
        if (notify)
        {
            fadeRunnable.pendingNotify = true;
            postDelayed(fadeRunnable, hideDelay);
            return;
        }

        // Otherwise the posted run sees finished set and only redraws, so the path stays visible.
        fadeRunnable.finished = true;
        postDelayed(fadeRunnable, hideDelay);
    }

    /**
     * 恢复默认状态
     */
    private void resetState()
    {
        // Cancels any fade and clears the drawn path; used on detach and when a new touch arrives
        // during a fade-out.
        this.applyAlpha(255);
        this.fading = false;
        this.fadingOut = false;
        this.removeCallbacks(this.fadeRunnable);
        this.path.rewind();
    }

    /* -------------------------------Event Handling------------------------------------ */

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Removes any pending fade and clears the path when the view leaves its window.
        resetState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean handled = true;
        boolean clear;
        // 1.判断是否可用、点数是否超出限制以及是否在重播
        if (isEnabled() && pointCount <= 200 && !replaying)
        {
            // clear is true when strokeEnabled is on and either the current stroke is blocked or
            // the previous stroke was blocked and the gesture already has strokes; children then
            // receive the event as ACTION_CANCEL.
            clear = !(!this.blocked && (gesture == null || gesture.getStrokesCount() <= 0 || !this.wasBlocked) || !strokeEnabled);

            // 8. 开始动作
            switch (event.getAction())
            {
                // 2.按下
                case MotionEvent.ACTION_DOWN:
                    // 按下标记
                    touching = true;
                    // 坐标判断准备 && 超出范围处理
                    float x = event.getX();
                    float y = event.getY();
                    // An exact 0 becomes 1, and values at or past the usable width or height
                    // become that size minus 1; negative values are left as they are.
                    if (x == 0.0F)
                        x = 1.0F;
                    if (y == 0.0F)
                        y = 1.0F;
                    if (x >= DeviceInfo.getUsableWidth())
                        x = DeviceInfo.getUsableWidth() - 1;
                    if (y >= DeviceInfo.getUsableHeight())
                        y = DeviceInfo.getUsableHeight() - 1;
                    // 3.记录
                    lastX = x;
                    lastY = y;
                    downX = x;
                    downY = y;
                    // Each down restarts the bounding box measurement for the new stroke.
                    strokeLength = 0.0F;
                    blocked = false;
                    // 4.停止淡出
                    if (fadingOut)
                        resetState();
                    else if (fading)
                    {
                        // Still in the hideDelay wait: the fade is cancelled and the old path is
                        // kept at full alpha so the new stroke joins it, whereas a fade already
                        // under way clears the path through resetState.
                        this.applyAlpha(255);
                        this.fading = false;
                        this.fadingOut = false;
                        this.removeCallbacks(this.fadeRunnable);
                    }
                    // 5.单独点击的动作准备
                    if (this.gesture == null)
                        this.gesture = new Gesture();
                    // The down point counts toward pointCount and starts both the point list and
                    // the path.
                    addPoint(new GesturePoint(x, y, event.getEventTime()));
                    path.moveTo(x, y);
                    int slop = touchSlop;
                    dirtyRect.set((int) x - slop, (int) y - slop, (int) x + slop, (int) y + slop);
                    prevX = x;
                    prevY = y;
                    for (int i = 0, size = pointListeners.size(); i < size; i++) {
                        this.pointListeners.get(i);
                    }
                    // StrokeListener.onStrokeChanged fires on each down and again when
                    // updateStroke blocks a stroke.
                    for (int i = 0, size = strokeListeners.size(); i < size; i++) {
                        ((StrokeListener) this.strokeListeners.get(i)).onStrokeChanged();
                    }
                    this.invalidate();
                    break;
                // 6.移动动作
                case MotionEvent.ACTION_MOVE:
                    if (touching)
                    {
                        // 更新动作
                        Rect localRect = updateStroke(event);
                        // null means the move was too short to record, so nothing is redrawn.
                        if (localRect != null)
                            invalidate(localRect);
                    }
                    break;
                // 7.终止动作
                case MotionEvent.ACTION_UP:
                    if (touching)
                    {
                        // Up stores the stroke and lets endGesture decide how it ends; cancel
                        // stores it too but skips endGesture, leaving the path as it is.
                        finishPath(false);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (touching)
                    {
                        finishPath(true);
                        invalidate();
                    }
                    break;
                default:
                    break;
            }
            // 其他动作来分发
            if (clear)
                event.setAction(MotionEvent.ACTION_CANCEL);
            // In this branch children always get the event, and true is returned whatever they
            // report.
            super.dispatchTouchEvent(event);
        }
        else
        {
            // 9.截断动作
            if (this.pointCount > 200) {
                // Over 200 points, each event shows the toast; once, until a later recorded move
                // resets tooComplexShown, the unfinished stroke's points are saved into the
                // gesture.
                toast.setDuration(Toast.LENGTH_SHORT);
                LinearLayout llBase = new LinearLayout(context);
                llBase.setGravity(Gravity.CENTER);
                TextView tv = new TextView(this.context);
                tv.setText("手势不能太复杂哦");
                tv.setTextSize(24);
                llBase.setBackgroundColor(Color.parseColor("#AA222222"));
                llBase.addView(tv);
                toast.setView(llBase);
                toast.show();
                if (!tooComplexShown && points.size() > 0) {
                    gesture.addStroke(new GestureStroke(points));
                    points.clear();
                    tooComplexShown = true;
                }
            }
            // Disabled, replaying and over-limit cases return the children's result instead of
            // true.
            handled = super.dispatchTouchEvent(event);
        }

        return handled;
    }

    /**
     * 更新动作
     *
     * @param event 事件
     */
    private Rect updateStroke(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        if (x == 0.0F)
            x = 1.0F;
        if (y == 0.0F)
            y = 1.0F;
        if (x >= DeviceInfo.getUsableWidth())
            x = -1 + DeviceInfo.getUsableWidth();
        if (y >= DeviceInfo.getUsableHeight())
            y = -1 + DeviceInfo.getUsableHeight();
        // A recorded move re-arms the one-time stroke saving in the over-limit branch of
        // dispatchTouchEvent.
        this.tooComplexShown = false;
        float fromX = this.lastX;
        float fromY = this.lastY;
        // Moves shorter than 3% of the usable height are dropped without updating lastX and lastY,
        // so small movements add up until one step passes the threshold. Example: with a usable
        // height of 1080 the minimum step is 32.4 pixels.
        float dx = Math.abs(x - fromX);
        float dy = Math.abs(y - fromY);

        // 坐标判断
        if ((float) Math.sqrt(dx * dx + dy * dy) * 100.0F / DeviceInfo.getUsableHeight() < 3.0F) return null;

        Rect rect = this.dirtyRect;
        int slop = this.touchSlop;
        // The dirty rectangle spans the previous segment end, the old touch point and the new
        // midpoint, each padded by touchSlop.
        rect.set((int) this.prevX - slop, (int) this.prevY - slop,
                (int) this.prevX + slop, (int) this.prevY + slop);
        // Midpoint smoothing: the last raw point becomes the control point and the segment ends
        // halfway to the new point. Example: going from (100,100) to (140,100), the curve ends at
        // (120,100) and the next segment starts there.
        float midX = (x + fromX) / 2.0F;
        float midY = (y + fromY) / 2.0F;
        this.path.quadTo(this.lastX, this.lastY, midX, midY);
        this.prevX = midX;
        this.prevY = midY;
        rect.union((int) fromX - slop, (int) fromY - slop, (int) fromX + slop, slop + (int) fromY);
        rect.union((int) midX - slop, (int) midY - slop, (int) midX + slop, (int) midY + slop);
        this.lastX = x;
        this.lastY = y;
        addPoint(new GesturePoint(x, y, event.getEventTime()));

        if (this.useBoundingBox)
        {
            if (!this.blocked)
            {
                this.strokeLength += (float) Math.sqrt(dx * dx + dy * dy);
                if (this.strokeLength > this.minLength)
                {
                    // Runs on every recorded move past minLength until the stroke is blocked, over
                    // all points of the current stroke.
                    OrientedBoundingBox box = GestureUtils.computeOrientedBoundingBox(this.points);
                    float angle = Math.abs(box.orientation);
                    // The orientation is folded into 0..90 degrees. Example: -150 folds to 30,
                    // which with minAngle 40 and angleMode 0 does not block.
                    if (angle > 90.0F)
                        angle = 180.0F - angle;
                    if ((box.squareness > this.minSquareness) || ((this.angleMode == 1) ? (angle < this.minAngle) : (angle > this.minAngle)))
                    {
                        this.blocked = true;
                        setStrokeColor(this.strokeColor);
                        Iterator iterator = this.strokeListeners.iterator();
                        while (iterator.hasNext())
                            ((StrokeListener) iterator.next()).onStrokeChanged();
                    }
                }
            }
        }

        for (int i = 0, size = pointListeners.size(); i < size; i++)
            this.pointListeners.get(i);

        return rect;
    }

    /**
     * Finish path.
     *
     * @param cancelled the cancelled
     */
    private void finishPath(boolean cancelled)
    {
        touching = false;
        // A stroke of exactly one point is treated as a tap, and its down position is kept in
        // pointsBuffer so draw shows it as a dot.
        if (points.size() == 1)
            pointsBuffer.add(new GesturePoint(downX, downY, 0));
        if (gesture != null)
        {
            // The stroke is stored even when cancelled, and each finished stroke adds one more to
            // pointCount on top of its points.
            gesture.addStroke(new GestureStroke(points));
            pointCount++;
            if (!cancelled)
            {
                for (int i = 0, size = pointListeners.size(); i < size; i++)
                    this.pointListeners.get(i);
                // A fade needs the bounding box test and ignoreInput; notify is asked for only
                // when the stroke was blocked, and otherwise mode decides whether the path stays
                // or is cleared.
                endGesture(this.useBoundingBox && this.ignoreInput, this.useBoundingBox && this.blocked, false);
            }
            else
                notifyPointListeners();
        }
        else
            notifyPointListeners();

        points.clear();
        // wasBlocked carries this stroke's result into the clear decision of the next dispatch.
        this.wasBlocked = this.blocked;
        this.blocked = false;
        for (int i = 0, size = strokeListeners.size(); i < size; i++)
            this.strokeListeners.get(i);
    }

    /**
     * 遍历触点监听
     */
    private void notifyPointListeners()
    {
        for (int i = 0, size = pointListeners.size(); i < size; i++)
            this.pointListeners.get(i);
    }

    /**
     * 添加触点
     *
     * @param point the gesture point
     */
    private void addPoint(GesturePoint point)
    {
        this.points.add(point);
        // pointCount grows with every recorded point and every finished stroke; only clearGesture
        // and setPointCount lower it.
        ++this.pointCount;
    }

    /**
     * 清除手势
     */
    public final void clearGesture()
    {
        this.gesture = null;
        this.pointsBuffer.clear();
        this.path.rewind();
        // Resetting pointCount also lifts the 200-point limit on recording.
        this.pointCount = 0;
    }

    /**
     * 设置滑动点数
     *
     * @param pointCount 滑动点数
     */
    public final void setPointCount(int pointCount)
    {
        this.pointCount = pointCount;
    }

    /**
     * 获取滑动点数
     *
     * @return 滑动点数
     */
    public final int getPointCount()
    {
        return this.pointCount;
    }

    /**
     * 获取重复标志
     *
     * @return 重复标记
     */
    public final boolean isReplaying()
    {
        return replaying;
    }

    /**
     * 停止重复
     */
    public final void stopReplay()
    {
        // The replayer thread sees this at its next point and rewinds the path instead of drawing.
        replaying = false;
    }

    /**
     * 设置手势点集
     *
     * @param points 手势点集
     */
    public final void setPoints(ArrayList points)
    {
        // A null list is ignored; otherwise pointsBuffer is replaced, and its points appear as
        // dots when the view next redraws.
        if (null != points)
        {
            this.pointsBuffer.clear();
            if (points.size() > 0)
                pointsBuffer.addAll(points);
        }
    }

    /**
     * 获取手势点集
     *
     * @return 手势点集
     */
    public final ArrayList getPoints()
    {
        // Returns the buffer itself, so changes made by the caller alter what draw shows.
        return pointsBuffer;
    }
}
