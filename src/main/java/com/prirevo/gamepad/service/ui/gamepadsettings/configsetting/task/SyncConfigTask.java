/*
 * Runnable that first removes a configuration entry locally through ConfigSyncManager and then,
 * when the network state is not UNAVAILABLE and the user id is not "0", calls
 * PadConfigApi.changeConfigTitle and passes the response's integer "result" field to the callback.
 * When the response has no readable integer "result", the callback gets 0 instead. When offline,
 * for user "0", with a null response or with a null callback, the callback is never called, so
 * callers can't rely on getting a reply.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.task;

import android.content.Context;

import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.ui.gamepadsettings.configsetting.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步配置到服务器Task
 */
public final class SyncConfigTask implements Runnable {
    private Context context;
    private String userId;
    private String token;
    private ResultCallback callback;
    private String configKey;
    private int index;
    private int length;

    /**
     * key, index and length go unchanged to removeConfig, and token is used for both the local
     * removal and the server call.
     */
    public SyncConfigTask(Context context, String key, String userId, int index, int length, String token, ResultCallback callback)
    {
        this.context = context;
        this.userId = userId;
        this.token = token;
        this.callback = callback;
        this.configKey = key;
        this.index = index;
        this.length = length;
    }

    @Override
    public final void run()
    {
        // 更新本地的配置项
        ConfigSyncManager.getInstance(context).removeConfig(configKey, index, length, token);

        // 网络可用且已登录时与服务器同步
        if (NetworkStateDetector.detectNetworkState() != NetworkState.UNAVAILABLE && !userId.equals("0"))
        {
            // A null response skips the callback entirely, unlike a malformed one, which reports
            // 0.
            JSONObject json = PadConfigApi.changeConfigTitle(userId, token);
            if (null != callback && null != json)
            {
                try
                {
                    int result = json.getInt("result");
                    if (null != callback)
                        callback.onResult(result);
                }
                catch (JSONException e)
                {
                    if (null != callback)
                        callback.onResult(0);
                }
            }
        }
    }
}
