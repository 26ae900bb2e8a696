/*
 * Loads the detail of one game, looked up either by gid or by package name, and returns it as a
 * parcelable GameInfoModel under "info". The "hall" cache is checked first. On a miss the request
 * fields and signature are sent as one JSON object, and the reply's info object is copied into the
 * model. Its data packages and the main package are then gathered with their total size, and the
 * model is cached. Any missing required field aborts parsing, which leaves the bundle empty and
 * the cache untouched.
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.data.model.DataPackageModel;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.service.cache.CacheManager;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.network.a;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情接口.
 */
public final class GameInfoService implements d {
  @Override
  public Bundle a(Context context, Request request) {
    String gameID = request.c("packageName");
    int gid = request.a("gid");
    String uuid = request.c("uuid");
    String padi = request.c("padi");

    // uuid, padi and signature are not part of the key, so a cached model is returned whatever
    // values they carry.
    String cacheKey = buildCacheKey(gid, gameID);

    GameInfoModel infoModel = (GameInfoModel) CacheManager.getInstance().getCache("hall").get(cacheKey);

    Bundle bundle = new Bundle();

    if (infoModel == null) {
      NetworkConnection nc = new NetworkConnection(context, ApiConfig.apiUrl);

      String signature = request.c("signature");

      JSONArray jsonRequest = new JSONArray();
      JSONObject json = new JSONObject();
      try {
        json.put("a", "getGameInfo");
        json.put("gid", gid);
        json.put("uuid", uuid);
        json.put("padi", padi);
        // queryType is 2 when gid is 0 and 1 otherwise, the same split buildCacheKey uses to
        // choose between package name and gid.
        json.put("queryType", gid == 0 ? 2 : 1);
        json.put("gameId", gameID);
        json.put("signature", signature);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      jsonRequest.put(json);

      nc.a(jsonRequest.toString());
      nc.a();

      a result = nc.b();
      try {
        Logger.getInstance().error("result.body " + result.b);
        JSONArray jsonResults = new JSONArray(result.b);
        JSONObject jsonResult = jsonResults.getJSONObject(0);
        if (jsonResult.getInt("result") == 1) {
          JSONObject obj = jsonResult.getJSONObject("info");
          if (obj != null) {
            GameInfoModel model = new GameInfoModel();
            model.setGID(obj.getInt("gid"));
            model.setGameID(obj.getString("gameId"));
            model.setCategoryID(obj.getInt("categoryId"));
            model.setCategoryName(obj.getString("categoryName"));
            model.setIcon(obj.getString("icon"));
            model.setName(obj.getString("name"));
            model.setVersionName(obj.getString("versionName"));
            model.setDescImgURL(obj.getString("descImgURL"));
            model.setIntroduction(obj.getString("introduction"));
            model.setConfigDesc(obj.getString("configDesc"));
            model.setSupportMoga(obj.getInt("supportMoga"));
            model.setSupportOriginal(obj.getInt("supportOriginal"));
            model.setDefaultConfigType(obj.getInt("defaultConfigType"));
            model.setNeedVpn(obj.getInt("needVpn"));
            model.setStopNetWork(obj.getInt("stopNetWork"));
            model.setNeedGoogleFramework(obj.getInt("needGoogleFramework"));
            model.setEditorWords(obj.getString("editorWords"));
            model.setXpkinstall(obj.getInt("xpkinstall"));
            model.setLanguage(obj.getInt("language"));
            model.setBuyCracked(obj.getInt("buyCracked"));

            // Snapshot strings keep the order of the snapshots array.
            JSONArray array = obj.getJSONArray("snapshots");
            ArrayList<String> snaps = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
              snaps.add(array.getString(i));
            }
            model.setSnapShots(snaps);

            array = obj.getJSONArray("dataPkgs");
            ArrayList<DataPackageModel> pkgs = new ArrayList<DataPackageModel>();
            long size = 0;
            for (int i = 0; i < array.length(); i++) {
              JSONObject p = array.getJSONObject(i);
              DataPackageModel pkg = new DataPackageModel();
              pkg.setId(p.getInt("id"));
              pkg.setDownloadURL(p.getString("downloadURL"));
              pkg.setInstallPath(p.getString("installPath"));
              // md5 is optional per package; getString on a missing key would throw and drop the
              // whole model, so it is checked with has first.
              if (p.has("md5")) {
                pkg.setMd5(p.getString("md5"));
              }
              pkg.setSize(p.getLong("size"));
              pkg.updateState();
              size += pkg.getSize();

              pkgs.add(pkg);
            }
            // 这里将初始包组装成一个DataPackageModel放入Data集合
            DataPackageModel originPackage = new DataPackageModel();
            // The main download gets id 0 and an empty install path, and it is appended last,
            // after all extra data packages.
            originPackage.setId(0);
            originPackage.setDownloadURL(obj.getString("downloadURL"));
            originPackage.setInstallPath("");
            if (obj.has("md5")) {
              originPackage.setMd5(obj.getString("md5"));
            }
            originPackage.setSize(obj.getLong("size"));
            pkgs.add(originPackage);

            size += originPackage.getSize();
            // Sizes are summed as long; for example, packages of 300 and 200 plus a main package
            // of 50 give a data total of 550.
            model.setDataTotalSize(size);
            model.setDataPkgs(pkgs);
            // The three labels are optional and stay unset when absent.
            if (obj.has("warningLabel")) {
              model.setWarningLabel(obj.getString("warningLabel"));
            }
            if (obj.has("checkLabel")) {
              model.setCheckLabel(obj.getString("checkLabel"));
            }
            if (obj.has("normalLabel")) {
              model.setNormalLabel(obj.getString("normalLabel"));
            }

            bundle.putParcelable("info", model);

            // This uses the same helper as the lookup key, so the entry is found on the next
            // request with the same gid or package name.
            String cache = buildCacheKey(gid, gameID);
            CacheManager.getInstance().getCache("hall").put(cache, model);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      bundle.putParcelable("info", infoModel);
    }

    return bundle;
  }

  /**
   * gid 0 keys by package name, e.g. "getGameInfo_com.example.game"; any other gid keys by number,
   * e.g. gid 42 gives "getGameInfo_42". A game fetched both ways is therefore cached twice.
   */
  private static String buildCacheKey(int gid, String gameID) {
    if (gid == 0) {
      return String.format("%s_%s", "getGameInfo", gameID);
    } else {
      return String.format("%s_%d", "getGameInfo", gid);
    }
  }
}
