/*
 * Serves one page of the category list, from the shared "hall" cache when it can. On a miss it
 * wraps the action name and paging values in a one-element JSON array and hands it to
 * NetworkConnection. It then parses result.b as a JSON array and reads its first object. Only when
 * that object's result is 1 and its categories array is non-empty does it build
 * CategoryListItemModel entries, return them under "categories" and cache them.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.data.model.CategoryListItemModel;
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
 * 分类列表处理.
 */
public final class CategoryListService implements d {
  @Override
  public Bundle a(Context context, Request request) {
    int page = request.a("page");
    int pageNum = request.a("pageNum");

    Bundle bundle = new Bundle();

    // Both paging values go into the key, so the same page fetched with another page size is
    // cached apart; for example, page 2 with pageNum 20 gives "getCategoryList_2_20".
    String cacheKey = String.format("%s_%d_%d", "getCategoryList", page, pageNum);
    ArrayList<CategoryListItemModel> lists = (ArrayList<CategoryListItemModel>) CacheManager.getInstance().getCache("hall").get(cacheKey);
    // Failed, non-1 or empty replies store nothing, so the next call for that key goes to the
    // network again.
    if (lists == null) {
      JSONArray jsonRequest = new JSONArray();
      JSONObject json = new JSONObject();
      try {
        json.put("a", "getCategoryList");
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
          JSONArray array = jsonResult.getJSONArray("categories");
          if (array != null && array.length() > 0) {
            lists = new ArrayList<CategoryListItemModel>();
            for (int i = 0; i < array.length(); i++) {
              JSONObject objCategory = array.getJSONObject(i);
              CategoryListItemModel model = new CategoryListItemModel();
              model.setCount(objCategory.getInt("categoryId"));
              model.setTitle(objCategory.getString("categoryName"));
              model.setIconPath(objCategory.getString("cover"));
              // isNull is true both for a missing key and for an explicit JSON null, so either
              // case leaves the description unset.
              if (!objCategory.isNull("description")) {
                model.setDescription(objCategory.getString("description"));
              }

              lists.add(model);
            }
            bundle.putSerializable("categories", lists);
            // This must build the same string as the lookup key at the top, or later lookups never
            // hit.
            String cache = String.format("%s_%d_%d", "getCategoryList", page, pageNum);
            CacheManager.getInstance().getCache("hall").put(cache, lists);
          }
        }
      } catch (JSONException e) {

      }
    } else {
      bundle.putSerializable("categories", lists);
    }

    return bundle;
  }
}
