/*
 * Packs the current game's custom screen configs into a JSON array and sends them to
 * PadConfigApi.loginQrCodeConfig, together with the scanned QR code number and device identifiers.
 * The constructor only stores its arguments. run() builds the array through buildConfigArray,
 * makes the request and reports the outcome to the LoginCallback. MipcaActivityCapture passes
 * itself as that callback.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.prirevo.gamepad.service.image.ConfigImageCache;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.github.kevinsawicki.http.HttpRequest;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.callback.LoginCallback;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.UuidStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取配置文件并上传
 *
 */
public final class ConfigUploadTask implements Runnable {
    
    private Context context;
    private LoginCallback callback;
    /**
     * Scanned QR code text, sent as the first argument of the login request.
     */
    private String qrCodeNum;

    private String gameId;
    private int versionCode;
    private String versionName;
    private String gameName;
    

    /**
     * 默认构造方法
     * @param callback 登录结果回调
     */
    public ConfigUploadTask(Context context, LoginCallback callback, String qrCodeNum, int versionCode, String versionName, String gameId, String gameName) {
        this.callback = callback;
        this.qrCodeNum = qrCodeNum;

        this.versionCode = versionCode;
        this.gameName = gameName;
        this.versionName = versionName;
        this.gameId = gameId;
        this.context = context;
    }


    /**
     * Uploads only when at least one custom config exists. With none, nothing is uploaded and the
     * callback is told the login failed.
     */
    @Override
    public final void run() {
        JSONArray configArray = this.buildConfigArray();
        if (configArray != null && configArray.length() > 0) { // 至少有一个配置
            // The gamepad serial number is fetched through the event dispatcher and cast to
            // String. It goes into the request next to the device model, IMEI and MAC address.
            String value = (String) EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
            int errorCode = PadConfigApi.loginQrCodeConfig(qrCodeNum, UuidStore.getUuid(), Build.MODEL,
                    DeviceInfo.getImei(), DeviceInfo.getMacAddress(), value,  gameId, gameName, versionCode, versionName, configArray);
            if (callback != null) {
                // Only a returned code of 1 counts as success; every other value reports failure.
                // Success passes Boolean true, which LoginSuccessRunnable later casts back to
                // Boolean.
                if (errorCode == 1) {
                    callback.onLoginSuccess(true);
                } else {
                    callback.onLoginFailure();
                }
            }
        } else if (callback != null) {
            callback.onLoginFailure();
        }
    }

    /**
     * 构造本次的配置列表，
     * @return 配置的JSON数组，没有配置时为null
     */
    private JSONArray buildConfigArray() {
        // Only configs of type SCREEN_CUSTOM for this gameId are read, so other config types are
        // never uploaded.
        List<GameConfigItem> configItems = GamepadDbManager.getInstance().getGameConfigItems(gameId, ConfigType.SCREEN_CUSTOM.getCode());
        JSONArray array = null;
        if (configItems != null && configItems.size() > 0) { // 只读取自定义配置
            array = new JSONArray();
            for (int i = 0; i < configItems.size(); i++) {
                GameConfigItem item = configItems.get(i);
                JSONObject object = new JSONObject();
                try {
                    String config = ConfigFileManager.getInstance().readConfigText((BaseConfigItem) item);
                    if (!TextUtils.isEmpty(config)) {
                    	Context ctx = this.context;
                    	// The snapshot path is the bitmap directory for the item's package and
                    	// config type, followed by the cache file name. The image at that path is
                    	// sent as Base64 text.
                    	String snapshot = ConfigImageCache.getInstance().encodeImageToBase64(String.format("%s%s", ConfigFileManager.getInstance().getBmDir(item.getPackageName(), item.getConfigType()), ConfigImageCache.getFileName((BaseConfigItem) item)));
                        // index is 1-based: the first item in the list gets 1 and the third gets
                        // 3.
                        object.put("index", i + 1);
                        object.put("cid", item.getConfigId());
                        object.put("ranking", item.getConfigRanking());
                        object.put("version", item.getConfigVersion());
                        // The config text is Base64-encoded so it travels as a plain JSON string.
                        object.put("config", HttpRequest.Base64.encode(config));
                        object.put("title", item.getConfigTitle());
                        object.put("snapshot", snapshot);
                        object.put("snapshotFormat", "png");
                    }
                } catch (JSONException ex) {
                    
                    // TODO Handle this exception!
                    Logger.getInstance().error(ex.getMessage());
                    
                }
                // The object is appended even when the config text was empty or a put threw, so
                // such items go out as empty or partly filled entries.
                array.put(object);
            }
        } else {
            Logger.getInstance().error("configItems size 0");
        }
        // Returns null when the query yields no items; run() treats that the same as an empty
        // array.
        return array;
    }

}
