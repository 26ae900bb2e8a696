/*
 * Fetches one page of the new game list, looking first in the hall cache under getNewGameList with
 * page and pageNum appended. Only on a miss does it build the getNewGameList JSON request, hand it
 * to a NetworkConnection on ApiConfig.apiUrl and parse the b field of the result of conn.b(). When
 * the reply has result 1 and a non-empty games array, each game becomes a GameListItemModel. The
 * list, page and tpage go into the Bundle and are saved together as an ItemPage.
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

public final class NewGameListHandler implements
        d {

    @Override
    public final Bundle a(Context context, Request request) {
        int page = request.a("page");
        int pageNum = request.a("pageNum");
        // This bundle is never null. On any failure it comes back empty or, after a bad item, with
        // only page and tpage.
        Bundle bundle = new Bundle();
        // For example, page 1 and pageNum 20 give getNewGameList_1_20. The prefix separates it
        // from the hot list key for the same numbers.
        String key = String.format("%s_%d_%d", "getNewGameList", page, pageNum);

        ItemPage itemPage = (ItemPage) CacheManager.getInstance()
                .getCache("hall").get(key);
        if (itemPage == null) {

            JSONArray jar = new JSONArray();
            JSONObject o = new JSONObject();
            try {
                o.put("a", "getNewGameList");
                o.put("page", page);
                o.put("pageNum", pageNum);
            } catch (JSONException e) {
                // The keys are literals and the values ints, so this catch is not reached.
                e.printStackTrace();
            }
            jar.put(o);

            NetworkConnection conn = new NetworkConnection(context,
                    ApiConfig.apiUrl);
            conn.a(jar.toString());
            conn.a();

            a res = conn.b();

            try {
                // The reply must be a JSON array whose first object holds result. Anything else
                // throws JSONException, which the catch below absorbs.
                jar = new JSONArray(res.b);
                JSONObject jobject = jar.getJSONObject(0);
                int result = jobject.getInt("result");
                // Any result other than 1 leaves the bundle empty and the cache untouched.
                if (result == 1) {
                    JSONArray jnewgames = jobject.getJSONArray("games");

                    // Pages with no games are not cached, so they are requested again each time.
                    if (jnewgames != null && jnewgames.length() > 0) {
                        int pageIndex = jobject.getInt("page");
                        int pageSize = jobject.getInt("tpage");
                        // page and tpage are stored before the items are parsed. If any item is
                        // malformed, the bundle keeps them but never gets games, and nothing is
                        // cached.
                        bundle.putInt("page", pageIndex);
                        bundle.putInt("tpage", pageSize);
                        ArrayList<GameListItemModel> gl = new ArrayList<GameListItemModel>();
                        for (int i = 0; i < jnewgames.length(); i++) {
                            JSONObject o1 = jnewgames.getJSONObject(i);
                            GameListItemModel gvm = new GameListItemModel();
                            gvm.setName(o1.getString("gameId"));
                            gvm.setSortOrder(o1.getInt("gid"));
                            gvm.setIconUrl(o1.getString("icon"));
                            gvm.setPackageName(o1.getString("name"));

                            gvm.setStatus(o1.getInt("categoryId"));

                            gvm.setVersionName(o1.getString("categoryName"));
                            gvm.setSize(o1.getLong("size"));

                            gvm.setDescription(o1.getString("versionName"));
                            gl.add(gvm);
                        }

                        bundle.putSerializable("games", gl);

                        itemPage = new ItemPage();
                        itemPage.pageIndex = pageIndex;
                        itemPage.pageSize = pageSize;
                        itemPage.items = gl;

                        // This matches the lookup key exactly, so the stored page is found by the
                        // next call with the same page and pageNum.
                        key = String.format("%s_%d_%d", "getNewGameList", page,
                                pageNum);
                        CacheManager.getInstance().getCache("hall")
                                .put(key, itemPage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Cache hit: the stored page fills the bundle in the same shape as a network result.
            bundle.putInt("page", itemPage.pageIndex);
            bundle.putInt("tpage", itemPage.pageSize);
            bundle.putSerializable("games", itemPage.items);
        }
        return bundle;
    }

}
