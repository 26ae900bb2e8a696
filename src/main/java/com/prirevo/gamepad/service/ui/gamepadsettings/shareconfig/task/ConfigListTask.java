/*
 * Loads one page of shared configs from the server and turns it into a ShareConfigPage for the
 * PageCallback. Each server entry becomes a ShareConfigItem2, enriched from the local database
 * with whether it was liked and whether it is the config in use or has a newer version. When a
 * listener is set, it is invoked at the end of run. It receives null when the page is out of
 * range, the request returns nothing, the result code is not 1, or parsing fails before the page
 * object is built.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.task;

import android.os.Build;

import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.db.model.UseShareConfigItem;
import com.prirevo.gamepad.service.net.PadConfigApi;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigItem2;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.ShareConfigPage;
import com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig.callback.PageCallback;
import com.prirevo.gamepad.service.util.UuidStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigListTask implements Runnable {

    private PageCallback listener;
    private String token;
    /**
     * One-based page number to request.
     */
    private int page;
    private int pageSize;
    /**
     * Page count from an earlier load, used only to stop requests past the end.
     */
    private int totalPages;
    private String keyword = null;

    public ConfigListTask(PageCallback listener,
            String token, String keyword, int page, int totalPages) {
        this.listener = listener;
        this.token = token;
        this.page = page;
        this.totalPages = totalPages;
        // Page size is fixed at four entries per request.
        this.pageSize = 4;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        ShareConfigPage shareConfigPageItem = null;
        // Page 1 is fetched even when totalPages is zero or unknown, while page 3 with totalPages
        // 2 makes no request and the callback gets null.
        if (page == 1 || page <= totalPages) {
            String model2Search = null;
            // When isCheckMarked reports true for the token, results are narrowed to this device's
            // model, otherwise no model filter is sent.
            if (ShareConfigManager.getInstance().isCheckMarked(token)) {
                model2Search = Build.MODEL;
            }
            JSONObject r = PadConfigApi.findShareConfigs(token, UuidStore.getUuid(),
                    page, pageSize, model2Search, keyword);
            if (r != null) {
                try {
                    if (r.getInt("result") == 1) {
                        // The page exists from here on, so a JSONException while reading fields or
                        // items still delivers it, with no item list set.
                        shareConfigPageItem = new ShareConfigPage();
                        shareConfigPageItem.setCurrentPage(r.getInt("page"));
                        shareConfigPageItem.setTotalPages(r.getInt("tpage"));
                        JSONArray configs = r.getJSONArray("configs");
                        List<ShareConfigItem2> shareConfigItemList =
                                new ArrayList<ShareConfigItem2>();
                        // An empty configs array yields a page whose item list is never set.
                        if (configs != null && configs.length() > 0) {
                            // only the first config found in local use gets marked
                            boolean hasMarkConfig = false;
                            for (int i = 0; i < configs.length(); i++) {
                                JSONObject config = configs.getJSONObject(i);
                                ShareConfigItem2 shareConfigItem = new ShareConfigItem2();
                                shareConfigItem.setLevel(config.getInt("avatarNum"));
                                // The liked and in-use lookups below key on the scid.
                                shareConfigItem.setScid(config.getString("scid"));
                                shareConfigItem.setModel(config.getString("model"));
                                shareConfigItem.setLikeCount(config.getInt("likeCount"));
                                shareConfigItem.setUseCount(config.getInt("useCount"));
                                shareConfigItem.setOwnerId(config.getInt("uid"));
                                shareConfigItem.setAuthor(config.getString("nickName"));
                                shareConfigItem.setVersion(config.getInt("version"));
                                shareConfigItem.setCreateTime(config.getLong("updateTime"));

                                boolean liked = GamepadDbManager.getInstance().hasShareConfigLike(
                                        shareConfigItem.getScid());
                                if (!hasMarkConfig) {
                                    UseShareConfigItem aUseShareItem = GamepadDbManager
                                            .getInstance().getUseShareConfigByScid(
                                                    shareConfigItem.getScid());

                                    if (aUseShareItem != null) {
                                        // A local record with version 2 against a server version 3
                                        // flags an update, while equal versions flag the item as
                                        // in use.
                                        if (shareConfigItem.getVersion()
                                                != aUseShareItem.getConfigVersion()) {
                                            hasMarkConfig = true;
                                            shareConfigItem.markHasUpdate();
                                        } else {
                                            hasMarkConfig = true;
                                            shareConfigItem.markInUse();
                                        }
                                    }
                                }
                                // Liked state is applied to every item, independent of the marking
                                // above.
                                shareConfigItem.setLiked(liked);
                                shareConfigItemList.add(shareConfigItem);
                            }
                            shareConfigPageItem.setItems(shareConfigItemList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (listener != null) {
            listener.onPageLoaded(shareConfigPageItem);
        }
    }

}
