/*
 * Sends a like for one shared config and, on success, records its scid locally, where list loads
 * check for likes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.ShareConfigLikeItem;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.LikeCallback;

public final class LikeTask implements Runnable {

    private LikeCallback listener;
    private String scid;

    public LikeTask(String scid, LikeCallback callback) {
        this.listener = callback;
        this.scid = scid;
    }

    @Override
    public final void run() {
        int result = PadConfigApi.likeShareConfig(scid);
        // Only result 1 stores the like, and the callback still receives any other result
        // unchanged.
        if (result == 1) {
            ShareConfigLikeItem item = new ShareConfigLikeItem();
            item.setScid(scid);
            GamepadDbManager.getInstance().addShareConfigLike(item);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

}
