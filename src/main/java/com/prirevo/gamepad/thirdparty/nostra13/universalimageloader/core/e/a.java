/*
 * Declares a one-method interface whose implementations return an Android Bitmap when called with
 * no arguments.
 */
package com.prirevo.gamepad.thirdparty.nostra13.universalimageloader.core.e;

import android.graphics.Bitmap;

public interface a {

    public Bitmap a();

}
