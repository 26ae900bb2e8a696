/*
 * Produces bitmaps for key configuration: it loads an image file rotated, scaled to 0.3 and
 * cropped for the navigation bar, writes bitmaps to PNG files, decodes large files with
 * subsampling, and renders a configuration preview. renderConfigImage walks the model's non-set
 * items, picks a view class and aperture style from each item's name and type, and passes the view
 * to drawApertureView or drawViewLayer. Those helpers turn percentage positions into canvas
 * pixels, measure and lay out the view at the origin, and draw it through a translated canvas.
 * Drawable ids come from the static name map.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.ItemType;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem.ScreenType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ApertureTypeView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ApertureTypeView.ApertureType;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageController;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView.ButtonImageMode;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.JoystickImageView;
import com.prirevo.gamepad.service.ui.gamepadsettings.widget.image.ButtonImageView2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public final class ImageUtil {

    // key name -> drawable resource id
    private static HashMap resourceIds = new HashMap();
    
    static {
        resourceIds.put("btn_a", ResourceIds.btn_a);
        resourceIds.put("btn_b", ResourceIds.btn_b);
        resourceIds.put("btn_x", ResourceIds.btn_x);
        resourceIds.put("btn_y", ResourceIds.btn_y);
        resourceIds.put("btn_l1", ResourceIds.btn_l1);
        resourceIds.put("btn_r1", ResourceIds.btn_r1);
        resourceIds.put("btn_l2", ResourceIds.btn_l2);
        resourceIds.put("btn_r2", ResourceIds.btn_r2);
        
        resourceIds.put("joy_left", ResourceIds.joy_left);
        resourceIds.put("joy_right", ResourceIds.joy_right);
        
        resourceIds.put("dpad_up", ResourceIds.dpad_up);
        resourceIds.put("dpad_down", ResourceIds.dpad_down);
        resourceIds.put("dpad_left", ResourceIds.dpad_left);
        resourceIds.put("dpad_right", ResourceIds.dpad_right);
        resourceIds.put("dpad", ResourceIds.dpad);

        resourceIds.put("axis_up", ResourceIds.axis_up);
        resourceIds.put("axis_down", ResourceIds.axis_down);
        resourceIds.put("axis_left", ResourceIds.axis_left);
        resourceIds.put("axis_right", ResourceIds.axis_right);

        resourceIds.put("axis_r_up", ResourceIds.axis_r_up);
        resourceIds.put("axis_r_down", ResourceIds.axis_r_down);
        resourceIds.put("axis_r_left", ResourceIds.axis_r_left);
        resourceIds.put("axis_r_right", ResourceIds.axis_r_right);
        
        resourceIds.put("axis_thumbl", ResourceIds.axis_thumbl);
        resourceIds.put("axis_thumbr", ResourceIds.axis_thumbr);
    }
    
    /**
     * Returns null when the file cannot be decoded; otherwise a new bitmap that is rotated, scaled
     * to 0.3 and, when DeviceInfo reports a nonzero size delta, cropped. The full-size decoded
     * bitmap is recycled once the scaled copy exists.
     */
    public static Bitmap loadRotatedBitmap(
            int rotation, String bitmapPath) {        
        Bitmap rotateBitmap = null;
        Bitmap normalBitmap = BitmapFactory.decodeFile(bitmapPath);
        if (normalBitmap != null) {
            Matrix matrix = new Matrix();
            if (rotation != 0) {
                matrix.postRotate(rotation);
            }
            // postScale runs after the rotation, so a 1920x1080 image rotated by 90 comes out
            // 324x576.
            matrix.postScale(0.3f, 0.3f);
            rotateBitmap = Bitmap.createBitmap(normalBitmap, 0, 0,
                    normalBitmap.getWidth(),
                    normalBitmap.getHeight(),
                    matrix, true);
            normalBitmap.recycle();
            int width = rotateBitmap.getWidth();
            int height = rotateBitmap.getHeight();
            if (DeviceInfo.getSizeDelta() != 0) {
                // crop off the navigation bar area, on the side it occupies
                ScreenType screenType = DeviceInfo.getSizeDelta() != 0
                        ? DeviceInfo.isLandscape()
                                ? DeviceInfo.isNaturalLandscape() ? ScreenType.Y_NAVIGATION : ScreenType.X_NAVIGATION
                                : DeviceInfo.isNaturalLandscape() ? ScreenType.X_NAVIGATION : ScreenType.Y_NAVIGATION
                        : ScreenType.NORMAL;
                // The width is trimmed when the current orientation differs from the natural one,
                // otherwise the height; the delta gets the same 0.3 factor, so width 576 with
                // delta 144 becomes (int)(576 - 43.2) = 532.
                if (screenType == ScreenType.X_NAVIGATION) {
                    width -= DeviceInfo.getSizeDelta() * 0.3f;
                } else {
                    height -= DeviceInfo.getSizeDelta() * 0.3f;
                }
                // Cropping from the origin keeps the top-left part and drops the strip at the
                // right or bottom edge.
                rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0, width, height);
            }
        }
        return rotateBitmap;
    }
    
    /**
     * Writes the bitmap as PNG, which ignores the quality argument, replacing any existing file
     * and creating missing parent directories; a null bitmap is skipped and IO failures are only
     * printed, so callers cannot tell whether the file was written.
     */
    public static void saveBitmap(Bitmap bitmap, String outputPath) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, baos);
        File outputFile = new File(outputPath);
        try {
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null for a null model or one without non-set items. Otherwise it draws each such
     * item over a copy of the photo, whose width and height set the coordinate space, since item
     * positions are percentages of them.
     */
    public static Bitmap renderConfigImage(Context context, KeyConfigModel keyConfigModel, Bitmap photo) {
        if (keyConfigModel == null) {
            return null;
        }
        List<KeyConfigItem> configItems = keyConfigModel.getNonSetItems();
        if (configItems.size() == 0) {
            return null;
        }
        // With no photo, fills a bitmap of usable screen size with black at alpha 70, scales it by
        // 0.3 as loadRotatedBitmap does, and recycles the full-size one.
        if (photo == null) {
            Matrix matrix = new Matrix();  
            matrix.postScale(0.3F, 0.3F);
            Bitmap gamePad = Bitmap.createBitmap(DeviceInfo.getUsableWidth(), DeviceInfo.getUsableHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();  
            paint.setColor(Color.BLACK);
            paint.setAlpha(70);
            Canvas canvas = new Canvas(gamePad);
            canvas.drawRect(0, 0, gamePad.getWidth(), gamePad.getHeight(), paint);
            photo = Bitmap.createBitmap(gamePad, 0 , 0, gamePad.getWidth(), gamePad.getHeight(), matrix, true);
            gamePad.recycle();
        }
        // Drawing into a new bitmap leaves the photo argument unchanged; the draw filter adds
        // antialiasing and bitmap filtering to every later draw on this canvas.
        final Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(photo, 0f, 0f, null);
        // Pixel sizes from dips: buttonSize bounds slide and gesture views, smallSize is the
        // default icon size and minimum width, and strokeWidth sets the aperture outline.
        int buttonSize = DeviceInfo.dipToPx(15);
        int smallSize = DeviceInfo.dipToPx(12);
        int strokeWidth = DeviceInfo.dipToPx(2);
        for (int i = 0; i < configItems.size(); ++i) {
            final KeyConfigItem item = configItems.get(i);
            // Joysticks and the whole dpad take this branch and skip the key handling below; the
            // third value is the aperture size in percent of canvas height, as drawApertureView
            // reads it.
            if (item.getName().startsWith("joy") || item.getName().equals("dpad")) {
                final Drawable drawable = context.getResources().getDrawable(
                        (Integer) resourceIds.get(item.getName()));
                final JoystickImageView joyView = new JoystickImageView(context, item.getName());
                joyView.setImage(drawable);
                joyView.setSize(smallSize, smallSize);
                int size = item.getThirdValue();
                // A SLIDE item whose third value is 255 gets a small dashed rectangle sized from
                // smallSize; any other value is enlarged by 1.2 and truncated, e.g. 20 becomes 24,
                // and is drawn as a rectangle for SLIDE and a circle for other types.
                if (item.getType() == ItemType.SLIDE) {
                    if (item.getThirdValue() == 255) {
                        size = (int) (smallSize * 0.3);
                        joyView.setType(ApertureType.RECT_DASH_SMALL);
                    } else {
                        size = (int) (size * 1.2);
                        joyView.setType(ApertureType.RECT);
                    }
                } else {
                    size = (int) (size * 1.2);
                    joyView.setType(ApertureType.CIRCLE);
                }
                joyView.setStrokeWidth((int) strokeWidth);
                drawApertureView(canvas, joyView, item.getX(), item.getY(), size, smallSize);
                continue;
            }
            // normal key
            final Drawable drawable;
            // Names containing a comma share the activate_combo image instead of a map lookup.
            if (item.getName().contains(",")) {
                drawable = context.getResources().getDrawable(
                        ResourceIds.activate_combo);
            } else {
                drawable = context.getResources().getDrawable(
                        (Integer) resourceIds.get(item.getName()));
            }
            // TOUCH and KEY pass size 0, so drawApertureView falls back to smallSize for the view
            // width.
            if (item.getType() == ItemType.TOUCH
                    || item.getType() == ItemType.KEY) {
                final ButtonImageView buttonView = new ButtonImageView(
                        context, item.getName());
                buttonView.setMode(ButtonImageMode.NONE);
                buttonView.setImage(drawable);
                buttonView.setSize(smallSize, smallSize);
                drawApertureView(canvas, buttonView, item.getX(), item.getY(), 0, smallSize);
            } else if (item.getType() == ItemType.KEY_SLIDE) {
                final ButtonImageView buttonView;
                // An active item is drawn as a controller: the values named center position the
                // anchor layer, sized from 1.5 times the adjusted third value, and the values
                // named anchor position the handle layer with size 0. Layer 2 is drawn first, so
                // the line and handle from layer 1 are painted over it.
                if (item.isActive()) {
                    int size = (int) (1.5 * item.getAdjustedThird());
                    int anchorX = item.getFourthValue();
                    int anchorY = item.getFifthValue();
                    int centerX = item.getFirstValue();
                    int centerY = item.getSecondValue();
                    final ButtonImageController btnController = new ButtonImageController(context);
                    btnController.setHandleSize(smallSize, smallSize);
                    btnController.setImage(drawable);
                    btnController.setAnchorAndLineWidth(DeviceInfo.dipToPx(2), DeviceInfo.dipToPx(1));
                    drawViewLayer(canvas, 2, btnController, btnController.getAnchorView(), centerX, centerY, size, smallSize);
                    drawViewLayer(canvas, 1, btnController, btnController.getHandleView(), anchorX, anchorY, 0, smallSize);
                } else {
                    // An inactive item shows only a small dashed rectangle at the item position;
                    // its size, 0.3 of smallSize, is read as a percent of canvas height.
                    buttonView = new ButtonImageView(context, item.getName());
                    buttonView.setImage(drawable);
                    buttonView.setSize(smallSize, smallSize);
                    buttonView.setType(ApertureType.RECT_DASH_SMALL);
                    buttonView.setStrokeWidth((int) strokeWidth);
                    drawApertureView(canvas, buttonView, item.getX(), item.getY(), (int) (smallSize * 0.3), smallSize);
                }
            } else if (item.getType() == ItemType.SLIDE) {
                // Slide views are a fixed square of twice buttonSize centred on the item; the
                // item's size values play no part.
                final ButtonImageView2 sView = new ButtonImageView2(
                        context, item.getName());
                sView.setImageWithSize(drawable, buttonSize * 2
                        , buttonSize * 2, buttonSize, buttonSize);
                int centerX = item.getX();
                int centerY = item.getY();
                int direction = item.getThirdValue();
                int screenWidth = canvas.getWidth();
                int screenHeight = canvas.getHeight();
                // Percentages become pixels, e.g. x 50 on a 600 px wide canvas gives 300; only
                // overshoot past the right or bottom edge is clamped.
                int centerXPixel = (int) (screenWidth * (centerX / 100.0));
                int centerYPixel = (int) (screenHeight * (centerY / 100.0));
                if (centerXPixel > screenWidth) {
                    centerXPixel = screenWidth;
                }
                if (centerYPixel > screenHeight) {
                    centerYPixel = screenHeight;
                }
                int viewSize = (int) (buttonSize * 2);
                int viewX = centerXPixel - (int) (viewSize / 2.0);
                int viewY = centerYPixel - (int) (viewSize / 2.0);
                // Only the low three bits of the third value set the direction, so 9 gives 1.
                sView.setDirection(direction & 7);
                sView.measure(View.MeasureSpec.makeMeasureSpec(viewSize,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        viewSize, View.MeasureSpec.EXACTLY));
                sView.layout(0, 0, sView.getMeasuredWidth(),
                        sView.getMeasuredHeight());
                // The view is laid out at the origin and drawn on a saved, translated canvas, so
                // the offset is not left on the canvas for the next item.
                canvas.save();
                canvas.translate(viewX, viewY);
                sView.draw(canvas);
                canvas.restore();
            } else if (item.getType() == ItemType.GESTURE) {
                // Gesture items stack the key image on the hotspot_bottomright background with a
                // gesture size of half smallSize, and use buttonSize as the fallback width, so
                // they draw larger than plain keys.
                final ButtonImageView buttonView = new ButtonImageView(
                        context, item.getName());
                buttonView.setMode(ButtonImageMode.GESTRUE);
                final Drawable back = context.getResources().getDrawable(
                        ResourceIds.hotspot_bottomright);
                buttonView.setImages(drawable, back);
                buttonView.setSize(smallSize, smallSize);
                buttonView.setGestureSize(smallSize / (float) 2, smallSize / 2f);
                drawApertureView(canvas, buttonView, item.getX(), item.getY(), 0, buttonSize);
            }
        }
        return result;
    }
    
    /**
     * Places one layer of a key-slide controller. size is a percent of canvas height, and the view
     * is a square of twice that but at least smallSize; e.g. size 10 on a 400 px high canvas gives
     * 40 px and an 80 px view.
     */
    private static void drawViewLayer(final Canvas canvas, int layer, ButtonImageController controller, final View view,
            int centerX, int centerY, int size, int smallSize) {
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        int centerXPixel = (int) (screenWidth * (centerX / 100.0f));
        int centerYPixel = (int) (screenHeight * (centerY / 100.0f));
        int sizeWidth = (int) (screenHeight * (size / 100.0f));
        if (centerXPixel > screenWidth) {
            centerXPixel = screenWidth;
        }
        if (centerYPixel > screenHeight) {
            centerYPixel = screenHeight;
        }
        int viewWidth = (sizeWidth * 2) > smallSize ? sizeWidth * 2 : smallSize;
        int viewX = centerXPixel - (int) (viewWidth / 2f);
        int viewY = centerYPixel - (int) (viewWidth / 2f);
        // Layer 1 lays out the handle and draws the controller's line before the handle view, so
        // the line sits beneath it; layer 2 only lays out the anchor, and any other value skips
        // the controller.
        if (layer == 1) {
            controller.layoutHandle(viewX, viewY, viewX + viewWidth, viewY + viewWidth);
            controller.getLineView().draw(canvas);
        } else if (layer == 2) {
            controller.layoutAnchor(viewX, viewY, viewX + viewWidth, viewY + viewWidth);
        }
        // EXACTLY specs force the view to the computed square, whatever size it would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                viewWidth, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        canvas.save();
        canvas.translate(viewX, viewY);
        view.draw(canvas);
        canvas.restore();
    }
    
    /**
     * Same placement as drawViewLayer, but for aperture views. A size whose pixel width truncates
     * to 0 falls back to smallSize, and the width never drops below half of smallSize; e.g. size
     * 24 on a 300 px high canvas gives 72 px and a 144 px view.
     */
    private static void drawApertureView(final Canvas canvas, ApertureTypeView view,
            int centerX, int centerY, int size, int smallSize) {
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        int centerXPixel = (int) (screenWidth * (centerX / 100.0));
        int centerYPixel = (int) (screenHeight * (centerY / 100.0));
        int sizeWidth = (int) (screenHeight * (size / 100.0));
        // Only the upper bound is clamped: more than 100 percent pins to the edge, while a
        // negative percentage passes through and places the view partly off the canvas.
        if (centerXPixel > screenWidth) {
            centerXPixel = screenWidth;
        }
        if (centerYPixel > screenHeight) {
            centerYPixel = screenHeight;
        }
        int viewWidth = (int) (smallSize / 2.0);
        int minWidth = smallSize;
        if (sizeWidth != 0) {
            minWidth = sizeWidth * 2;
        }
        if (minWidth >= viewWidth) {
            viewWidth = minWidth;
        }
        int viewX = centerXPixel - (int) (viewWidth / 2.0);
        int viewY = centerYPixel - (int) (viewWidth / 2.0);
        view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                viewWidth, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate(viewX, viewY);
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Static and synchronized, so concurrent decodes run one at a time. Returns null for a missing
     * file, an undecodable one, or an OutOfMemoryError, which is swallowed.
     */
    public static synchronized Bitmap decodeSampledFile(String path, int dstWidth, int dstHeight) {
        final File bitmapFile = new File(path);
        if (!bitmapFile.exists()) {
            return null;
        }
        Bitmap result = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight and allocates no pixels.
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // The sample size is the smaller of the two rounded full-size ratios, whatever the
            // half names say; e.g. 4000 wide by 3000 high into 1000x1000 gives 4 and 3, so 3. A
            // ratio that rounds to 0 is treated by the decoder like 1.
            if (height > dstHeight || width > dstWidth) {
                final int halfHeight = height;
                final int halfWidth = width;
                inSampleSize = Math.round((float) halfHeight / (float) dstHeight);
                final int widthRatio = Math.round((float) halfWidth / (float) dstWidth);
                // Choose the smallest ratio as inSampleSize value
                if (inSampleSize >= widthRatio) {
                    inSampleSize = widthRatio;
                }
            }
            options.inSampleSize = inSampleSize;
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }
}
