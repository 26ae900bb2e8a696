/*
 * Asks the server which of the given apps are games and always reports a "result" int in the
 * returned Bundle. A successful reply adds a "games" list of GameInfoModel holding package name
 * and name. A non-1 result, a ConnectionException and a JSONException are told apart by the
 * "exception" string. Nothing is cached, so every call goes to the network.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.thirdparty.datadroid.exception.ConnectionException;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.network.a;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏检测处理.
 */
public final class GameCheckService implements d {
  @Override
  public Bundle a(Context context, Request request) {
    NetworkConnection nc = new NetworkConnection(context, ApiConfig.apiUrl);

    // appInfos is parsed as JSON array text; if that fails the error is only printed, and the
    // request goes out carrying just the action name.
    String appInfos = request.c("appInfos");

    // 构建json
    JSONArray jsonRequest = new JSONArray();
    JSONObject json = new JSONObject();
    try {
      json.put("a", "checkIsGame");
      json.put("appInfos", new JSONArray(appInfos));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    jsonRequest.put(json);
    nc.a(jsonRequest.toString());
    nc.a();

    Bundle bundle = new Bundle();
    try {
      a result = nc.b();
      JSONArray jsonResults = new JSONArray(result.b);
      JSONObject jsonResult = jsonResults.getJSONObject(0);
      bundle.putInt("result", jsonResult.getInt("result"));
      // A reply of 1 with an empty games array yields result 1 with neither "games" nor
      // "exception" set.
      if (jsonResult.getInt("result") == 1) {
        JSONArray array = jsonResult.getJSONArray("games");
        if (array != null && array.length() > 0) {
          ArrayList<GameInfoModel> lists = new ArrayList<GameInfoModel>();
          for (int i = 0; i < array.length(); i++) {
            JSONObject objGame = array.getJSONObject(i);
            GameInfoModel model = new GameInfoModel();
            model.setGameID(objGame.getString("packageName"));
            model.setName(objGame.getString("name"));
            lists.add(model);
          }
          bundle.putSerializable("games", lists);
        }
      } else {
        bundle.putString("exception", "none_exception");
      }
    } catch (ConnectionException e) {
      e.printStackTrace();
      // Both failure branches report result 0, so callers can test "result" alone before reading
      // the tag.
      bundle.putInt("result", 0);
      bundle.putString("exception", "network_exception");
    } catch (JSONException e) {
      e.printStackTrace();
      bundle.putInt("result", 0);
      bundle.putString("exception", "json_exception");
    }

    return bundle;
  }
}
