/*
 * Posted to the Gdx thread after the mobile-network dialog is confirmed. The dialog's request code
 * picks the panel call: 100 calls startDownload, 101 calls continueDownload, and any other value
 * does nothing.
 */
package com.prirevo.gamepad.gamedetail;

final class ContinueAfterConfirmTask
        implements Runnable
{
    final MobileDialogConfirmListener listener;

    ContinueAfterConfirmTask(MobileDialogConfirmListener mobileDialogConfirmListener)
    {
        listener = mobileDialogConfirmListener;
    }

    public final void run()
    {
        if(listener.owner.requestCode == 100) {
            listener.owner.owner.startDownload();
        } else if(listener.owner.requestCode == 101) {
            listener.owner.owner.continueDownload();
        }
    }
}
