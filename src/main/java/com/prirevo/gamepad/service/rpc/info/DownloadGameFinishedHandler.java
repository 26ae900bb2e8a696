/*
 * Forwards the raw "data" object of a download-finished request to the dispatcher as a
 * DOWNLOAD_GAME_FINISHED_STATISTICS event, then always answers with an empty response.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;

public final class DownloadGameFinishedHandler extends RpcAction {

    @Override
    public final RpcResponse execute(final RpcRequest request) {
        return handle((DownloadGameFinishedRequest) request);
    }

    private static DownloadGameFinishedResponse handle(final DownloadGameFinishedRequest request) {
        try {
            EventDispatcher.getInstance().dispatchEvent(3, EventType.DOWNLOAD_GAME_FINISHED_STATISTICS, request.getParams().getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DownloadGameFinishedResponse();
    }
}
