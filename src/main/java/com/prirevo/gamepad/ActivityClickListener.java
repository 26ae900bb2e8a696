/*
 * Click listener that lets the activity handle the click first, then queues a DeferredClickTask
 * for the libGDX render thread.
 */
package com.prirevo.gamepad;

import android.view.View;

import com.badlogic.gdx.Gdx;

final class ActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActivityClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.handleClick();
        // postRunnable defers the game-side click until the next render-thread pass.
        Gdx.app.postRunnable(new DeferredClickTask(this));
    }
}
