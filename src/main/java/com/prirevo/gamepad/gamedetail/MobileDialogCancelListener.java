/*
 * Handler for the negative button of the mobile-network dialog. Its onClick is empty, so declining
 * only closes the dialog and leaves the panel's status unchanged.
 */
package com.prirevo.gamepad.gamedetail;

import android.content.DialogInterface;

final class MobileDialogCancelListener
        implements android.content.DialogInterface.OnClickListener
{
    final MobileNetworkDialogTask owner;

    MobileDialogCancelListener(MobileNetworkDialogTask mobileNetworkDialogTask)
    {
        owner = mobileNetworkDialogTask;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
