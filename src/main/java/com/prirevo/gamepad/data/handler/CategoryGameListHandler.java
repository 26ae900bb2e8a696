/*
 * Serves one page of a game category, first from the cache named hall and, on a miss, from the
 * server. A one-element JSON array with action getCategoryGameList is passed to a
 * NetworkConnection on ApiConfig.apiUrl, and the b field of what conn.b() returns is parsed. A
 * successful, non-empty page becomes GameListItemModel objects. These go into the returned Bundle
 * under page, tpage and games, and are stored in the cache for the next identical request.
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

public final class CategoryGameListHandler implements
        d {

    @Override
    public final Bundle a(Context context, Request request) {
        int categoryId = request.a("categoryId");
        int page = request.a("page");
        int pageNum = request.a("pageNum");
        // This bundle is returned even on failure, and then it is empty, so callers test for the
        // games key rather than for null.
        Bundle bundle = new Bundle();

        // The key joins the action name and the three ints. For example, categoryId 5, page 1 and
        // pageNum 20 give getCategoryGameList_5_1_20. The prefix keeps these entries apart from
        // the hot and new list entries in the same hall cache.
        String key = String.format("%s_%d_%d_%d", "getCategoryGameList",
                categoryId, page, pageNum);
        ItemPage itemPage = (ItemPage) CacheManager.getInstance()
                .getCache("hall").get(key);
        if (itemPage == null) {

            NetworkConnection conn = new NetworkConnection(context,
                    ApiConfig.apiUrl);
            JSONArray jar = new JSONArray();
            JSONObject o = new JSONObject();
            try {
                o.put("a", "getCategoryGameList");
                o.put("categoryId", categoryId);
                o.put("page", page);
                o.put("pageNum", pageNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jar.put(o);
            conn.a(jar.toString());
            conn.a();

            a res = conn.b();
            try {
                // Only element 0 is read. Text that is not a JSON array, or an empty array, throws
                // JSONException and leaves the bundle empty.
                jar = new JSONArray(res.b);
                JSONObject jobject = jar.getJSONObject(0);
                int result = jobject.getInt("result");
                if (result == 1) {
                    JSONArray jcategorygames = jobject.getJSONArray("games");

                    // An empty games array is neither returned nor cached, so the same request
                    // goes to the network again next time.
                    if (jcategorygames != null && jcategorygames.length() > 0) {
                        int pageIndex = jobject.getInt("page");
                        int pageSize = jobject.getInt("tpage");
                        // These are set before the loop, so a JSONException from any item leaves
                        // page and tpage in the bundle without games, and nothing is cached.
                        bundle.putInt("page", pageIndex);
                        bundle.putInt("tpage", pageSize);
                        ArrayList<GameListItemModel> gl = new ArrayList<GameListItemModel>();
                        for (int i = 0; i < jcategorygames.length(); i++) {
                            JSONObject o1 = jcategorygames.getJSONObject(i);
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
                        // This is built from the same values as the lookup key, so a repeat call
                        // finds this entry.
                        key = String.format("%s_%d_%d_%d",
                                "getCategoryGameList", categoryId, page,
                                pageNum);
                        CacheManager.getInstance().getCache("hall")
                                .put(key, itemPage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On a cache hit the bundle gets the same three keys as a fresh fetch, with the cached
            // list as games.
            bundle.putInt("page", itemPage.pageIndex);
            bundle.putInt("tpage", itemPage.pageSize);
            bundle.putSerializable("games", itemPage.items);
        }

        return bundle;
    }

}
