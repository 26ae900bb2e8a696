/*
 * Swaps a package's locally stored shared configs for a copy downloaded from the server. It first
 * reads the package's current in-use record to learn the scid being replaced. It then asks the
 * server for the new scid, sending the old one along. On success it clears the old local entries,
 * stores every downloaded entry and persists the in-use cache.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

import android.text.TextUtils;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.MessageCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the locally stored shared configs for one package with the set downloaded from the server.
 * The listener is notified only on success.
 */
public final class ConfigDownloadTask implements Runnable {

    /**
     * Receives the nickname after a successful swap, and may be null.
     */
    private MessageCallback listener;
    private String nickName;
    private String packageName;
    private String newScid;

    public ConfigDownloadTask(MessageCallback listener, String nickName,
            String packageName, String newScid) {
        this.listener = listener;
        this.nickName = nickName;
        this.packageName = packageName;
        this.newScid = newScid;
    }

    @Override
    public final void run() {
        UseShareConfigItem useShareConfig = GamepadDbManager.getInstance()
                .getUseShareConfigByPackage(packageName);
        // Stays empty when the package has no in-use record, which also skips the scid delete
        // below.
        String version = "";
        if (useShareConfig != null) {
            version = useShareConfig.getScid();
        }
        JSONObject r = PadConfigApi.downloadShareConfig(version, newScid);
        try {
            if (r != null && r.getInt("result") == 1) {
                // Old entries are removed before the payload is parsed, so a JSONException further
                // down leaves the package with only the entries saved before it.
                ShareConfigManager.getInstance().removeSharedConfig(packageName);
                if (!TextUtils.isEmpty(version)) {
                    GamepadDbManager.getInstance().deleteUseShareConfigByScid(version);
                }
                JSONObject configs = r.getJSONObject("configs");
                JSONArray configList = configs.getJSONArray("configs");
                int lastVer = configs.getInt("version");
                // From here on version holds the downloaded scid, which each saved entry is filed
                // under, while lastVer is the numeric config version.
                version = configs.getString("scid");
                for (int i = 0; i < configList.length(); i++) {
                    JSONObject config = configList.getJSONObject(i);
                    String title = config.getString("title");
                    if (TextUtils.isEmpty(title)) {
                        // Untitled entries are numbered from one by position, so an empty title at
                        // index 2 gets the number 3.
                        title = String.format("配置%d", i + 1);
                    }
                    ShareConfigManager.getInstance().saveSharedConfig(nickName, packageName,
                            version, config.getString("cid"), config.getString("content"),
                            config.getInt("ranking"), lastVer, title);
                }
                // Runs once after the loop so the cache is saved with the full new set.
                GamepadDbManager.getInstance().saveUseShareConfigCache();
                if (listener != null) {
                    listener.onMessage(nickName);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            MessageCallback callback = listener;
        }
    }

}
