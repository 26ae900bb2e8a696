/*
 * Polling job that runs on QRCodePollingThread. It first copies its QR code number, game id and
 * name into the owner. Then, every 5 seconds while the owner's polling flag stays true and a
 * network is available, it asks the server for configs for that code. A non-empty result is
 * imported through ConfigSyncManager, and the import result is dispatched as
 * ONLINE_SYNC_CONFIG_FINSIHED. When polling ends, it logs the code out on the server and clears
 * the owner's code.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;

import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;

import org.json.JSONArray;

final class QRCodeConfigRunnable implements Runnable {
    final QRCodePollingThread owner;

    final String qrCodeNum;

    final String gameId;

    final String name;

    QRCodeConfigRunnable(QRCodePollingThread owner, String qrCodeNum, String gameId, String name) {
        this.owner = owner;
        this.qrCodeNum = qrCodeNum;
        this.gameId = gameId;
        this.name = name;
        // Because polling is set when the job is created, a job still waiting in the queue when
        // stopPolling clears the flag runs no polls and goes straight to logout.
        owner.polling = true;
    }

    @Override
    public final void run() {
        this.owner.qrCodeNum = qrCodeNum;
        this.owner.gameId = gameId;
        this.owner.name = name;
        while (this.owner.polling) {
            Context context = this.owner.context;
            NetworkState networkState = NetworkStateDetector.detectNetworkState();
            if (networkState != NetworkState.UNAVAILABLE) {
                JSONArray configArray = PadConfigApi.pollQrCodeConfigResult(this.owner.qrCodeNum);
                if ((configArray != null) && (configArray.length() > 0)) {
                    EventDispatcher.getInstance().dispatchEvent(9, EventType.ONLINE_SYNC_CONFIG_FINSIHED,
                            ConfigSyncManager.getInstance(this.owner.context).importConfigsFromArray(this.owner.name,
                                    this.owner.gameId, configArray));
                }
            }
            try {
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This runs only after the loop exits, so the logout uses the code the job copied into the
        // owner at its start.
        PadConfigApi.logoutQrCode(this.owner.qrCodeNum);
        this.owner.qrCodeNum = null;
    }
}
