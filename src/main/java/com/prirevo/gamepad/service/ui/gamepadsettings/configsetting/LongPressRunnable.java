/*
 * Runs on KeyDragView's handler once a press has lasted the long-press delay without being
 * released or sliding off the item. It sets the shared dragging flag, vibrates for 50 ms and shows
 * the bitmap snapshot taken at touch down as a system-alert window. That window is not focusable
 * and not touchable, so it never takes the ongoing touch or key input, and
 * KeyDragView.onTouchEvent keeps moving and finally removing it.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

final class LongPressRunnable implements Runnable {
    final KeyDragView dragView;

    LongPressRunnable(KeyDragView dragView) {
        this.dragView = dragView;
    }

    // Starts dragging: shows a translucent copy of the pressed item in an overlay window
    @Override
    public final void run() {
        dragView.dragging = true;
        dragView.vibrator.vibrate(50L);

        dragView.dragLayoutParams = new WindowManager.LayoutParams();
        dragView.dragLayoutParams.format = PixelFormat.RGBA_8888;
        dragView.dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        dragView.dragLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Touch-down point minus offset equals the pressed item's top-left, so the overlay first
        // appears exactly over the item.
        dragView.dragLayoutParams.x = dragView.touchDownX - dragView.offsetX;
        dragView.dragLayoutParams.y = dragView.touchDownY - dragView.offsetY;
        dragView.dragLayoutParams.alpha = 0.55f;
        dragView.dragLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragView.dragLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dragView.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragView.dragImage = new ImageView(dragView.getContext());
        dragView.dragImage.setImageBitmap(dragView.dragBitmap);
        dragView.windowManager.addView(dragView.dragImage, dragView.dragLayoutParams);
        if (dragView.dragListener != null) {
            dragView.dragListener.onDragStart();
        }
    }
}
