/*
 * Periodic task that sends the locally stored game list version and device identifiers to the
 * server. On result 1, it stores the returned version and dispatches SYNC_MY_GAME_LIST so the
 * local list is refreshed.
 */
package com.prirevo.gamepad.service.task.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameListSyncTask extends BaseSyncTask {

    public GameListSyncTask(Context context) {
        super(context);
    }

    @Override
    public final String getTaskName() {
        return "GetGameListTask";
    }

    @Override
    public final long getPeriod() {
        // The task ticks every 60000 ms, while the 1200000 ms minimum interval allows one real
        // request per 20 minutes.
        return 60000;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final long getMinInterval() {
        return 1200000;
    }

    @Override
    public final void doSync() throws JSONException {
        SharedPreferences sharePre = getContext().getSharedPreferences("gameListVersion", Context.MODE_PRIVATE);
        // "0" is sent until a sync has succeeded.
        String gameListVersion = sharePre.getString("gameListVersion", "0");
        String deviceSerialNumber = (String) EventDispatcher.getInstance().invokeAction(
                ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        JSONObject json = PadConfigApi.getGameList(gameListVersion, Build.MODEL, DeviceInfo.getImei(),
                DeviceInfo.getMacAddress(), UuidStore.getUuid(), deviceSerialNumber);
        if (json != null) {
            // A missing result key throws JSONException. BaseSyncTask catches it, logs it and
            // resets the timestamp, so the next tick retries.
            int result = json.getInt("result");
            if (result == 1) {
                // 请求成功以后保存version并刷新本地列表
                String version = json.getString("version");
                SharedPreferences.Editor editor = sharePre.edit();
                editor.putString("gameListVersion", version);
                // commit writes synchronously, so the new version is on disk before
                // SYNC_MY_GAME_LIST is dispatched.
                editor.commit();
                // 发送更新游戏列表的通知
                EventDispatcher.getInstance().invokeAction(ActionType.SYNC_MY_GAME_LIST);
            } else {
                // A result other than 1 keeps the old version, so the next allowed sync sends the
                // same version again.
                Logger.getInstance().warn("warning! get game list fail!");
            }
        }
    }
}
