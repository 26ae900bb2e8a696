/*
 * Runs a game search for the query q with page and pageNum. It builds a one-element searchGame
 * JSON array, passes it to a NetworkConnection on ApiConfig.apiUrl, and parses the b field of what
 * conn.b() returns. Unlike the list handlers, it neither reads nor writes a cache, so every call
 * goes to the network.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.network.a;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchGameHandler implements
        d {

    @Override
    public final Bundle a(Context context, Request request) {
        NetworkConnection conn = new NetworkConnection(context,
                ApiConfig.apiUrl);
        int page = request.a("page");
        int pageNum = request.a("pageNum");
        String q = request.c("q");

        JSONArray jar = new JSONArray();
        JSONObject o = new JSONObject();
        try {
            o.put("a", "searchGame");
            o.put("q", q);
            o.put("page", page);
            o.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jar.put(o);

        conn.a(jar.toString());
        conn.a();

        a res = conn.b();
        // This stays null unless the reply has result 1 and a non-empty games array. Null
        // therefore stands for no matches, an error result and a parse failure alike.
        Bundle bundle = null;

        try {
            jar = new JSONArray(res.b);
            JSONObject jobject = jar.getJSONObject(0);
            int result = jobject.getInt("result");
            if (result == 1) {
                JSONArray jgames = jobject.getJSONArray("games");

                if (jgames != null && jgames.length() > 0) {
                    bundle = new Bundle();
                    // Because page and tpage go in before the loop, a malformed item yields a
                    // non-null bundle holding them but no games.
                    bundle.putInt("page", jobject.getInt("page"));
                    bundle.putInt("tpage", jobject.getInt("tpage"));
                    ArrayList<GameListItemModel> gl = new ArrayList<GameListItemModel>();
                    for (int i = 0; i < jgames.length(); i++) {
                        JSONObject o1 = jgames.getJSONObject(i);
                        GameListItemModel gvm = new GameListItemModel();
                        gvm.setName(o1.getString("gameId"));
                        gvm.setSortOrder(o1.getInt("gid"));
                        gvm.setIconUrl(o1.getString("icon"));
                        gvm.setPackageName(o1.getString("name"));

                        gvm.setStatus(o1.getInt("categoryId"));

                        gvm.setVersionName(o1.getString("categoryName")); // 分类名称
                        // Here size is read with getInt and widened for setSize.
                        gvm.setSize(o1.getInt("size"));

                        gvm.setDescription(o1.getString("versionName"));
                        gl.add(gvm);
                    }

                    bundle.putSerializable("games", gl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }

}
