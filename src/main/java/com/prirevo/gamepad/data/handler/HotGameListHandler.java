/*
 * Returns one page of the hot game list, checking the hall cache first under a key built from page
 * and pageNum. On a miss it sends a getHotGameList request through a NetworkConnection on
 * ApiConfig.apiUrl and parses the b field of what conn.b() returns. It maps each entry of the
 * games array to a GameListItemModel. It then fills the Bundle with page, tpage and games, and
 * caches the result as an ItemPage.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.data.model.ItemPage;
import com.prirevo.gamepad.service.cache.CacheManager;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.network.a;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotGameListHandler implements
        d {
    @Override
    public final Bundle a(Context context, Request request) {
        int page = request.a("page");
        int pageNum = request.a("pageNum");
        // An empty bundle, not null, is what callers get when the result is not 1, games is empty
        // or parsing fails.
        Bundle bundle = new Bundle();
        // For example, page 2 and pageNum 10 give getHotGameList_2_10. The new list handler uses
        // the same two ints in the same cache, and only the prefix tells the entries apart.
        String key = String.format(
                "%s_%d_%d", "getHotGameList", page, pageNum);

        ItemPage itemPage = (ItemPage) CacheManager.getInstance()
                .getCache("hall").get(key);
        if (itemPage == null) {

            JSONArray jar = new JSONArray();
            JSONObject o = new JSONObject();
            try {
                o.put("a", "getHotGameList");
                o.put("page", page);
                o.put("pageNum", pageNum);
            } catch (JSONException e) {
                // put with literal keys and int values does not throw here.
                e.printStackTrace();
            }
            jar.put(o);

            NetworkConnection conn = new NetworkConnection(context,
                    ApiConfig.apiUrl);
            conn.a(jar.toString());
            conn.a();

            a res = conn.b();

            try {
                // Only the first object of the parsed array is used. A non-array or empty reply
                // throws and is caught below with the bundle still empty.
                jar = new JSONArray(res.b);
                JSONObject jobject = jar.getJSONObject(0);
                int result = jobject.getInt("result");
                if (result == 1) {
                    JSONArray jhotgames = jobject.getJSONArray("games");

                    // A page is cached only when it has at least one game, so empty pages are
                    // fetched again on every call.
                    if (jhotgames != null && jhotgames.length() > 0) {
                        int pageIndex = jobject.getInt("page");
                        int pageSize = jobject.getInt("tpage");
                        // Because these are put before items are parsed, a malformed item leaves a
                        // bundle with page and tpage but no games, and skips the cache write.
                        bundle.putInt("page", pageIndex);
                        bundle.putInt("tpage", pageSize);
                        ArrayList<GameListItemModel> gl = new ArrayList<GameListItemModel>();
                        for (int i = 0; i < jhotgames.length(); i++) {
                            JSONObject o1 = jhotgames.getJSONObject(i);
                            GameListItemModel gvm = new GameListItemModel();
                            gvm.setName(o1.getString("gameId"));
                            gvm.setSortOrder(o1.getInt("gid"));
                            gvm.setIconUrl(o1.getString("icon"));
                            gvm.setPackageName(o1.getString("name"));

                            gvm.setStatus(o1.getInt("categoryId"));

                            gvm.setVersionName(o1.getString("categoryName")); // 分类名称
                            gvm.setSize(o1.getLong("size"));

                            gvm.setDescription(o1.getString("versionName"));
                            gl.add(gvm);
                        }

                        bundle.putSerializable("games", gl);

                        itemPage = new ItemPage();
                        itemPage.pageIndex = pageIndex;
                        itemPage.pageSize = pageSize;
                        itemPage.items = gl;
                        // This is the same string as the lookup key, which is what lets a later
                        // call with equal page and pageNum hit this entry.
                        key = String.format("%s_%d_%d", "getHotGameList", page,
                                pageNum);
                        CacheManager.getInstance().getCache("hall")
                                .put(key, itemPage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A cached ItemPage is unpacked into the same keys a fresh fetch would set.
            bundle.putInt("page", itemPage.pageIndex);
            bundle.putInt("tpage", itemPage.pageSize);
            bundle.putSerializable("games", itemPage.items);
        }

        return bundle;
    }

}
