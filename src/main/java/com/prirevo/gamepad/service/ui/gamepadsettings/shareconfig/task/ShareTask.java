/*
 * Uploads a package's locally stored screen-custom configs to the server and reports the outcome
 * with a floating toast. run first packs each config into JSON through buildShareArray. It then
 * makes sure a user id exists, registering the device with the server when the cached uid is 0 and
 * caching the returned profile. With a uid it uploads the array, and on result 1 records the
 * package as shared in the local database.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.image.ConfigImageCache;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.userinfo.manager.UserInfoCache;
import com.prirevo.gamepad.service.userinfo.model.UserInfoModel;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.UuidStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTask implements Runnable {

    private Context context;

    /**
     * run uses this value as the package name of the configs to share.
     */
    private String scid;

    public ShareTask(Context context, String scid) {
        this.context = context;
        this.scid = scid;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String packageName = scid;
        // Share configs
        JSONArray configs = buildShareArray(packageName);
        // Fetched through the event dispatcher and sent with both the registration and the upload.
        String serialNumber = (String) EventDispatcher
                .getInstance().invokeAction(
                        ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
        UserInfoModel userInfo = UserInfoCache.getInstance()
                .getUserInfo();
        int uid = userInfo.getUid();
        try {
            // register the user first when no uid is known yet
            if (uid == 0) {
                int avatarId = userInfo.getAvatarId();
                String uuid = UuidStore.getUuid();
                String imei = DeviceInfo.getImei();
                // Initialised with the context before the screen size and MAC address are read for
                // registration.
                DeviceInfo.init(context);
                JSONObject r = PadConfigApi.changeUserInfo(
                        uuid, imei,
                        Build.MODEL, DeviceInfo.getScreenHeight(),
                        DeviceInfo.getScreenWidth(), serialNumber,
                        DeviceInfo.getMacAddress(),
                        AppInfo.getVersionCode(), "", avatarId);
                // On a result other than 1, uid stays 0, so no upload is attempted.
                if (r.getInt("result") == 1) {
                    JSONObject userD = r.getJSONObject("user");
                    uid = userD.getInt("uid");
                    String nick = userD.getString("nickName");
                    int level = userD.getInt("avatarNum");
                    UserInfoCache.getInstance().saveUserInfo(
                            uid, nick, level);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Resetting uid makes a parse failure skip the upload, leaving result at -1.
            uid = 0;
        }
        int result = -1;
        if (uid != 0) {
            String label = AppInfo.getAppLabel(packageName);
            result = PadConfigApi.shareConfigs(uid, UuidStore.getUuid(), serialNumber,
                    Build.MODEL, packageName, label, configs);
            if (result == 1) {
                // The package is recorded locally only after the server accepts the upload.
                GamepadDbManager.getInstance().saveShareConfig(packageName);
            }
        }
        // Only 1 shows the success toast. -1 is the value when no upload happened. Any other
        // server result shows failure.
        if (result != 1) {
            FloatNoticeManager.getInstance().showToast("分享失败");
        } else {
            FloatNoticeManager.getInstance().showToast("分享成功");
        }
    }

    /**
     * Collects the package's SCREEN_CUSTOM config items in the order returned and builds one JSON
     * object per item, giving an empty array when there are none.
     */
    private static JSONArray buildShareArray(String packageName) {
        List<GameConfigItem> items = GamepadDbManager.getInstance()
                .getGameConfigItems(packageName,
                        ConfigType.SCREEN_CUSTOM.getCode());
        JSONArray configs = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            GameConfigItem item = items.get(i);

            String data = ConfigFileManager.getInstance()
                    .readConfigText((BaseConfigItem) item);
            JSONObject config = new JSONObject();
            try {
                ConfigImageCache.getInstance();
                // The snapshot image is embedded as Base64 with its format declared as png.
                config.put("snapshot",
                        ConfigImageCache.getImageBase64(
                                item));
                config.put("snapshotFormat", "png");
                config.put("ranking", item.getConfigRanking());
                config.put("title", item.getConfigTitle());
                // Config text is converted with the platform default charset and Base64-encoded
                // with DEFAULT flags, which insert line breaks in long output.
                config.put("content", new String(Base64.encode(data.getBytes(),
                        Base64.DEFAULT)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even if a put above failed, so it may lack the fields after
            // that put.
            configs.put(config);
        }
        return configs;
    }

}
