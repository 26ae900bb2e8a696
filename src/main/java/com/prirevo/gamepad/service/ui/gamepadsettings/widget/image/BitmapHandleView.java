/*
 * Main handle of a ButtonImageController: it draws a bitmap scaled to the configured button size
 * and centered in the view, and turns touches into drags, clicks or position reports. Touch-down
 * records raw points and the grip offset, and moves go through handleDrag. On release, a touch
 * under 5dp of travel and 300 ms counts as a click; anything else sends the release point to the
 * controller. The layout override mirrors every placement into the FrameLayout margins, so later
 * layout passes keep the handle where it was dragged.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class BitmapHandleView extends BaseHandleView {
    /**
     * Size the bitmap is drawn at, read from the button width and height prefs; setImage derives
     * scaleX and scaleY from it.
     */
    private float targetWidth, targetHeight;
    private Bitmap bitmap;
    private Matrix matrix;
    private float scaleY, scaleX, scaledWidth, scaledHeight;

    public BitmapHandleView(ButtonImageController controller, Context ctx) {
        super(controller, ctx);
        bitmap = null;

        scaleX = 1.0f;
        scaleY = 1.0f;

        targetWidth = 0;
        targetHeight = 0;
        matrix = new Matrix();

        targetHeight = ConfigPrefs.getInstance(getContext()).getButtonHeight();
        targetWidth = ConfigPrefs.getInstance(getContext()).getButtonWidth();
    }

    /**
     * Only a BitmapDrawable is accepted, and a null drawable leaves the previous bitmap and scales
     * as they were. A 60-pixel-wide bitmap with target width 120 gets scaleX 2.
     */
    public void setImage(Drawable drawable) {
        if (drawable != null) {
            BitmapDrawable bmd = (BitmapDrawable) drawable;
            bitmap = bmd.getBitmap();


            scaleX = targetWidth / bitmap.getWidth();
            scaleY = targetHeight / bitmap.getHeight();

            scaledWidth = targetWidth;
            scaledHeight = targetHeight;
        }
    }

    /**
     * Always returns true, so the handle keeps receiving the whole gesture after touch-down.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN):
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();

                downRawX = ev.getRawX();
                downRawY = ev.getRawY();

                touchOffsetX = lastRawX - getLeft();
                touchOffsetY = lastRawY - getTop();

                downTime = ev.getEventTime();
                break;

            case (MotionEvent.ACTION_UP):
                // a short, nearly motionless touch counts as a click
                float upRawX = ev.getRawX();
                float upRawY = ev.getRawY();

                // Distance from the touch-down point to the release point; dipToPx(5) and 300 ms
                // are the click limits tested below.
                double deltaDrag = (double) Math.sqrt((double)(Math.abs(downRawX - upRawX)
                        * Math.abs(downRawX - upRawX)
                        + Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY)));

                long start = ev.getEventTime();
                long deltaTime = start - downTime;

                if ((deltaDrag < DeviceInfo.dipToPx(5)) && (deltaTime < 300)) {
                    performClick();
                } else {
                    int x = (int) (upRawX);
                    int y = (int) (upRawY);

                    // Reports the raw screen coordinates of the release, not the view's position.
                    controller.notifyPosition(x, y);
                }

                break;

            case (MotionEvent.ACTION_MOVE):
                handleDrag(ev);
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

        // Offset that centers the scaled bitmap in the view: view width 100 and scaledWidth 80 put
        // the bitmap at x 10. setScale replaces the previous matrix contents, so reusing the
        // matrix does not accumulate transforms.
        float centerWidth = getWidth() / 2;
        float centerHeight = getHeight() / 2;

        float centerX = centerWidth - scaledWidth / 2.0f;
        float centerY = centerHeight - scaledHeight / 2.0f;

        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(centerX, centerY);

        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public void layout(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // setLayoutParams requests a new layout, which places the child from these margins, so
        // writing them back keeps the next pass from moving the handle. Before the view has
        // params, only the direct layout call happens.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            params.bottomMargin = bottomMargin;
            params.rightMargin = rightMargin;

            params.width = params.rightMargin - params.leftMargin;
            params.height = params.bottomMargin - params.topMargin;

            setLayoutParams(params);
        }

        super.layout(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override
    protected int getHandleType() {
        return BaseHandleView.MAIN_HANDLE_TYPE;
    }

    /**
     * Center of the view as whole-number percentages of the usable screen; center x 540 on a 1080
     * screen gives 50.
     */
    public String getPositionText() {
        int screenWidth = DeviceInfo.getUsableWidth();
        int screenHeight = DeviceInfo.getUsableHeight();

        double cx = new Double(getWidth()) / 2.0d;
        double cy = new Double(getHeight()) / 2.0d;

        cx = cx + new Double(getLeft());
        cy = cy + new Double(getTop());

        int percentX = (int) (Math.round(cx / new Double(screenWidth) * 100));
        int percentY = (int) (Math.round(cy / new Double(screenHeight) * 100));

        return String.format("%d,%d", percentX, percentY);
    }

    /**
     * Left edge of a targetWidth box centered in the view: left 400, width 300 and target 100 give
     * 400 + 150 - 50 = 500.
     */
    public int getOriginX() {
        double cx = new Double(getWidth()) / 2.0d;

        return (int) (cx + new Double(getLeft()) - targetWidth / 2.0f);
    }

    public int getOriginY() {
        double cy = new Double(getHeight()) / 2.0d;
        return (int) (cy + new Double(getTop()) - targetHeight / 2.0f);
    }

    /**
     * Only stores the target size; the scales are recomputed at the next setImage.
     */
    public void setSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }
}
