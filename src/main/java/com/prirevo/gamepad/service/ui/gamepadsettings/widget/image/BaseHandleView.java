/*
 * Shared base for the draggable handle views owned by a ButtonImageController. A subclass's touch
 * handler fills the raw-coordinate fields on touch-down and calls handleDrag on each move.
 * handleDrag moves the view through clampLayout, pushes the new center to the controller's dashed
 * line, and then reports either the drag distance (main handle) or a change. getHandleType decides
 * which end of the line and which notification apply.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Point;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.prirevo.gamepad.service.util.DeviceInfo;

abstract class BaseHandleView extends View {
    final ButtonImageController controller;

    /**
     * Raw screen point of the previous event; handleDrag positions the view from it before
     * overwriting it with the current point, while downRaw keeps the touch-down point for distance
     * checks.
     */
    protected float lastRawX, lastRawY;
    protected float downRawX, downRawY;
    protected long downTime;
    /**
     * Finger position relative to the view's top-left at touch-down, subtracted during drags so
     * the view keeps its grip point instead of jumping under the finger.
     */
    protected float touchOffsetX;
    protected float touchOffsetY;

    protected static final int MAIN_HANDLE_TYPE = 1;

    public BaseHandleView(ButtonImageController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    /**
     * Center in parent coordinates: left 100 and width 60 give x 130.
     */
    public Point getCenter() {
        int width = (int)((getRight() - getLeft()) / 2.0f);
        int height = (int)((getBottom() - getTop()) / 2.0f);

        return new Point(width + getLeft(), height + getTop());
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event must carry at least two pointers.
     */
    protected static float getPointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return FloatMath.sqrt(x*x + y*y);
    }

    /**
     * The new position comes from lastRaw, the point of the previous event, so the view trails the
     * finger by one event. The main handle's drag distance is measured from the touch-down point,
     * not from the previous event.
     */
    protected void handleDrag(MotionEvent ev) {
        int toLeft = (int) (lastRawX - touchOffsetX);
        int toTop = (int) (lastRawY - touchOffsetY);

        clampLayout(toLeft, toTop, getWidth() + toLeft, getHeight() + toTop);

        lastRawX = ev.getRawX();
        lastRawY = ev.getRawY();

        float upRawX = ev.getRawX();
        float upRawY = ev.getRawY();

        Point center = getCenter();
        controller.setLinePoint(getHandleType(), center.x, center.y);

        if (getHandleType() == MAIN_HANDLE_TYPE) {
            double deltaDrag = (double) Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX)
                    + Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));

            controller.notifyDrag(deltaDrag);
        } else {
            controller.notifyChanged();
        }
    }

    /**
     * Keeps the view's center inside the usable screen, so each edge may overhang the screen by at
     * most half the view. With width 100 and toLeft -80, the view is pinned at -50..50, centered
     * on x 0. The right and bottom checks run after the left and top ones, so they win if both
     * fire.
     */
    public void clampLayout(int toLeft, int toTop, int toRight, int toBottom) {
        int screenWidth = DeviceInfo.getUsableWidth();
        int screenHeight = DeviceInfo.getUsableHeight();

        if (toLeft < -getWidth() / 2) {
            toLeft = -getWidth() / 2;
            toRight = getWidth() / 2;
        }

        if (toRight > getWidth() / 2 + screenWidth) {
            toRight = screenWidth + getWidth() / 2;
            toLeft = screenWidth - getWidth() / 2;
        }

        if (toTop < -getHeight() / 2) {
            toTop = -getHeight() / 2;
            toBottom = getHeight() / 2;
        }

        if (toBottom > getHeight() / 2 + screenHeight) {
            toBottom = screenHeight + getHeight() / 2;
            toTop = screenHeight - getHeight() / 2;
        }

        layout(toLeft, toTop, toRight, toBottom);
    }

    protected abstract int getHandleType();
}
