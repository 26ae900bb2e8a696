/*
 * Builds a box-blurred copy of a bitmap. radius sets the window, and blur reads the pixels,
 * averages them across each row and then down each column, and returns a new bitmap, leaving the
 * source untouched.
 */
package com.prirevo.gamepad.util;

import android.graphics.Bitmap;

/**
 * Blurred copy of a bitmap (a box blur of the given radius, across then down).
 */
public final class BlurBuilder {
	private final Bitmap source;
	/**
	 * With radius 1 each pass averages up to 3 pixels, giving a 3 × 3 box; 0 returns an unchanged
	 * copy.
	 */
	private int radius = 1;

	private BlurBuilder(Bitmap source) {
		this.source = source;
	}

	public static BlurBuilder from(Bitmap source) {
		return new BlurBuilder(source);
	}

	public BlurBuilder radius(int radius) {
		this.radius = radius;
		return this;
	}

	public Bitmap blur() {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		// Step 1 with line step w walks the rows; step w with line step 1 walks the columns.
		pixels = pass(pass(pixels, w, h, 1, w), w, h, w, 1);
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/** Averages each pixel with its neighbours along one axis (step 1 across, step w down). */
	private int[] pass(int[] in, int w, int h, int step, int lineStep) {
		int[] out = new int[in.length];
		int length = step == 1 ? w : h;
		int lines = step == 1 ? h : w;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut at the edges, so n shrinks: at i = 0 with radius 1, only
				// pixels 0 and 1 are averaged.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[base + k * step];
					// The unsigned shift keeps alpha in 0–255.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}
}
