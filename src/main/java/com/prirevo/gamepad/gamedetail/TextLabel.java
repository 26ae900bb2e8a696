/*
 * An Image that renders one line of text: setText measures the string with an Android Paint, draws
 * it into a Bitmap, turns it into bytes and a Pixmap, and uploads a Texture that draw paints at
 * natural size. Color and size are baked in by setText, so setters take effect only on the next
 * setText; create and createLimited set them first. With maxWidth set, the text is cut to fit by
 * wrapText. The hit tests use the measured text box.
 */
package com.prirevo.gamepad.gamedetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.prirevo.gamepad.util.BitmapUtil;

public final class TextLabel extends Image {
	private int textColor = 0xFF000000;
	private int textSize = 12;
	private String fontFamily;
	private int fontStyle;
	private String text = "";
	private Texture textureCache = null;
	private int textWidth = 0;
	private int textHeight = 0;
	/**
	 * getWidth and getHeight return these, and nothing in this class assigns them, so they stay 0;
	 * the rendered size is in textWidth and textHeight.
	 */
	private int prefWidth = 0;
	private int prefHeight = 0;
	private int maxWidth = 0;
	
	public final boolean hitTest(float pointX, float pointY) {
		return (pointX >= this.getX() && pointX <= this.getX() + (float)this.textWidth &&
				pointY >= this.getY() && pointY <= this.getY() + (float)this.textHeight);
	}
	
	public final boolean hitTestMinWidth(float pointX, float pointY) {
		// Widens the hit box to at least 150: a label 80 wide is hit anywhere from x to x + 150.
		int minLength = (this.textWidth > 150) ? this.textWidth : 150;
		return (pointX >= this.getX() && pointX <= this.getX() + (float)minLength &&
				pointY >= this.getY() && pointY <= this.getY() + (float)this.textHeight);
	}

	@Override
	public final float getWidth() {
		return this.prefWidth;
	}

	@Override
	public final float getHeight() {
		return this.prefHeight;
	}

	@Override
	protected final void finalize() {}

	public final int getTextWidth() {
		return this.textWidth;
	}
	
	public final int getTextHeight() {
		return this.textHeight;
	}
	
	public final void setText(String text) {
		this.text = text;
		// The old texture is disposed before any replacement. Empty or null text leaves none, so
		// draw paints nothing.
		if(this.textureCache != null) this.textureCache.dispose();
		this.textureCache = null;
		if(TextUtils.isEmpty(this.text)) {
			this.textureCache = null;
			return;
		}
		String fontFamily = this.fontFamily;
		int textSize = this.textSize;
		int fontStyle = this.fontStyle;
		Paint paint = new Paint();
		paint.setTextSize((float) textSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(fontFamily, fontStyle));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(this.textColor);
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int textWidth = (int) Math.ceil((double)paint.measureText(this.text));
		int textHeight = (int) Math.ceil((double)(fontMetrics.bottom - fontMetrics.top));
		if(textWidth <= 0) textWidth = 1;
		// A maxWidth, from createLimited or limitWidth, replaces the measured width as the cut
		// limit.
		if(this.maxWidth != 0) textWidth = this.maxWidth;
		TextLayout layout = wrapText(this.text, paint, textWidth);
		textHeight = layout.totalHeight;
		// The bitmap width follows the stored line, including any ellipsis, not maxWidth.
		textWidth = (int) paint.measureText(layout.lines[0]);
		Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(textBitmap);
		String[] linesToDraw = layout.lines;
		// fontMetrics.top is negative, so the first baseline sits low enough for ascenders to fit.
		int textY = (-1) * fontMetrics.top;
		String[] drawLinestemp = linesToDraw;
		int drawLines = drawLinestemp.length;
		
		for(int i = 0; i < drawLines; ++i) {
			String aDrawLines = drawLinestemp[i];
			drawCanvas.drawText(aDrawLines, 0, textY, paint);
			textY += layout.lineHeight;
		}
		
		this.textWidth = textWidth;
		// textHeight ends as −top plus lines × lineHeight: with top −28 and bottom 8, one line
		// gives 28 + 36 = 64, while the bitmap is 36 tall.
		this.textHeight = textY;
		byte[] b = BitmapUtil.toBytes(textBitmap);
		Pixmap pixmap = new Pixmap(b, 0, b.length);
		// The Texture constructor uploads the pixels, so the Pixmap can be disposed at once.
		this.textureCache = new Texture(pixmap);
		pixmap.dispose();
		this.textureCache.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textBitmap.recycle();
	}

	public final void setColor(int color) {
		this.textColor = color;
	}
	
	public final void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		if(this.textureCache != null) 
			batch.draw(this.textureCache, this.getX(), this.getY());
	}
	
	public static TextLabel create(String text, int textSize, int textColor) {
		TextLabel retval = new TextLabel();
		retval.textColor = textColor;
		retval.textSize = textSize;
		retval.setText(text);
		return retval;
	}
	
	public static TextLabel createLimited(String text, int textSize, int maxWidth) {
		TextLabel retval = new TextLabel();
		retval.textColor = 0xFFFFFFFF;
		retval.textSize = textSize;
		retval.maxWidth = maxWidth;
		retval.setText(text);
		return retval;
	}
	
	// Keeps a single line; text wider than the limit is cut and ends with "...".
	private static TextLayout wrapText(String text, Paint paint, int width) {
		Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		int textHeight = (int) Math.ceil((double)(fontMetrics.bottom - fontMetrics.top));
		String[] lines = new String[1];
		
		int length = text.length();
		
		// Prefixes are measured one character longer each time. The check for the last character
		// comes first, so a string that reaches its end is kept whole even if it is wider than the
		// limit. Otherwise the cut prefix includes the first character that crosses the limit.
		for (int i = 1; i <= length; i++) {
			float lineWidth = paint.measureText(text, 0, i);
			
			if (i == length) {
				lines[0] = text;
				break;
			}
			else if (lineWidth > width) {
				lines[0] = String.format("%s...", text.subSequence(0, i).toString());
				break;
			}
		}
		
		return new TextLayout(textHeight, lines);
	}
	
	public final String getText() {
		return this.text;
	}
	
	public final void limitWidth() {
		// Takes effect only on the next setText.
		this.maxWidth = 850;
	}
}
