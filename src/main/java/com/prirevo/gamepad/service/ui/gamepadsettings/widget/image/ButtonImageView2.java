/*
 * Self-contained editable button: a FrameLayout of containerWidth by containerHeight that holds
 * the button image centered with a rotate arrow beside it, is dragged around the screen and
 * reports to a ConfigItemListener. setImage or setImageWithSize must run first, since it creates
 * both child images that touch handling and rotation use. Touch-down on the arrow rotates it one
 * step, and touch-down on the base starts a drag. Moves reposition the whole layout clamped to the
 * screen, and release either clicks or reports the release point. formatPosition encodes the
 * container center as screen percentages plus a code built from the current direction.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ConfigItemListener;
import com.prirevo.gamepad.service.util.ConfigPrefs;
import com.prirevo.gamepad.service.util.DeviceInfo;

public final class ButtonImageView2 extends FrameLayout {
    /**
     * Holds the last values computed by formatPosition; they are meaningful only right after that
     * call.
     */
    private byte code;
    /**
     * Usable screen size captured once at construction; clamping and percentages keep using these
     * values even if the screen changes later.
     */
    protected int screenWidth;
    protected int screenHeight;
    private int percentX;
    private int percentY;

    /**
     * True only while the current gesture began on the base image; it gates move and release
     * handling and is what onTouchEvent returns.
     */
    private boolean dragging;
    /**
     * Offset from this view's top-left to the finger at touch-down, kept constant so dragging does
     * not jump the view under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Set at touch-down but overwritten on every move, so during a drag these hold the previous
     * event's raw point.
     */
    private int downRawX;
    private int downRawY;
    /**
     * The real touch-down point, used to measure total travel for the click test and the select
     * notification.
     */
    private float startRawX;
    private float startRawY;

    private int containerWidth;
    private int containerHeight;
    private int buttonWidth = 0;
    private int buttonHeight = 0;

    private ImageView rotateImage;
    private ImageView baseImage;
    private long downTime = 0l;

    /**
     * Container center in parent coordinates, written by formatPosition.
     */
    private double centerX;
    private double centerY;
    protected boolean selected;
    private String tag;

    // direction code written into the position string, and the arrow's rotation in degrees
    private int direction = 7;
    /**
     * Rotation matching each direction: 0 degrees points right (7), -90 up (4), 90 down (5), 180
     * left (6), with the diagonals in 45-degree steps between them.
     */
    private double rotation;
    protected ConfigItemListener listener;
    private int startDirection = 0;

    public ButtonImageView2(Context context, String tag) {
        super(context);
        selected = false;
        this.tag = tag;
        screenWidth = DeviceInfo.getUsableWidth();
        screenHeight = DeviceInfo.getUsableHeight();
    }

    public ButtonImageView2(Context context, String tag, int i) {
        this(context, tag);
        startDirection = i;
    }

    /**
     * Uses containerWidth rather than getWidth, so the result is the center only when the view is
     * laid out at container size, as placeAt does. Example: left 440, container width 200 and
     * screen width 1080 give center 540 and percentX 50.
     */
    public String formatPosition() {
        centerX = containerWidth / 2.0 + new Double(getLeft());
        centerY = containerHeight / 2.0 + new Double(getTop());

        percentX = (int) (Math.round(centerX / new Double(screenWidth) * 100));
        percentY = (int) (Math.round(centerY / new Double(screenHeight) * 100));

        // third value: direction bits combined with 0x28
        byte direction_bits = (byte) (direction);
        // Directions here run from 0 to 7 and fit in the low three bits, which 0x28 leaves clear,
        // so the OR keeps them readable: direction 7 gives code 47 and direction 0 gives 40.
        byte magic_bits = (byte) 0x28;

        code = (byte) (direction_bits | magic_bits);
        return String.format("%d,%d,%d", percentX, percentY, code);
    }

    /**
     * Advances one 45-degree step clockwise through 0, 4, 2, 7, 3, 5, 1, 6 and back to 0; 6 and
     * any value outside that cycle move to 0 at -135 degrees. The arrow bitmap is decoded and
     * rotated anew on each call and needs rotateImage from setImageWithSize.
     */
    private void rotateNext() {
        if (direction == 0) {
            direction = 4;
            rotation = -90;
        } else if (direction == 4) {
            direction = 2;
            rotation = -45;
        } else if (direction == 2) {
            rotation = 0;
            direction = 7;
        } else if (direction == 7) {
            rotation = 45;
            direction = 3;
        } else if (direction == 3) {
            rotation = 90;
            direction = 5;
        } else if (direction == 5) {
            rotation = 135;
            direction = 1;
        } else if (direction == 1) {
            rotation = 180;
            direction = 6;
        } else {
            rotation = -135;
            direction = 0;
        }

        float r = new Float(rotation);
        Bitmap src = BitmapFactory.decodeResource(getResources(), ResourceIds.rotateArrow);

        Matrix matrix = new Matrix();
        matrix.postRotate(r, src.getWidth(), src.getHeight());
        // createBitmap with a rotating matrix sizes the output to the rotated bounds, so diagonal
        // steps produce a larger bitmap than the source.
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        rotateImage.setImageBitmap(dst);

        LayoutParams rotateParams = (LayoutParams) rotateImage.getLayoutParams();
        LayoutParams baseParams = (LayoutParams) baseImage.getLayoutParams();

        // Places the arrow one buttonHeight from the base in the pointing direction, or 3/4 of it
        // on each axis for diagonals. With buttonHeight 100 and the base at (100,100), direction 2
        // puts the arrow at (175,25).
        if (direction == 7) {
            rotateParams.leftMargin = baseParams.leftMargin + buttonHeight;
            rotateParams.topMargin = baseParams.topMargin;
        } else if (direction == 4) {
            rotateParams.leftMargin = baseParams.leftMargin;
            rotateParams.topMargin = baseParams.topMargin - buttonHeight;
        } else if (direction == 6) {
            rotateParams.leftMargin = baseParams.leftMargin - buttonHeight;
            rotateParams.topMargin = baseParams.topMargin;
        } else if (direction == 5) {
            rotateParams.leftMargin = baseParams.leftMargin;
            rotateParams.topMargin = baseParams.topMargin + buttonHeight;
        } else if (direction == 2) {
            rotateParams.leftMargin = baseParams.leftMargin + (buttonHeight) * 3 / 4;
            rotateParams.topMargin = baseParams.topMargin - (buttonHeight) * 3 / 4;
        } else if (direction == 3) {
            rotateParams.leftMargin = baseParams.leftMargin + (buttonHeight) * 3 / 4;
            rotateParams.topMargin = baseParams.topMargin + (buttonHeight) * 3 / 4;
        } else if (direction == 1) {
            rotateParams.leftMargin = baseParams.leftMargin - (buttonHeight) * 3 / 4;
            rotateParams.topMargin = baseParams.topMargin + (buttonHeight) * 3 / 4;
        } else {
            rotateParams.leftMargin = baseParams.leftMargin - (buttonHeight) * 3 / 4;
            rotateParams.topMargin = baseParams.topMargin - (buttonHeight) * 3 / 4;
        }


        // The arrow is laid out as a buttonHeight square directly in this layout's coordinates;
        // the margins are updated too, so a later layout pass keeps the same spot.
        rotateParams.rightMargin = rotateParams.leftMargin + buttonHeight;
        rotateParams.bottomMargin = rotateParams.topMargin + buttonHeight;
        rotateImage.layout(rotateParams.leftMargin,
                rotateParams.topMargin, rotateParams.rightMargin, rotateParams.bottomMargin);
    }

    /**
     * Returning dragging means a touch-down that misses the base image is not consumed, so Android
     * sends no further events of that gesture here; a tap on the arrow alone rotates it and ends
     * there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN):
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();

                touchOffsetX = downRawX - getLeft();
                touchOffsetY = downRawY - getTop();

                Rect localRect1 = new Rect();

                // for click vs drag triage
                startRawX = ev.getRawX();
                startRawY = ev.getRawY();

                // Hit tests compare raw screen points with each child's visible rectangle in
                // screen coordinates. The two checks are independent, so a point inside both
                // rotates the arrow and starts a drag.
                rotateImage.getGlobalVisibleRect(localRect1);

                if (localRect1.contains(downRawX, downRawY)) {
                    rotateNext();
                }

                Rect localRect2 = new Rect();
                baseImage.getGlobalVisibleRect(localRect2);

                if (localRect2.contains(downRawX, downRawY)) {
                    dragging = true;
                    downTime = ev.getEventTime();
                } else {
                    dragging = false;
                }

                break;

            case (MotionEvent.ACTION_UP):
                // Release is ignored unless the gesture began on the base; dragging is cleared
                // afterwards either way, so UP returns false.
                if (dragging) {
                    float upRawX = ev.getRawX();
                    float upRawY = ev.getRawY();

                    double deltaDrag = Math.sqrt((double)(Math.abs(startRawX - upRawX) * Math.abs(startRawX - upRawX)
                            + Math.abs(startRawY - upRawY) * Math.abs(startRawY - upRawY)));

                    // Time since touch-down on the base; downTime is only set when the drag starts
                    // there.
                    long start = ev.getEventTime();
                    long deltaTime = start - downTime;

                    // a short, nearly motionless touch counts as a click
                    if ((deltaDrag < DeviceInfo.dipToPx(5)) && (deltaTime < 300)) {
                        performClick();
                    } else {
                        int toLeft, toTop;
                        toLeft = getLeft();
                        toTop = getTop();

                        int x = (int) (upRawX);
                        int y = (int) (upRawY);

                        if (listener != null) {
                            // Reports the raw release point and this view's tag, not the layout
                            // position.
                            listener.onUpdate(ButtonImageView2.this, tag, x, y);
                        }

                    }
                }

                dragging = false;
                break;

            case (MotionEvent.ACTION_MOVE):
                int toLeft, toRight, toTop, toBottom;

                // The target comes from the raw point stored at the previous event. Steps of 200dp
                // or more since the previous event are ignored, and the point is stored anyway.
                if (dragging &&
                        Math.abs((int) ev.getRawX() - downRawX) < DeviceInfo.dipToPx(200) &&
                        Math.abs((int) ev.getRawY() - downRawY) < DeviceInfo.dipToPx(200)) {

                    // The new left and top keep the grip offset: previous raw x 600 with
                    // touchOffsetX 150 gives left 450, and right adds the current width.
                    toLeft = downRawX - touchOffsetX;
                    toTop = downRawY - touchOffsetY;
                    toRight = downRawX + getWidth() - touchOffsetX;
                    toBottom = downRawY - touchOffsetY + getHeight();

                    // Clamps so the view's center stays within the usable screen, letting each
                    // edge overhang by at most half the view's size.
                    if (toLeft < -getWidth() / 2) {
                        toLeft = -getWidth() / 2;
                        toRight = getWidth() / 2;
                    }

                    if (toRight > screenWidth + getWidth() / 2) {
                        toRight = screenWidth + getWidth() / 2;
                        toLeft = screenWidth - getWidth() / 2;
                    }

                    if (toTop < -getHeight() / 2) {
                        toTop = -getHeight() / 2;
                        toBottom = getHeight() / 2;
                    }

                    if (toBottom > screenHeight + getHeight() / 2) {
                        toBottom = screenHeight + getHeight() / 2;
                        toTop = screenHeight - getHeight() / 2;
                    }


                    // The margins are updated with the bounds so that a later layout pass from the
                    // parent keeps the dragged position; the cast expects a FrameLayout parent.
                    FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
                    params.leftMargin = toLeft;
                    params.topMargin = toTop;
                    params.bottomMargin = toBottom;
                    params.rightMargin = toRight;

                    layout(toLeft, toTop, toRight, toBottom);

                    // click triage
                    float upRawX = ev.getRawX();
                    float upRawY = ev.getRawY();

                    double deltaDrag = (double)Math.sqrt((double) (Math.abs(startRawX - upRawX)
                            * Math.abs(startRawX - upRawX)
                            + Math.abs(startRawY - upRawY) * Math.abs(startRawY - upRawY)));

                    // Travel is measured from the original touch-down point, so onSelect fires on
                    // each move event once the finger is more than 5dp away.
                    if (listener != null && deltaDrag > DeviceInfo.dipToPx(5)) {
                        listener.onSelect(ButtonImageView2.this);
                    }
                }
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();

                break;

            default:
                break;
        }
        return dragging;
    }

    public void setListener(ConfigItemListener listener) {
        this.listener = listener;
    }

    public void setImage(Drawable drawable) {
        setImageWithSize(drawable,
                ConfigPrefs.getInstance(getContext()).getContainerWidth(),
                ConfigPrefs.getInstance(getContext()).getContainerHeight(),
                ConfigPrefs.getInstance(getContext()).getButtonWidth(),
                ConfigPrefs.getInstance(getContext()).getButtonHeight());
    }

    /**
     * Creates fresh base and arrow images and adds them as children, and the base's top-left uses
     * buttonWidth for both axes. With a 300 by 300 container and 100-pixel buttons, the base sits
     * at (100,100) and the arrow at (200,100), immediately to its right, which matches the default
     * direction 7.
     */
    public void setImageWithSize(Drawable drawable, int containerWidth, int containerHeight,
                                 int buttonWidth, int buttonHeight) {
        baseImage = new ImageView(getContext());

        rotateImage = new ImageView(getContext());

        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;

        this.buttonWidth = buttonWidth;
        this.buttonHeight = buttonHeight;

        LayoutParams baseParams =
                new LayoutParams(this.buttonWidth, this.buttonHeight);
        baseImage.setImageDrawable(drawable);

        int ow = this.buttonWidth;
        int oh = this.buttonWidth;

        double cx = this.containerWidth / 2.0d;
        double cy = this.containerHeight / 2.0d;

        Point p = new Point((int) (cx - ow / 2.0d), (int) (cy - oh / 2.0d));
        baseParams.leftMargin = p.x;
        baseParams.topMargin = p.y;

        addView(baseImage, baseParams);

        LayoutParams rotateParams =
                new LayoutParams(this.buttonWidth, this.buttonHeight);
        rotateParams.leftMargin = p.x + this.buttonWidth;
        rotateParams.topMargin = p.y;

        rotateImage.setImageDrawable(getResources().getDrawable(ResourceIds.rotateArrow));
        addView(rotateImage, rotateParams);
    }

    /**
     * x, y is the desired top-left of the base image in parent coordinates, and the container is
     * placed so the base is centered on that box. Example: x 500, buttonWidth 100 and container
     * width 300 give left 400 and right 700, and getOriginX then returns 500 again.
     */
    public void placeAt(int x, int y) {
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();

        double cx = x + this.buttonWidth / 2.0d;
        double cy = y + this.buttonWidth / 2.0d;

        double px = cx - this.containerWidth / 2.0d;
        double py = cy - this.containerHeight / 2.0d;

        int toLeft = (int) px,
                toTop = (int) py,
                toBottom = this.containerHeight + toTop,
                toRight = this.containerWidth + toLeft;

        params.leftMargin = toLeft;
        params.topMargin = toTop;
        params.bottomMargin = toBottom;
        params.rightMargin = toRight;

        layout(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
    }

    public void setDirection(int direction) {
        // step back one notch so that rotateNext() lands on the requested direction
        if (direction == 4) {
            this.direction = 0;
        } else if (direction == 2) {
            this.direction = 4;
        } else if (direction == 7) {
            this.direction = 2;
        } else if (direction == 3) {
            this.direction = 7;
        } else if (direction == 5) {
            this.direction = 3;
        } else if (direction == 1) {
            this.direction = 5;
        } else if (direction == 6) {
            this.direction = 1;
        } else {
            // Any other value, including 0, becomes 6, so rotateNext ends on 0. For example,
            // setDirection(3) stores 7, and rotateNext then yields 3 at 45 degrees.
            this.direction = 6;
        }

        rotateNext();
    }

    /**
     * Left edge of the base image, assuming it is centered in the laid-out width; it reverses the
     * mapping that placeAt applies.
     */
    public int getOriginX() {
        return getLeft() + getWidth() / 2 - buttonWidth / 2;
    }

    public int getOriginY() {
        return getTop() + getHeight() / 2 - buttonHeight / 2;
    }

    public boolean isSelectedForEdit() {
        return selected;
    }

    /**
     * Only stores the flag; it does not change how touches or drawing behave here.
     */
    public void setSelectedForEdit(boolean selected) {
        this.selected = selected;
    }
}
