/*
 * Wraps one process-wide RPC connection to the gamepad service, turning Java calls into named
 * MethodRequest messages with JSON parameters. getInstance creates the single instance lazily. Its
 * constructor builds an RpcConnector with this object as the connection listener and starts it.
 * Query methods call request and read fields from result.data of the reply, returning null when no
 * reply arrives or a field is missing. Notification and update methods call send and never read a
 * reply. Every message takes its id from one shared counter, and each onConnected call sends an
 * update check.
 */
package com.prirevo.gamepad.application;

import com.prirevo.gamepad.service.db.game.model.GameModel;
import com.prirevo.gamepad.service.rpc.RpcResponse;
import com.prirevo.gamepad.service.rpc.client.ConnectionListener;
import com.prirevo.gamepad.service.rpc.client.RpcConnector;
import com.prirevo.gamepad.service.rpc.client.message.MethodRequest;
import com.prirevo.gamepad.service.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GamepadServiceClient implements ConnectionListener {
  /**
   * Package-visible, and assigned only inside the synchronized getInstance.
   */
  static GamepadServiceClient instance = null;
  
  RpcConnector rpcClient;
  
  /**
   * incrementAndGet makes ids start at 1 and stay distinct across threads; past Integer.MAX_VALUE
   * the counter wraps to negative values.
   */
  private AtomicInteger requestIdCounter = new AtomicInteger(0);

  /**
   * Synchronized so that two concurrent first calls cannot construct two clients and start two
   * connectors.
   */
  public static synchronized GamepadServiceClient getInstance() {
    if (instance == null) {
      instance = new GamepadServiceClient();
    }
    return instance;
  }
  
  private GamepadServiceClient() {
    this.rpcClient = new RpcConnector(this);
    // The connector is started before the constructor returns, so it is already running when the
    // first getInstance call hands back the instance.
    this.rpcClient.start();
  }
  
  /**
   * Returns a Boolean from data.inMyGameList, or null when the reply is null or any step throws.
   * For example, org.json throws a JSONException when data or the key is absent, so callers must
   * handle three outcomes.
   */
  public final Object isInMyGameList(String appName) {
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("packageName", appName);
      MethodRequest req = new MethodRequest(requestIdCounter.incrementAndGet(), "isInMyGameList", jsonRequest);
      RpcResponse response = rpcClient.request(req);
      if (response != null) {
        JSONObject jsonResponse = response.getResult().getJSONObject("data");
        return new Boolean(jsonResponse.getBoolean("inMyGameList"));
      }
    } catch (Exception e) {
    }
    return null;
  }
  
  /**
   * Each int flag is copied unchanged under its own key, except lang, which is stored as
   * "language". The method returns true even if building or sending throws, because the exception
   * is dropped.
   */
  public final Object updateGameInfo(String packageName, int supportOriginal, int supportMoga, int defaultConfigType, int needVpn,
      int stopNetWork, int needGoogleFramework, String editorWords, int xpkinstall, int lang) {
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("packageName", packageName);
      jsonRequest.put("supportOriginal", supportOriginal);
      jsonRequest.put("supportMoga", supportMoga);
      jsonRequest.put("defaultConfigType", defaultConfigType);
      jsonRequest.put("needVpn", needVpn);
      jsonRequest.put("stopNetWork", stopNetWork);
      jsonRequest.put("needGoogleFramework", needGoogleFramework);
      jsonRequest.put("editorWords", editorWords);
      jsonRequest.put("xpkinstall", xpkinstall);
      jsonRequest.put("language", lang);
      rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "updateGameInfo", jsonRequest));
    } catch (Exception e) {
    }
    return new Boolean(true);
  }
  
  public final void notifyAppSwitch(final String pkgName) {
    try {
      Logger.getInstance().error("on app swtich");
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("packageName", pkgName);
      MethodRequest req = new MethodRequest(requestIdCounter.incrementAndGet(), "onAppSwitch", jsonRequest);
      rpcClient.send(req);
    } catch (Exception e) {
    }
  }
  
  /**
   * There is no try block here, so any exception thrown by send reaches the caller; params is
   * forwarded exactly as given.
   */
  public final void notifyDownloadGameStart(JSONObject params) {
    Logger.getInstance().error("onDownloadGameStart");
    rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "onDownloadGameStart", params));
  }
  
  public final void notifyDownloadGameFinished(JSONObject params) {
    Logger.getInstance().error("onDownloadGameFinished");
    rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "onDownloadGameFinished", params));
  }
  
  public final void notifyGameSceneVisit(String scene) {
    try {
      JSONObject jsonRequest = new JSONObject();
      jsonRequest.put("sceneName", scene);
      MethodRequest req = new MethodRequest(requestIdCounter.incrementAndGet(), "onGameSceneVisit", jsonRequest);
      rpcClient.send(req);
    } catch (Exception e) {
    }
  }
  
  public final Object addMyGame(String packageName) {
    try {
      JSONObject jsonParams = new JSONObject();
      jsonParams.put("packageName", packageName);
      rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "addMyGame", jsonParams));
    } catch (Exception e) {
    }
    return new Boolean(true);
  }
  
  /**
   * The second argument is sent under the key "gid".
   */
  public final Object addInstallItem(String packageName, Integer reserved) {
    try {
      JSONObject jsonParams = new JSONObject();
      jsonParams.put("packageName", packageName);
      jsonParams.put("gid", reserved);
      rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "addInstallItem", jsonParams));
    } catch (Exception e) {
    }
    return new Boolean(true);
  }

  /**
   * Sends no parameter object; onConnected also calls it.
   */
  public final void checkApkUpdate() {
    rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "checkApkUpdate"));
  }
  
  public final void hideApkUpdateDialog() {
    rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "hideApkUpdateDialog"));
  }
  
  public final void onHallResume() {
    rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "onHallResume"));
  }
  
  /**
   * Returns data.gamepadSerialNumber as a String, or null when the reply is missing or its result
   * is malformed.
   */
  public final Object getGamepadSerialNumber() {
    RpcResponse response = rpcClient.request(new MethodRequest(requestIdCounter.incrementAndGet(), "getGamepadSerialNumber"));
    if (response != null) {
      try {
        String gamePadSerialNumber = response.getResult().getJSONObject("data").getString("gamepadSerialNumber");
        return gamePadSerialNumber;
      } catch (Exception e) {
      }
    }
    return null;
  }
  
  public final Object getFirmwareBuildVersion() {
    RpcResponse response = rpcClient.request(new MethodRequest(requestIdCounter.incrementAndGet(), "getFirmwareBuildVersion"));
    if (response != null) {
      try {
        String firmwareBuildVersion = response.getResult().getJSONObject("data").getString("firmwareBuildVersion");
        return firmwareBuildVersion;
      } catch (Exception e) {
      }
    }
    return null;
  }
  
  /**
   * Builds one GameModel per array element, mapping appName to description, id to number,
   * packageName to name and isUser to enabled. One element with a missing or mistyped field makes
   * the whole call return null, not a partial array.
   */
  public final Object getMyGameList() {
    RpcResponse response = rpcClient.request(new MethodRequest(requestIdCounter.incrementAndGet(), "getMyGameList"));
    if (response != null) {
      try {
        JSONArray myGameList = response.getResult().getJSONObject("data").getJSONArray("myGameList");
        if (myGameList != null) {
          GameModel[] models = new GameModel[myGameList.length()];
          for (int i=0; i<myGameList.length(); i++) {
            JSONObject jsonGame = myGameList.getJSONObject(i);
            GameModel game = new GameModel();
            game.setDescription(jsonGame.getString("appName"));
            game.setNumber(jsonGame.getInt("id"));
            game.setName(jsonGame.getString("packageName"));
            game.setEnabled(jsonGame.getBoolean("isUser"));
            models[i] = game;
          }
          return models;
        }
      } catch (Exception e) {
      }
    }
    return null;
  }
  
  /**
   * The argument is sent as "packageName", and true is returned whatever happens.
   */
  public final Object deleteMyGame(String appName) {
    try {
      JSONObject jsonDeleteGame = new JSONObject();
      jsonDeleteGame.put("packageName", appName);
      rpcClient.send(new MethodRequest(requestIdCounter.incrementAndGet(), "deleteMyGame", jsonDeleteGame));
    } catch (Exception e) {
    }
    return new Boolean(true);
  }

  /**
   * Called by the connector through ConnectionListener; each call sends one checkApkUpdate
   * message.
   */
  @Override
  public final void onConnected() {
    checkApkUpdate();
  }
}
