/*
 * Handler for the positive button of the mobile-network dialog. It runs on the Android UI thread
 * and posts a ContinueAfterConfirmTask to the Gdx thread, where the panel's download methods are
 * called.
 */
package com.prirevo.gamepad.gamedetail;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

final class MobileDialogConfirmListener
        implements android.content.DialogInterface.OnClickListener
{
    final MobileNetworkDialogTask owner;

    MobileDialogConfirmListener(MobileNetworkDialogTask mobileNetworkDialogTask)
    {
        owner = mobileNetworkDialogTask;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Gdx.app.postRunnable(new ContinueAfterConfirmTask(this));
    }
}
