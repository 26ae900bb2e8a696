/*
 * Lets the StrokeReplayer thread ask for a redraw: a message with what == 1 invalidates the
 * GestureView on the thread that created the view, and other codes are ignored.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

import android.os.Handler;
import android.os.Message;

final class InvalidateHandler extends Handler
{
    final GestureView view;

    InvalidateHandler(GestureView view)
    {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 1)
            view.invalidate();
    }
}
