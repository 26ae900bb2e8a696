/*
 * Steps GestureView's stroke fade-out. The view posts it after its hide delay, and each run reads
 * the view's shared fade fields, sets the paint alpha and re-posts itself every 16 ms until
 * fadeDuration has passed; it then clears the path and restores full alpha. When the view is not
 * fading and the finished flag is unset, it clears the stroke at once instead. It runs on the
 * view's thread through postDelayed and writes the same fields the touch handling reads.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.gesture;

import android.view.animation.AnimationUtils;

final class FadeRunnable implements Runnable
{
    final GestureView view;
    /**
     * 默认等待通知标记
     */
    boolean pendingNotify;
    /**
     * 默认结束标记
     */
    boolean finished;

    FadeRunnable(GestureView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        if (view.fading)
        {
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - view.fadeStartTime;
            // endGesture sets fadeStartTime hideDelay ahead of the moment it posts, so elapsed
            // starts near 0 on the first run.
            if (elapsed > view.fadeDuration)
            {
                if (pendingNotify)
                    view.dispatchPendingGestures();
                view.wasBlocked = false;
                view.fading = false;
                view.fadingOut = false;
                view.path.rewind();
                view.applyAlpha(255);
            }
            else
            {
                view.fadingOut = true;
                // Example: with fadeDuration 2000 and elapsed 500, progress is 0.25, the
                // accelerate-decelerate curve gives about 0.146, fadeAlpha is about 0.854 and the
                // paint alpha is 217.
                float progress = elapsed / (float) view.fadeDuration;
                view.fadeAlpha = (1.0F - view.interpolator.getInterpolation(Math.max(0.0F, Math.min(1.0F, progress))));
                view.applyAlpha((int) (255.0F * view.fadeAlpha));
                view.postDelayed(this, 16L);
            }
        }
        else if (!finished)
        {
            // With fading off, this clearing branch runs for the notify case of endGesture; a run
            // posted with finished set skips it, so the path stays and is only redrawn.
            view.dispatchPendingGestures();
            view.fadingOut = false;
            view.path.rewind();
            view.wasBlocked = false;
            view.applyAlpha(255);
        }

        view.invalidate();
    }
}
