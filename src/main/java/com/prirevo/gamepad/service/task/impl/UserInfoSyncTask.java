/*
 * One-shot task that sends the app version, device identifiers and gamepad serial number to the
 * server. When the response has result 1, it stores the user's uid, nickname and avatar number in
 * UserInfoCache.
 */
package com.prirevo.gamepad.service.task.impl;

import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.task.PrioritizedTask;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import org.json.JSONObject;

public final class UserInfoSyncTask implements PrioritizedTask {

    @Override
    public final void execute() {
        // Every failure, including a missing JSON key, is logged here and is not retried until the
        // scheduler starts again.
        try {
            // The serial number comes from whichever subscriber answers the action; an answer that
            // is not a String throws ClassCastException, which the catch below handles.
            String deviceSerialNumber = (String) EventDispatcher.getInstance().invokeAction(
                    ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            JSONObject json = PadConfigApi.synchronize(AppInfo.getVersionCode(), Build.MODEL,
                    DeviceInfo.getImei(), UuidStore.getUuid(), deviceSerialNumber, DeviceInfo.getMacAddress(),
                    DeviceInfo.getSubscriberId2(), DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
            // A null response, or a result other than 1, leaves the cached user unchanged.
            if (json != null) {
                int result = json.getInt("result");
                if (result == 1) {
                    // 解析出json
                    JSONObject userJson = json.getJSONObject("user");
                    int uid = userJson.getInt("uid");
                    String nickName = userJson.getString("nickName");
                    int avatarNum = userJson.getInt("avatarNum");
                    Logger.getInstance().logFormatted("sync %s", nickName);
                    UserInfoCache.getInstance().saveUserInfo(uid, nickName, avatarNum);
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().logThrowable(ex);
        }
    }

    @Override
    public final int getPriority() {
        // 10000 sorts after InitConfigTask's 9999.
        return 10000;
    }
}
