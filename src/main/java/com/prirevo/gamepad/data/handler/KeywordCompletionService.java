/*
 * Sends the partial query q for the getCompletionKeywords action and returns the suggested
 * keywords as an ArrayList under "keywords". It follows the same flow as the hot keyword handler:
 * one JSON object in an array, the first reply object checked for result 1, and nothing cached.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.network.a;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键字补全处理器.
 */
public final class KeywordCompletionService implements d {
  @Override
  public Bundle a(Context context, Request request) {
    NetworkConnection nc = new NetworkConnection(context, ApiConfig.apiUrl);

    JSONArray jsonRequest = new JSONArray();
    JSONObject json = new JSONObject();
    String q = request.c("q");
    try {
      json.put("a", "getCompletionKeywords");
      json.put("q", q);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    jsonRequest.put(json);

    nc.a(jsonRequest.toString());
    nc.a();

    // Null is returned for any parse failure, non-1 result or empty suggestion list, so callers
    // must check for null before reading "keywords".
    Bundle bundle = null;
    a result = nc.b();
    try {
      JSONArray jsonResults = new JSONArray(result.b);
      JSONObject jsonResult = jsonResults.getJSONObject(0);
      if (jsonResult.getInt("result") == 1) {
        JSONArray array = jsonResult.getJSONArray("keywords");
        if (array != null && array.length() > 0) {
          bundle = new Bundle();
          ArrayList<String> keywords = new ArrayList<String>();
          // Keywords keep the order of the reply array.
          for (int i = 0; i < array.length(); i++) {
            keywords.add(array.getString(i));
          }
          bundle.putSerializable("keywords", keywords);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return bundle;
  }
}
