/*
 * Runs on its own thread, started by GestureView.replayGesture, and redraws a stored Gesture point
 * by point into the view's shared path. Before each point it sleeps frameDelay ms, and after it
 * sends a what=1 message so InvalidateHandler redraws the view. Strokes are rebuilt with the same
 * midpoint quadTo smoothing that live input uses, and one-point strokes go into pointsBuffer so
 * draw shows them as dots. Once the view's replaying flag is cleared, each remaining point rewinds
 * the path instead of drawing; when all strokes finish, replaying is set false.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Message;

/**
 * 笔触重播器
 */
public final class StrokeReplayer implements Runnable
{
    final GestureView view;
    private Gesture gesture;

    public StrokeReplayer(GestureView view, Gesture gesture)
    {
        this.view = view;
        this.gesture = gesture;
    }

    @Override
    public final void run()
    {
        try
        {
            for (GestureStroke stroke : gesture.getStrokes())
            {
                // points holds interleaved x,y pairs, so j steps by 2 and a length of 2 means a
                // one-point stroke.
                float[] strokePoints = stroke.points;
                float lastX = 0.0F;
                float lastY = 0.0F;
                for (int j = 0; j < strokePoints.length; j += 2)
                {
                    // The loop keeps running after a stop, but no longer sleeps or sends redraws.
                    if (!view.replaying)
                    {
                        view.path.rewind();
                    }
                    else
                    {
                        Thread.sleep(view.frameDelay);
                        float x = strokePoints[j];
                        float y = strokePoints[(j + 1)];
                        if (j == 0)
                        {
                            view.path.moveTo(x, y);
                            lastY = y;
                            lastX = x;
                        }
                        else
                        {
                            // Example: from (0,0) to (10,20) the curve uses (0,0) as control and
                            // ends at (5,10), matching updateStroke.
                            view.path.quadTo(lastX, lastY, (lastX + x) / 2.0F, (lastY + y) / 2.0F);
                            lastY = y;
                            lastX = x;
                        }
                        if (strokePoints.length == 2)
                            view.pointsBuffer.add(new GesturePoint(x, y, 0L));
                        Message message = Message.obtain();
                        message.what = 1;
                        view.handler.sendMessage(message);
                    }
                }
            }
            view.replaying = false;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
