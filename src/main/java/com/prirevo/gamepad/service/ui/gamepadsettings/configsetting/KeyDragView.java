/*
 * Shows a palette of five item images from which an item is dragged out by a long press.
 * dispatchTouchEvent hit-tests the press, snapshots the item and schedules LongPressRunnable;
 * lifting the finger or sliding off the item before the delay ends cancels it. Once the runnable
 * has set dragging and added the translucent overlay window, onTouchEvent moves that window with
 * the finger. On release it removes the window and reports the item index and release point to the
 * DragCallback. The runnable reads and writes the package-private touch, offset and drag fields
 * declared here, so those fields are state shared by both classes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirevo.gamepad.service.LayoutIds;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class KeyDragView extends FrameLayout {
    private ImageView buttonImage;
    private ImageView dpadImage;

    private ImageView comboImage;

    private ImageView leftJoystickImage;
    private ImageView rightJoystickImage;


    private View contentView;

    private View container;
    /**
     * Touch-down point and the finger's offset inside the pressed item; LongPressRunnable reads
     * them to place the overlay where the item was.
     */
    int touchDownX;
    int touchDownY;
    private int moveX;
    private int moveY;
    int offsetY;
    int offsetX;
    private View pressedView = null;
    /**
     * Index into itemViews of the last item hit on touch down; a touch down that hits nothing
     * leaves it unchanged.
     */
    private int pressedIndex = -1;
    /**
     * Milliseconds a press must be held before dragging starts.
     */
    private long longPressDelay = 500;

    private ImageView[] itemViews;

    private Handler handler;
    private Runnable longPressRunnable;
    Vibrator vibrator;
    WindowManager windowManager;
    WindowManager.LayoutParams dragLayoutParams;
    boolean dragging = false;
    ImageView dragImage;
    Bitmap dragBitmap;
    DragCallback dragListener;

    public KeyDragView(Context context) {
        super(context);
        itemViews = new ImageView[5];
        // The handler uses the constructing thread's looper, so the long-press runnable runs on
        // that thread.
        handler = new Handler();
        longPressRunnable = new LongPressRunnable(this);
        // "vibrator" is the Context.VIBRATOR_SERVICE name; both services come from the application
        // context.
        vibrator = (Vibrator) context.getApplicationContext().getSystemService("vibrator");
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so contentView is the single child whose
        // visibility hide and show toggle.
        contentView = layoutInflater.inflate(LayoutIds.keyDragView, null);
        container = contentView.findViewById(ViewIds.dragContainer);
        rightJoystickImage = contentView.findViewById(ViewIds.rightJoystick);
        leftJoystickImage = contentView.findViewById(ViewIds.leftJoystick);
        dpadImage = contentView.findViewById(ViewIds.dpad);
        buttonImage = contentView.findViewById(ViewIds.button);
        comboImage = contentView.findViewById(ViewIds.combo);
        // Indexes follow KeycodeCatergoryType
        itemViews[0] = buttonImage;
        itemViews[1] = leftJoystickImage;
        itemViews[2] = rightJoystickImage;
        itemViews[3] = dpadImage;
        itemViews[4] = comboImage;
        addView(contentView);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                int x = touchDownX;
                int y = touchDownY;

                Rect rect = new Rect();
                ImageView view = null;
                // Items are tested in index order, and the first whose hit rectangle contains the
                // point wins.
                for (int i = 0; i < itemViews.length; i++) {
                    itemViews[i].getHitRect(rect);
                    if (rect.contains(x, y)) {
                        pressedIndex = i;
                        view = itemViews[i];
                        break;
                    }

                }

                pressedView = view;
                if (pressedView != null) {
                    handler.postDelayed(longPressRunnable, longPressDelay);

                    // With the press at (120, 60) on an item whose left is 100 and top 40, the
                    // offsets are (20, 20), and the overlay later starts at (100, 40), the item's
                    // own corner.
                    offsetY = touchDownY - pressedView.getTop();
                    offsetX = touchDownX - pressedView.getLeft();

                    pressedView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = pressedView.getDrawingCache();
                    // A copy is kept because destroyDrawingCache releases the cached bitmap this
                    // snapshot came from.
                    dragBitmap = Bitmap.createBitmap(bitmap);
                    pressedView.destroyDrawingCache();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing before longPressDelay has elapsed means no drag starts; a drag that
                // has already started is ended in onTouchEvent instead.
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int touchMoveX = (int) ev.getX();
                int touchMoveY = (int) ev.getY();

                View itemView = pressedView;
                boolean isInRect = false;
                if (itemView != null) {
                    int left = itemView.getLeft();
                    int top = itemView.getTop();
                    int right = left + itemView.getWidth();
                    int bottom = top + itemView.getHeight();
                    isInRect = touchMoveX >= left && touchMoveX <= right && touchMoveY >= top && touchMoveY <= bottom;
                }

                // Leaving the pressed item cancels the pending long press
                if (!isInRect) {
                    handler.removeCallbacks(longPressRunnable);
                }
        }

        // Events always continue to the normal dispatch, so children and onTouchEvent still
        // receive them.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        // Only an active drag with an overlay consumes events here; otherwise the FrameLayout
        // default handles them.
        if (dragging && dragImage != null) {
            b = true;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    if (dragImage.getParent() != null) {
                        windowManager.removeView(dragImage);
                        dragImage = null;
                    }

                    if (dragListener != null) {
                        // The drop reports pressedIndex and the release point in this view's
                        // coordinates; the drag flag is cleared afterwards.
                        dragListener.onDrop(pressedIndex, (int) x, (int) y);
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    int moveOffSetX = moveX;
                    int moveOffSetY = moveY;
                    // The overlay follows the finger minus the touch-down offset, clamped at zero.
                    // With offsets (20, 20) and the finger at (10, 200), x becomes -10 and is
                    // clamped to 0, while y is 180.
                    dragLayoutParams.x = moveOffSetX - offsetX;
                    dragLayoutParams.y = moveOffSetY - offsetY;
                    if (dragLayoutParams.x < 0) {
                        dragLayoutParams.x = 0;
                    }

                    if (dragLayoutParams.y < 0) {
                        dragLayoutParams.y = 0;
                    }
                    windowManager.updateViewLayout(dragImage, dragLayoutParams);
            }
        } else {
            b = super.onTouchEvent(ev);
        }
        return b;
    }

    public final void removeDragView() {

        // Detaches the overlay only if it is still attached; the dragImage reference and the
        // dragging flag are left as they are.
        if (windowManager != null && dragImage != null) {
            if (dragImage.getParent() != null) {
                windowManager.removeView(dragImage);
            }
        }
    }



    public final void setDragListener(DragCallback dragCallback) {
        this.dragListener = dragCallback;
    }

    public final void hide() {
        // INVISIBLE keeps the content's layout space, unlike GONE.
        contentView.setVisibility(View.INVISIBLE);
    }

    public final void show() {
        // Places the container 10% down the usable height plus the stored top offset. Horizontally
        // it starts at the usable width's midpoint minus half of 291dp, plus 1dp. With a width of
        // 1920, and 291dp and 1dp converting to 582px and 2px, leftMargin is 960 - 291 + 2 = 671.
        int top = (int) (0.1F * DeviceInfo.getUsableHeight());
        int left = (int) (0.5F * DeviceInfo.getUsableWidth());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = top + ConfigPrefs.getInstance(getContext()).getTopOffset();
        layoutParams.leftMargin = (int) ((float) left - DeviceInfo.dipToPxExact(291.0F) / 2F + DeviceInfo.dipToPx(1.0F));
        container.setLayoutParams(layoutParams);
        contentView.setVisibility(View.VISIBLE);
    }
}
