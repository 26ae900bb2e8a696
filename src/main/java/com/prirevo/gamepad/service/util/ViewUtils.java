/*
 * Sets a view's background drawable through View.setBackground in one static call.
 */
package com.prirevo.gamepad.service.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
