/*
 * Forwards every candidate point reported by the ZXing decoder into a ViewfinderView, which
 * collects them through addPossibleResultPoint; the callback keeps no other state.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback
  implements ResultPointCallback
{
  private final ViewfinderView view;

  public ViewfinderResultPointCallback(ViewfinderView paramViewfinderView)
  {
    this.view = paramViewfinderView;
  }

  @Override
  public final void foundPossibleResultPoint(ResultPoint paramResultPoint)
  {
    this.view.addPossibleResultPoint(paramResultPoint);
  }
}
