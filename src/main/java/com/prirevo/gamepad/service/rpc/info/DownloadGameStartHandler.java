/*
 * Passes the "data" object of a download-start request to the dispatcher as a
 * DOWNLOAD_GAME_START_STATISTICS event, then returns an empty response.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.rpc.RpcAction;
import com.prirevo.gamepad.service.rpc.RpcRequest;
import com.prirevo.gamepad.service.rpc.RpcResponse;

import org.json.JSONException;

public final class DownloadGameStartHandler extends RpcAction {

    @Override
    public final RpcResponse execute(final RpcRequest request) {
        return handle((DownloadGameStartRequest) request);
    }

    private static DownloadGameStartResponse handle(final DownloadGameStartRequest request) {
        try {
            EventDispatcher.getInstance().dispatchEvent(3, EventType.DOWNLOAD_GAME_START_STATISTICS, request.getParams().getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new DownloadGameStartResponse();
    }
}
