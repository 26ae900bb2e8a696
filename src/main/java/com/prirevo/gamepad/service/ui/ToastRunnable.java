/*
 * Shows a short system Toast with the given text. It is posted to the manager's handler, so the
 * Toast is made on that looper thread.
 */
package com.prirevo.gamepad.service.ui;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final FloatNoticeManager manager;
    final String text;

    ToastRunnable(FloatNoticeManager m, String t) {
        this.manager= m;
        this.text = t;
    }

    public final void run() {
        Toast.makeText(this.manager.context, this.text, Toast.LENGTH_SHORT).show();
    }
}
