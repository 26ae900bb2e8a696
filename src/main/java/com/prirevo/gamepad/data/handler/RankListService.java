/*
 * Serves one page of the ranking list from the "hall" cache or the server. A cache entry is an
 * ItemPage bundling the server's page and tpage with the GameListItemModel list, so a hit refills
 * the same three bundle keys a fresh fetch does. On a non-1 result, an empty games array or a
 * parse error, the bundle comes back empty and nothing is cached.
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

/**
 * 排行榜处理.
 */
public final class RankListService implements d {
  @Override
  public Bundle a(Context context, Request request) {
    int page = request.a("page");
    int pageNum = request.a("pageNum");

    Bundle bundle = new Bundle();

    // The key holds both paging values, e.g. page 1 with pageNum 10 gives "getRankList_1_10"; the
    // store at the end must build the identical string.
    String cacheKey = String.format("%s_%d_%d", "getRankList", page, pageNum);
    ItemPage p = (ItemPage) CacheManager.getInstance().getCache("hall").get(cacheKey);
    if (p == null) {
      JSONArray jsonRequest = new JSONArray();
      JSONObject json = new JSONObject();
      try {
        json.put("a", "getRankList");
        json.put("page", page);
        json.put("pageNum", pageNum);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      jsonRequest.put(json);

      NetworkConnection nc = new NetworkConnection(context, ApiConfig.apiUrl);
      nc.a(jsonRequest.toString());
      nc.a();

      a result = nc.b();
      try {
        JSONArray jsonResults = new JSONArray(result.b);
        JSONObject jsonResult = jsonResults.getJSONObject(0);
        if (jsonResult.getInt("result") == 1) {
          JSONArray array = jsonResult.getJSONArray("games");
          if (array != null && array.length() > 0) {
            // page and tpage are required once games are present; if either is missing, the
            // JSONException skips the whole page.
            int ppage = jsonResult.getInt("page");
            int tpage = jsonResult.getInt("tpage");
            bundle.putInt("page", ppage);
            bundle.putInt("tpage", tpage);

            ArrayList<GameListItemModel> lists = new ArrayList<GameListItemModel>();
            for (int i = 0; i < array.length(); i++) {
              JSONObject objGame = array.getJSONObject(i);
              GameListItemModel model = new GameListItemModel();
              // JSON fields land in setters of other names: gameId in name, gid in sortOrder, name
              // in packageName, categoryId in status, categoryName in versionName, versionName in
              // description. Readers of the model must follow this mapping.
              model.setName(objGame.getString("gameId"));
              model.setSortOrder(objGame.getInt("gid"));
              model.setIconUrl(objGame.getString("icon"));
              model.setPackageName(objGame.getString("name"));
              model.setStatus(objGame.getInt("categoryId"));
              model.setVersionName(objGame.getString("categoryName"));
              model.setSize(objGame.getLong("size"));
              model.setDescription(objGame.getString("versionName"));

              lists.add(model);
            }
            bundle.putSerializable("games", lists);

            p = new ItemPage();
            p.pageIndex = ppage;
            // tpage is kept in pageSize and read back from it on a hit, so both sides must change
            // together.
            p.pageSize = tpage;
            p.items = lists;
            String cache = String.format("%s_%d_%d", "getRankList", page, pageNum);
            CacheManager.getInstance().getCache("hall").put(cache, p);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      bundle.putInt("page", p.pageIndex);
      bundle.putInt("tpage", p.pageSize);
      bundle.putSerializable("games", p.items);
    }

    return bundle;
  }
}
