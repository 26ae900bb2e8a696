/*
 * Turns Android drawables and bitmaps into libGDX textures by way of PNG bytes. The drawable is
 * drawn into a bitmap, compressed, decoded into a Pixmap and uploaded as a Texture.
 */
package com.prirevo.gamepad.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.io.ByteArrayOutputStream;

/**
 * Android bitmaps to the bytes and images libGDX draws.
 */
public final class BitmapUtil {
	private BitmapUtil() {
	}

	/** PNG bytes of the bitmap, which a libGDX Pixmap decodes. */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 plays no part.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Draws the drawable (an app icon) into an image; must run on the render thread. */
	public static Image toImage(Drawable drawable) {
		return new Image(createIcon(null, drawable));
	}

	/** Texture of an app's icon, or null without one; must run on the render thread. */
	public static Texture createIcon(String packageName, Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Drawables without an intrinsic size report −1, so clamping gives a 1 × 1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		byte[] bytes = toBytes(bitmap);
		// The bitmap is no longer needed once it is encoded.
		bitmap.recycle();
		Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		Texture texture = new Texture(pixmap);
		// The texture holds its own copy after upload, so the pixmap can be released.
		pixmap.dispose();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return texture;
	}
}
