/*
 * Draws one dashed white segment from a start point to an end point, which the controller sets to
 * the handle and anchor centers. Each setter stores its point and invalidates, and onDraw rebuilds
 * the path from the current pair. Both points start at 0, so before any setter runs the path has
 * zero length at the view's origin.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.view.View;

import com.prirevo.gamepad.service.util.DeviceInfo;

public final class DashedLineView extends View {
    private float startX, startY;
    private float endX, endY;

    private int dashOn, dashOff;
    private DashPathEffect dashEffect;
    private Path path;

    private Paint paint;
    private int strokeWidth;

    final ButtonImageController controller;

    public DashedLineView(ButtonImageController controller, Context context) {
        super(context);
        this.controller = controller;

        paint = new Paint();
        strokeWidth = DeviceInfo.dipToPx(2);

        path = new Path();

        dashOn = DeviceInfo.dipToPx(4);
        dashOff = DeviceInfo.dipToPx(2);
        // 4dp dash and 2dp gap, starting 1 pixel into the pattern.
        dashEffect = new DashPathEffect(new float[] { dashOn, dashOff } , 1);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        // The path object is reused, so it is reset first; otherwise it would keep every earlier
        // segment.
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        canvas.drawPath(path, paint);
    }

    public void setStart(int i, int i2) {
        this.startX = i;
        this.startY = i2;

        invalidate();
    }

    public void setEnd(int i, int i2) {
        this.endX = i;
        this.endY = i2;

        invalidate();
    }

    /**
     * Besides the stroke width, this swaps the dash pattern to 2dp on and 1dp off, whatever width
     * is passed.
     */
    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);

        dashEffect = new DashPathEffect(new float[] { DeviceInfo.dipToPx(2), DeviceInfo.dipToPx(1) } , 1);
        paint.setPathEffect(dashEffect);
    }
}
