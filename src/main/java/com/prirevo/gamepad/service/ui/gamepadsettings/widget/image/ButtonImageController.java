/*
 * Ties together one button's editing views: a circular anchor, a bitmap handle and the dashed line
 * joining their centers. The three-argument constructor adds them to the container in the order
 * anchor, line, handle, so the handle draws on top. It sizes the anchor and handle from the
 * handle-size prefs and hides all three. The handle calls back through setLinePoint, notifyDrag,
 * notifyPosition and notifyChanged, which forward to the ConfigItemListener; these casts expect
 * setTag to have been given a ButtonImageView beforehand.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;

public final class ButtonImageController {
    private String name;
    private CircleTouchView anchorView;
    private BitmapHandleView handleView;
    private DashedLineView lineView;
    private FrameLayout container;

    private ConfigItemListener listener;

    ButtonImageView.ButtonImageMode mode = ButtonImageView.ButtonImageMode.ROULETTE_LEFT;

    /**
     * Creates the views without a container or name, so nothing is added to a parent and
     * notifyPosition reports a null name.
     */
    public ButtonImageController(Context ctx) {
        anchorView = new CircleTouchView(this, ctx);
        handleView = new BitmapHandleView(this, ctx);
        lineView = new DashedLineView(this, ctx);
    }

    public ButtonImageController(Context ctx, FrameLayout container, String name) {
        anchorView = new CircleTouchView(this, ctx);
        handleView = new BitmapHandleView(this, ctx);
        lineView = new DashedLineView(this, ctx);

        this.container = container;
        this.name = name;

        this.container.addView(anchorView);
        // Added without explicit params, so FrameLayout gives the line match-parent size and its
        // own coordinates coincide with the container's, which lets the handle and anchor centers
        // be used directly.
        this.container.addView(lineView);
        this.container.addView(handleView);

        int buttonWidth, buttonHeight;
        buttonWidth = ConfigPrefs.getInstance(ctx).getHandleWidth();
        buttonHeight = ConfigPrefs.getInstance(ctx).getHandleHeight();

        anchorView.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
        handleView.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));

        setVisibility(View.INVISIBLE);
    }

    /**
     * Both views get the same rectangle, so the line starts and ends at one point until one of
     * them moves.
     */
    public void layoutAll(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        layoutHandle(leftMargin, topMargin, rightMargin, bottomMargin);
        layoutAnchor(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * The line start follows the handle center, read after layout so it reflects the new bounds.
     */
    public void layoutHandle(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        handleView.layout(leftMargin, topMargin, rightMargin, bottomMargin);

        Point p = handleView.getCenter();
        lineView.setStart(p.x, p.y);
    }

    public void layoutAnchor(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        anchorView.layout(leftMargin, topMargin, rightMargin, bottomMargin);

        Point p = anchorView.getCenter();
        lineView.setEnd(p.x, p.y);
    }

    /**
     * Passes the handle's tag to the listener's onDelete; does nothing without a listener.
     */
    public void notifyChanged() {
        if (listener != null) {
            ButtonImageView view = (ButtonImageView) handleView.getTag();
            listener.onDelete(view);
        }
    }

    public void setImage(Drawable image) {
        handleView.setImage(image);
    }

    public void setLinePoint(int type, int x, int y) {
        // type 0 moves the line's end, the main handle moves its start
        if (type == 0) {
            lineView.setEnd(x, y);
        } else if (type == BaseHandleView.MAIN_HANDLE_TYPE) {
            lineView.setStart(x, y);
        }
    }

    /**
     * Anchor string first, then the handle's x,y screen percentages, joined with a comma.
     */
    public String formatPositions() {
        return String.format("%s,%s",
                anchorView.toConfigString(),
                handleView.getPositionText());
    }

    /**
     * Applies to all three views, while getVisibility reads only the handle.
     */
    public void setVisibility(int visibility) {
        anchorView.setVisibility(visibility);
        handleView.setVisibility(visibility);
        lineView.setVisibility(visibility);
    }

    public View getHandleView() {
        return handleView;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public View getLineView() {
        return lineView;
    }

    public void setMode(ButtonImageView.ButtonImageMode mode) {
        this.mode = mode;
    }

    public void setAnchorDirection(int direction) {
        anchorView.setPercent(direction);
    }

    public void setOnClickListener(View.OnClickListener o) {
        Logger.getInstance().error("set onlcik listener");
        handleView.setOnClickListener(o);
    }

    /**
     * The tag lives on the handle view, and the notify methods cast it to ButtonImageView, so any
     * other tag type fails there with ClassCastException.
     */
    public void setTag(Object o) {
        Logger.getInstance().error("set tag " + o);
        handleView.setTag(o);
    }

    // BitmapHandleView getter
    public int getHandleX() {
        return handleView.getOriginX();
    }

    public int getHandleY() {
        return handleView.getOriginY();
    }

    public int getVisibility() {
        return handleView.getVisibility();
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return handleView.getLayoutParams();
    }

    public void setListener(ConfigItemListener listener) {
        this.listener = listener;
    }

    /**
     * Same 5dp threshold the handle uses to tell clicks from drags; onSelect fires on every move
     * beyond it, not just the first.
     */
    protected void notifyDrag(double deltaDrag) {
        if (listener != null && deltaDrag > DeviceInfo.dipToPx(5)) {
            ButtonImageView view = (ButtonImageView) handleView.getTag();
            listener.onSelect(view);
        }
    }

    /**
     * x and y are the raw screen coordinates of the touch release.
     */
    protected void notifyPosition(int x, int y) {
        if (listener != null) {
            ButtonImageView view = (ButtonImageView) handleView.getTag();
            listener.onUpdate(view, name, x, y);
        }
    }

    /**
     * Takes effect when the next image is set, since the handle derives its scale there.
     */
    public void setHandleSize(int w, int h) {
        handleView.setSize(w, h);
    }

    /**
     * The line's setter also switches its dash pattern to 2dp on, 1dp off.
     */
    public void setAnchorAndLineWidth(int i, int i2) {
        anchorView.setPaintStrokeWidth(i);
        lineView.setStrokeWidth(i2);
    }
}
