/*
 * Listens for the filter-package broadcast and adds its packageName extra to the owning
 * BluetoothInputDevice's filterPackages list, so that package's input in RFCOMM mode is dispatched
 * locally instead of going to the daemon.
 */
package com.prirevo.gamepad.service.inputdevice.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirevo.gamepad.service.util.Logger;

final class FilterPackageReceiver extends BroadcastReceiver {
    final BluetoothInputDevice device;

    FilterPackageReceiver(BluetoothInputDevice device) {
        this.device = device;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Null intents, empty actions and other actions are ignored; a name already in the list is
        // added again.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (!intent.getAction().equals("com.prirevo.gamepad.gamesdkfilterpackage.broadcast")) {
                return;
            }
            final String stringExtra = intent.getStringExtra("packageName");
            Logger.getInstance().logFormatted("receive packageName %s", new Object[]{stringExtra});
            this.device.filterPackages.add(stringExtra);
        }
    }
}
