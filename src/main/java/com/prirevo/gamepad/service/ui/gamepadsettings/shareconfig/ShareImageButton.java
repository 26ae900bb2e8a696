/*
 * Custom-drawn share button whose look depends on an int state. State 0 centers the normal bitmap,
 * 1 shows two centered text lines, 2 draws the selected bitmap at the top-left under the same
 * text, and 4 centers a loading label; any other state draws nothing. showText, showLoading and
 * showSelected switch states, and the first two also set the paint's text size.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevo.gamepad.service.ResourceIds;
import com.prirevo.gamepad.service.util.DeviceInfo;

public class ShareImageButton extends View
{
  private Paint paint;
  private int state = 0;
  private Bitmap normalBitmap = null;
  private Bitmap activeBitmap = null;
  private float bitmapWidth = 0.0F;
  private float bitmapHeight = 0.0F;
  private String topText = "";
  private String bottomText = "的配置";
  private String loadingText = "加载中";
  private float loadingTextWidth = 0.0F;
  private float bottomTextWidth = 0.0F;
  private float topTextWidth = 0.0F;

  public ShareImageButton(Context paramContext)
  {
    super(paramContext);
    init();
  }

  public ShareImageButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet, 0);
    init();
  }

  private void init()
  {
    // In the layout editor no resources are loaded, so the bitmaps and paint stay null. With the
    // default state 0, the null bitmap is skipped and nothing is drawn.
    if (!isInEditMode())
    {
      this.normalBitmap = ((BitmapDrawable)getResources().getDrawable(ResourceIds.shareButtonNormal)).getBitmap();
      this.activeBitmap = ((BitmapDrawable)getResources().getDrawable(ResourceIds.shareButtonSelected)).getBitmap();
      this.bitmapWidth = this.normalBitmap.getWidth();
      this.bitmapHeight = this.normalBitmap.getHeight();
      this.paint = new Paint();
      this.paint.setTextSize(DeviceInfo.spToPx(18.0F));
      this.paint.setColor(-1);
      // Measured at 18 sp; showLoading sets 18 sp again before drawing, so this width still
      // matches.
      this.loadingTextWidth = this.paint.measureText(this.loadingText);
    }
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    paramCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
    // Integer division happens before conversion, so a 101 px width gives a center of 50.
    float f1 = getWidth() / 2;
    float f2 = getHeight() / 2;
    if (this.state == 0)
    {
      if (this.normalBitmap != null)
      {
        Matrix localMatrix = new Matrix();
        // Offsetting by the center minus half the bitmap centers it; a 200 px wide view and an 80
        // px bitmap give an x offset of 60.
        localMatrix.postTranslate(f1 - this.bitmapWidth / 2.0F, f2 - this.bitmapHeight / 2.0F);
        paramCanvas.drawBitmap(this.normalBitmap, localMatrix, null);
      }
    }
    else if (this.state == 1)
    {
      drawTexts(paramCanvas, f1, f2);
    }
    else if (this.state == 2)
    {
      if (this.activeBitmap != null)
        paramCanvas.drawBitmap(this.activeBitmap, 0.0F, 0.0F, null);
      drawTexts(paramCanvas, f1, f2);
    }
    else if (this.state == 4)
    {
      float f3 = f1 - this.loadingTextWidth / 2.0F;
      // Ascent is negative, so this puts the text's vertical middle on the center line. Ascent -14
      // and descent 4 move the baseline 5 px below center.
      float f4 = f2 - (this.paint.descent() + this.paint.ascent()) / 2.0F;
      paramCanvas.drawText(this.loadingText, f3, f4, this.paint);
    }
  }

  private void drawTexts(Canvas paramCanvas, float paramFloat1, float paramFloat2)
  {
    // The top line's baseline is 3 dip above center and the bottom line's is 12 dip below; each is
    // centered using the widths measured in showText.
    float f1 = paramFloat1 - this.topTextWidth / 2.0F;
    float f2 = paramFloat2 - DeviceInfo.dipToPx(3.0F);
    paramCanvas.drawText(this.topText, f1, f2, this.paint);
    float f3 = paramFloat1 - this.bottomTextWidth / 2.0F;
    float f4 = paramFloat2 + DeviceInfo.dipToPx(12.0F);
    paramCanvas.drawText(this.bottomText, f3, f4, this.paint);
  }

  public final void showText(String paramString)
  {
    this.state = 1;
    // Both widths are measured at 12 sp here. Unlike setState, this method does not call
    // invalidate.
    this.paint.setTextSize(DeviceInfo.spToPx(12.0F));
    this.topText = paramString;
    this.topTextWidth = this.paint.measureText(this.topText);
    this.bottomTextWidth = this.paint.measureText(this.bottomText);
  }

  public final void setState(int paramInt)
  {
    this.state = paramInt;
    invalidate();
  }

  public final int getState()
  {
    return this.state;
  }

  public final void showLoading()
  {
    this.paint.setTextSize(DeviceInfo.spToPx(18.0F));
    // setState also invalidates, so the loading label appears on the next draw.
    setState(4);
  }

  public final void showSelected()
  {
    setState(2);
  }

  public final String getTopText()
  {
    return this.topText;
  }
}
