/*
 * Draws the camera scanning overlay. Each onDraw reads the framing rectangle from the
 * CameraManager singleton and shades everything outside it. Inside the frame it then shows either
 * a stored result bitmap, or corner marks, a sliding scan line and two lines of help text below
 * the frame. In the scanning case it schedules its own redraw of the frame area, so the line keeps
 * moving as long as a framing rectangle exists. Candidate points are gathered through
 * addPossibleResultPoint.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.prirevo.gamepad.service.ResourceConstants;
import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.ResourceIds2;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView
  extends View
{
  /**
   * Display density in pixels per dip. Every constructor call sets it, and because the field is
   * static all instances share the value.
   */
  private static float density;
  /**
   * Set by the first draw that has a framing rectangle, so scanLineY is seeded from the frame top
   * only once.
   */
  boolean scanLineStarted = false;
  /**
   * Current top edge of the scan line in canvas pixels. It moves down 5 px on each scanning draw
   * and wraps back to the frame top.
   */
  private int scanLineY;
  private Bitmap resultBitmap;
  private int cornerLength;
  private Paint paint;
  private final int maskColor;
  private final int resultColor;
  private Collection possibleResultPoints;
  private String tipText;
  private String footerText;

  public ViewfinderView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    density = paramContext.getResources().getDisplayMetrics().density;
    // Corner marks are 15 dip long. At density 2.0 that is 30 px; the cast truncates, so density
    // 1.5 gives 22 px.
    this.cornerLength = ((int)(density * 15.0F));
    this.paint = new Paint();
    Resources localResources = getResources();
    this.maskColor = localResources.getColor(ResourceConstants.secondResourceId);
    this.resultColor = localResources.getColor(ResourceConstants.firstResourceId);
    this.possibleResultPoints = new HashSet(5);
    this.tipText = getResources().getString(ResourceIds2.scanTip);
    this.tipText = String.format(this.tipText, new Object[]{ "http://gamepad.example/" });
    this.footerText = getResources().getString(ResourceIds2.scanFooter);
  }

  @Override
  public final void onDraw(Canvas paramCanvas)
  {
    // With a null rectangle nothing is drawn and no redraw is scheduled, so the animation stops
    // until something else invalidates the view.
    Rect localRect = CameraManager.getInstance().getFramingRect();
    if (localRect != null)
    {
      if (!scanLineStarted)
      {
        scanLineStarted = true;
        scanLineY = localRect.top;
      }
      int i = paramCanvas.getWidth();
      int j = paramCanvas.getHeight();
      Paint localPaint = this.paint;
      int k;
      if (resultBitmap != null)
        k = resultColor;
      else
        k = maskColor;
      localPaint.setColor(k);
      // Four bands tile the area outside the frame, and the +1 offsets leave the frame's right
      // column and bottom row unshaded. Example: a frame of (100,200)-(400,500) on a 480x800
      // canvas gives a top band for y 0..200, side strips for x 0..100 and 401..480 over y
      // 200..501, and a bottom band for y 501..800.
      paramCanvas.drawRect(0.0F, 0.0F, i, localRect.top, this.paint);
      paramCanvas.drawRect(0.0F, localRect.top, localRect.left, localRect.bottom + 1, this.paint);
      paramCanvas.drawRect(localRect.right + 1, localRect.top, i, localRect.bottom + 1, this.paint);
      paramCanvas.drawRect(0.0F, localRect.bottom + 1, i, j, this.paint);
      Rect localRect1;
      String str;
      float f1;
      float f2;
      if (resultBitmap != null)
      {
        // setColor above also set the mask color's alpha on the paint, so full opacity is restored
        // before the bitmap is drawn.
        this.paint.setAlpha(255);
        paramCanvas.drawBitmap(resultBitmap, localRect.left, localRect.top, this.paint);
      }
      else
      {
        this.paint.setColor(-16711936);
        // Eight bars, two per corner, each 5 px thick and cornerLength long, all drawn inside the
        // frame edges.
        paramCanvas.drawRect(localRect.left, localRect.top, localRect.left + this.cornerLength, localRect.top + 5, this.paint);
        paramCanvas.drawRect(localRect.left, localRect.top, localRect.left + 5, localRect.top + this.cornerLength, this.paint);
        paramCanvas.drawRect(localRect.right - this.cornerLength, localRect.top, localRect.right, localRect.top + 5, this.paint);
        paramCanvas.drawRect(localRect.right - 5, localRect.top, localRect.right, localRect.top + this.cornerLength, this.paint);
        paramCanvas.drawRect(localRect.left, localRect.bottom - 5, localRect.left + this.cornerLength, localRect.bottom, this.paint);
        paramCanvas.drawRect(localRect.left, localRect.bottom - this.cornerLength, localRect.left + 5, localRect.bottom, this.paint);
        paramCanvas.drawRect(localRect.right - this.cornerLength, localRect.bottom - 5, localRect.right, localRect.bottom, this.paint);
        paramCanvas.drawRect(localRect.right - 5, localRect.bottom - this.cornerLength, localRect.right, localRect.bottom, this.paint);
        // The line advances, then wraps. With top 200 and bottom 500 it is drawn at 205, 210, …
        // 495, and then at 200 once the value reaches 500.
        this.scanLineY += 5;
        if (this.scanLineY >= localRect.bottom)
          this.scanLineY = localRect.top;
        localRect1 = new Rect();
        localRect1.left = localRect.left;
        localRect1.right = localRect.right;
        localRect1.top = this.scanLineY;
        localRect1.bottom = (this.scanLineY + 18);
        paramCanvas.drawBitmap(((BitmapDrawable)getResources().getDrawable(ResourceIds.scanLine)).getBitmap(), null, localRect1, this.paint);
        this.paint.setColor(-1);
        this.paint.setTextSize(16.0F * density);
        this.paint.setAntiAlias(true);
        str = this.tipText;
        f1 = this.paint.measureText(str);
        f2 = localRect.bottom + 30.0F * density;
        // The tip is centered by its measured width, with its baseline 30 dip under the frame.
        // Example: canvas width 480 and tip width 200 give x = 140.
        paramCanvas.drawText(str, (i - f1) / 2.0F, f2, this.paint);
        paramCanvas.drawText(this.footerText, (i - f1) / 2.0F, localRect.bottom + 60.0F * density, this.paint);
        // Redraw the frame area shortly to animate the scan line.
        postInvalidateDelayed(10L, localRect.left, localRect.top, localRect.right, localRect.bottom);
      }
    }
  }

  /**
   * Returns the overlay to scanning mode. The invalidate triggers an onDraw that restarts the
   * self-scheduled animation.
   */
  public final void clearResultBitmap()
  {
    this.resultBitmap = null;
    invalidate();
  }

  public final void addPossibleResultPoint(ResultPoint paramResultPoint)
  {
    this.possibleResultPoints.add(paramResultPoint);
  }
}
