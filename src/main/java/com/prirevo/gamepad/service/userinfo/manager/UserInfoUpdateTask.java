/*
 * A Runnable that submits a nickname and avatar change to the server and reports the outcome
 * through ResultCallback. It first checks network state, then collects device identifiers and
 * calls PadConfigApi.changeUserInfo. Result 1 takes the user fields from the reply, notifies the
 * callback, then stores them with UserInfoCache.saveUserInfoForced. Every other outcome only
 * notifies the callback: -1 with a message for rejection, bad JSON or no network, and -3 when
 * there is no reply.
 */
package com.prirevo.gamepad.service.userinfo.manager;

import android.content.Context;
import android.os.Build;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoUpdateTask implements Runnable
{
    private String nickName;
    private int uid;
    private int avatarNum;
    private ResultCallback callback;
    private Context context;

    /**
     * The uid is not sent to the server. It is replaced from the response on success.
     */
    public UserInfoUpdateTask(Context testContext,ResultCallback callback,int uid, String nickName,int avatarNum)
    {
        this.uid = uid;
        this.nickName = nickName;
        this.avatarNum = avatarNum;
        this.context = testContext;
        this.callback = callback;
    }

    public final void run()
    {
        Context context1 = this.context;
        // Any state other than UNAVAILABLE counts as connected and goes on to the request.
        if (NetworkStateDetector.detectNetworkState() != NetworkState.UNAVAILABLE)
        {
            String s = (String)EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            String strUUID = UuidStore.getUuid();
            String imei = DeviceInfo.getImei();
            DeviceInfo.getSubscriberId2();
            String phoneVersion = Build.MODEL;
            int height = DeviceInfo.getScreenHeight();
            int width = DeviceInfo.getScreenWidth();
            String serialNumber = s;
            String mac = DeviceInfo.getMacAddress();
            int androidVersion = AppInfo.getVersionCode();
            JSONObject jsonobject = PadConfigApi.changeUserInfo(strUUID, imei, phoneVersion, width, height, serialNumber, mac, androidVersion,nickName,avatarNum);
            if (jsonobject != null){
                try
                {
                    int result = jsonobject.getInt("result");
                    // Result -2 means the nickname is already taken and is reported as -1 with
                    // that message. Any other value besides 1 is a generic failure.
                    if (result == 1)
                    {
                        JSONObject jsonObject = jsonobject.getJSONObject("user");
                        this.uid = jsonObject.getInt("uid");
                        this.nickName = jsonObject.getString("nickName");
                        this.avatarNum = jsonObject.getInt("avatarNum");
                        if (callback != null)
                        {
                            // The callback runs before the cache is saved, so a listener that
                            // reads UserInfoCache synchronously here still sees the old values.
                            callback.onResult(1,null);
                        }
                        UserInfoCache.getInstance().saveUserInfoForced(this.uid,this.nickName,this.avatarNum);
                    }else if(result == -2){
                        if (callback != null)
                        {
                            callback.onResult(-1,"用户名已存在！");
                        }
                    } else{
                        if (callback != null)
                        {
                            callback.onResult(-1,"修改失败！");
                        }
                    }

                }catch (JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                    if (callback != null)
                    {
                        callback.onResult(-1,"修改失败！");
                    }
                }
            }else{
                // A null reply is reported as -3, which lets a listener tell "no reply" apart from
                // a rejected change.
                if (callback != null)
                {
                    callback.onResult(-3,"修改失败！");
                }
            }
        } else {
            if (callback != null)
            {
                callback.onResult(-1,"修改失败，网络未连接！");
            }
        }
    }

}
