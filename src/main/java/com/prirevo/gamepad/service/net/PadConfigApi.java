/*
 * Sends gamepad configuration, user, shared-config, QR-code and app-update requests to one HTTP
 * endpoint. Each public method builds a single JSON object whose "a" field names the action. It
 * wraps that object in a one-element JSON array, POSTs the array's text to baseUrl with
 * Content-Type text/plain, and parses the reply body as a JSON array. Most methods return the
 * reply's first object or that object's integer "result". Errors are caught inside each method,
 * not thrown, and mostly turn into null or -1. The only shared state is the constant URL, so the
 * methods can be called in any order.
 */
package com.prirevo.gamepad.service.net;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.HttpRequestException;
import com.prirevo.gamepad.service.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final class used only through static methods. Requests differ only in the action name and the
 * fields of their single JSON object.
 */
public final class PadConfigApi {

    /**
     * Built once, when the class loads, by joining the host and the "/gamepad/api" path. Every
     * action posts to this one URL; only the "a" field in the body tells them apart.
     */
    private final static String baseUrl = String.format("%s/gamepad/api", "http://api.example:8020");

    /**
     * Sends an already built batch array and returns the parsed reply array. It returns null when
     * send throws, when the status is not OK, or when the body is not a JSON array. Only
     * syncGamePadConfigs goes through this helper; the other methods repeat the same steps inline.
     */
    private static JSONArray postBatch(JSONArray batchRequest) {
        HttpRequest r = HttpRequest.post(baseUrl);
        // The body is JSON text but is labelled text/plain. Every method here sets this header
        // separately, so changing it in one place leaves the others as they are.
        r.header("Content-Type", "text/plain");
        HttpRequest response;
        try {
            // send writes the body and returns the same request object, which then serves as the
            // response. An exception here returns null before any logging.
            response = r.send(batchRequest.toString());
        } catch (Exception e) {
            // a failed send is dropped without logging
            return null;
        }
        // ok() reads the status code and can throw HttpRequestException on a connection error.
        // That exception is caught by the outer handler and logged.
        try {
            if (response.ok()) {
                try {
                    // body() reads the whole reply as a string. If it is not a JSON array, the
                    // JSONArray constructor throws; that is logged and the method returns null.
                    String result = response.body();
                    JSONArray jsonArray = new JSONArray(result);
                    return jsonArray;
                } catch (Exception e) {
                    Logger.getInstance().error(e.getMessage());
                }
            }
        } catch (HttpRequestException e) {
            Logger.getInstance().error(e.getMessage());
        }
        return null;
    }

    /**
     * Uploads configs with device identifiers and a mode, and returns the first object of the
     * reply array. It returns null on a non-OK status or any exception.
     */
    public static JSONObject submitPadConfigs(String uuid, String padi, String imei, String mac, String model, JSONArray configs, String mode) {
        JSONArray batchRequest = new JSONArray();
        JSONObject batchSubmitPadConfigReq = new JSONObject();
        // In org.json, put with a null value removes the key. A null argument such as mac is
        // therefore left out of the request instead of being sent as null.
        try {
            batchSubmitPadConfigReq.put("a", "batchSubmitPadConfig");
            batchSubmitPadConfigReq.put("configs", configs);
            batchSubmitPadConfigReq.put("uuid", uuid);
            batchSubmitPadConfigReq.put("padi", padi);
            batchSubmitPadConfigReq.put("mode", mode);
            batchSubmitPadConfigReq.put("imei", imei);
            batchSubmitPadConfigReq.put("mac", mac);
            batchSubmitPadConfigReq.put("model", model);
        } catch (JSONException e1) {
            Logger.getInstance().error(e1.getMessage());
        }
        // The object is added even if a put above threw, so a partly filled object can still be
        // sent.
        batchRequest.put(batchSubmitPadConfigReq);
        HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                // The single request sits at index 0 of the batch, so its reply is read from index
                // 0. An empty reply array makes getJSONObject throw, which is logged and ends in
                // null.
                return jsonArray.getJSONObject(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return null;
    }

    /**
     * Sends screen width, height and density with device identifiers and local configs. It returns
     * the whole reply array from postBatch, not its first element, so the caller must index into
     * it. Null means the send, the status check or the parsing failed.
     */
    public static JSONArray syncGamePadConfigs(String model, int sw, int sh, String imei, String mac, String uuid, String padi, float density, JSONArray configs) {
        JSONArray batchRequest = new JSONArray();
        JSONObject batchSyncGamePadConfigReq = new JSONObject();
        try {
            batchSyncGamePadConfigReq.put("a", "batchSyncGamePadConfig");
            batchSyncGamePadConfigReq.put("model", model);
            batchSyncGamePadConfigReq.put("imei", imei);
            batchSyncGamePadConfigReq.put("mac", mac);
            batchSyncGamePadConfigReq.put("uuid", uuid);
            batchSyncGamePadConfigReq.put("padi", padi);
            batchSyncGamePadConfigReq.put("sh", sh);
            batchSyncGamePadConfigReq.put("sw", sw);
            // org.json rejects NaN or infinite doubles, so such a density makes put throw. The
            // keys already put are still sent, but "configs" is not added.
            batchSyncGamePadConfigReq.put("density", density);
            batchSyncGamePadConfigReq.put("configs", configs);
        } catch (JSONException e1) {
            Logger.getInstance().error(e1.getMessage());
        }
        batchRequest.put(batchSyncGamePadConfigReq);
        return postBatch(batchRequest);
    }

    /**
     * Asks for the config ids in deleteCids to be deleted for uuid and returns the integer
     * "result" of the first reply object. -1 stands for any local failure: a non-OK status, a
     * non-array body, or a missing "result" key. A server reply of -1 therefore looks the same.
     */
    public static int deletePadConfigs(String uuid, JSONArray deleteCids) {
        JSONArray batchRequest = new JSONArray();
        JSONObject batchDeletePadConfigReq = new JSONObject();
        try {
            batchDeletePadConfigReq.put("a", "batchDeletePadConfig");
            batchDeletePadConfigReq.put("cids", deleteCids);
            batchDeletePadConfigReq.put("uuid", uuid);
        } catch (JSONException e1) {
            Logger.getInstance().error(e1.getMessage());
        }
        batchRequest.put(batchDeletePadConfigReq);
        HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                // getInt also accepts a numeric string such as "1" and converts it. Any other
                // value throws, and the method returns -1.
                return jsonArray.getJSONObject(0).getInt("result");
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return -1;
    }

    /**
     * Sends a logout for a QR code number and returns nothing. Callers cannot learn from this call
     * whether the server accepted it.
     */
    public static void logoutQrCode(String qcCode) {
        JSONArray batchRequest = new JSONArray();
        JSONObject qrCodeConfigLogoutReq = new JSONObject();
        try {
            qrCodeConfigLogoutReq.put("a", "qrCodeConfigLogout");
            qrCodeConfigLogoutReq.put("qrCodeNum", qcCode);
			// Here the send is inside the JSON try block, so a JSONException from put skips the
			// request entirely.
			batchRequest.put(qrCodeConfigLogoutReq);
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			try {
				// The body is read without checking ok(), so a reply with any status is consumed
				// and thrown away. Errors while sending or reading are logged here.
				r.send(batchRequest.toString()).body();
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			}
		} catch (JSONException e1) {
			Logger.getInstance().error(e1.getMessage());
		}
       
    }

    /**
     * Polls for configs tied to a QR code number. It returns the "configs" array only when the
     * first reply object has result equal to 1. Any other result, a non-OK status or an error
     * returns null, so null does not separate "not ready yet" from failure.
     */
    public static JSONArray pollQrCodeConfigResult(String qrCode) {
        JSONArray batchRequest = new JSONArray();
        JSONObject pollingConfigResultReq = new JSONObject();
        try {
            pollingConfigResultReq.put("a", "pollingConfigResult");
            pollingConfigResultReq.put("qrCodeNum", qrCode);
			batchRequest.put(pollingConfigResultReq);
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			try {
				HttpRequest response = r.send(batchRequest.toString());
				if (response.ok()) {
					String result = response.body();
					JSONArray jsonArray = new JSONArray(result);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					int successGot = jsonObject.getInt("result");
					// Example: a reply of [{"result":1,"configs":[...]}] returns that inner array.
					// A reply of [{"result":0}] falls through to null without reading "configs".
					if (successGot == 1) {
						return jsonObject.getJSONArray("configs");
					}
				}
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			}
		} catch (JSONException e1) {
			Logger.getInstance().error(e1.getMessage());
		}
        return null;
    }

    /**
     * Sends a QR code number with device identifiers, game id, game name, version code and name,
     * and the configs to upload. It returns the integer "result" of the first reply object, or -1
     * on any local failure.
     */
    public static int loginQrCodeConfig(String qcCode, String uuid, String model, String imei, String mac,String padi,  
    										String gameId, String gameName, int versionCode, String versionName, JSONArray uploadConfigs) {
        JSONArray batchRequest = new JSONArray();
        JSONObject qrCodeConfigLoginReq = new JSONObject();
        try {
            qrCodeConfigLoginReq.put("a", "qrCodeConfigLogin");
            qrCodeConfigLoginReq.put("qrCodeNum", qcCode);
            qrCodeConfigLoginReq.put("uuid", uuid);
            qrCodeConfigLoginReq.put("model", model);
            qrCodeConfigLoginReq.put("imei", imei);
            qrCodeConfigLoginReq.put("mac", mac);
            qrCodeConfigLoginReq.put("padi", padi);
            qrCodeConfigLoginReq.put("gameId", gameId);
            // The game name goes under the key "name" here, while shareConfigs sends it as
            // "gameName".
            qrCodeConfigLoginReq.put("name", gameName);
            qrCodeConfigLoginReq.put("versionCode", versionCode);
            qrCodeConfigLoginReq.put("versionName", versionName);
            qrCodeConfigLoginReq.put("configs", uploadConfigs);
        } catch (JSONException e1) {
            Logger.getInstance().error(e1.getMessage());
        }
        batchRequest.put(qrCodeConfigLoginReq);
        HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                return jsonArray.getJSONObject(0).getInt("result");
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return -1;
    }
    
    /**
     * Requests info for the given game ids and returns the whole reply array without picking an
     * element. It returns null on a non-OK status or any error.
     */
    public static JSONArray getGameInfos(JSONArray gameIds) {
    	JSONArray jsonArrayReq = new JSONArray();
    	JSONObject batchGetGameInfosReq = new JSONObject();
    	try {
			batchGetGameInfosReq.put("a", "batchGetGameInfos");
			batchGetGameInfosReq.put("gameIds", gameIds);
		} catch (JSONException e1) {
			Logger.getInstance().error(e1.getMessage());
		}
    	jsonArrayReq.put(batchGetGameInfosReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(jsonArrayReq.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                return jsonArray;
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
		return null;
    }
    
    /**
     * Sends a nickname and avatar number with device identifiers and screen size. It returns the
     * first reply object, or null.
     */
    public static JSONObject changeUserInfo(String uuid, String imei, String model, int swidth, int sheight, String padi, String mac, int versionCode, String nickName, int avatarNum){
    	JSONArray batchRequest = new JSONArray();
    	JSONObject changeUserInfoReq = new JSONObject();
    	try {
        	changeUserInfoReq.put("a", "changeUserInfo");
        	changeUserInfoReq.put("uuid", uuid);
        	changeUserInfoReq.put("model", model);
        	changeUserInfoReq.put("imei", imei);
        	changeUserInfoReq.put("mac", mac);
        	changeUserInfoReq.put("padi", padi);
    		changeUserInfoReq.put("sh", sheight);
    		// The parameters are renamed on the wire: swidth goes as "sw", sheight as "sh", and
    		// versionCode as "version".
    		changeUserInfoReq.put("sw", swidth);
    		changeUserInfoReq.put("version", versionCode);
    		changeUserInfoReq.put("nickName", nickName);
    		changeUserInfoReq.put("avatarNum", avatarNum);
		} catch (JSONException e1) {
			Logger.getInstance().error(e1.getMessage());
		}
    	batchRequest.put(changeUserInfoReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                return jsonArray.getJSONObject(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
		return null;
    }

	/**
	 * Asks for one page of shared configs for a game. page and pageNum are sent as given. Optional
	 * filters go in a nested "condition" object, and the first reply object is returned, or null.
	 */
	public static JSONObject findShareConfigs(String gameId, String uuid,
			final int page, final int pageNum, String model,  String userName) {
		JSONArray batchRequest = new JSONArray();
    	JSONObject findShareConfigReq = new JSONObject();
    	JSONObject condition = new JSONObject();
    	try {
    		findShareConfigReq.put("a", "findShareConfigs");
    		findShareConfigReq.put("uuid", uuid);
    		findShareConfigReq.put("gameId", gameId);
    		findShareConfigReq.put("page", page);
    		findShareConfigReq.put("pageNum", pageNum);
    		// TextUtils.isEmpty is true for null and "". Example: model "X" with userName "" gives
    		// {"model":"X"}. With both empty the request still carries "condition":{} rather than
    		// leaving the key out.
    		if(!TextUtils.isEmpty(model))condition.put("model",model);
    		if(!TextUtils.isEmpty(userName))condition.put("userName",userName);
    		findShareConfigReq.put("condition", condition);
    	} catch (JSONException e) {
    		Logger.getInstance().error(e.getMessage());
    	}
    	batchRequest.put(findShareConfigReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                return jsonArray.getJSONObject(0);
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
		return null;
	}
	
	/**
	 * Sends a like for the shared config id scid and returns the reply's integer "result", or -1
	 * on any local failure.
	 */
	public static int likeShareConfig(final String scid){
		JSONArray batchRequest = new JSONArray();
    	JSONObject likeShareConfigReq = new JSONObject();
    	try {
    		likeShareConfigReq.put("a", "likeShareConfig");
    		likeShareConfigReq.put("scid", scid);
    	} catch (JSONException e) {
    		Logger.getInstance().error(e.getMessage());
    	}
    	batchRequest.put(likeShareConfigReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if(response.ok()){
            	String result = response.body();
            	JSONArray array = new JSONArray(result);
            	JSONObject o = array.getJSONObject(0);
            	return o.getInt("result");
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return -1;
	}

	/**
	 * Sends configs to be shared under a game id and name, with uid as a number beside the string
	 * identifiers. It returns the reply's "result", or -1 on failure.
	 */
	public static int shareConfigs(int uid, String uuid, String padi, String model, String gameId, String gameName, JSONArray configs  ) {
		JSONArray batchRequest = new JSONArray();
    	JSONObject findShareConfigReq = new JSONObject();
    	try {
    		findShareConfigReq.put("a", "shareConfigs");
    		findShareConfigReq.put("uuid", uuid);
    		findShareConfigReq.put("padi", padi);
    		findShareConfigReq.put("model", model);
    		findShareConfigReq.put("configs", configs);
    		findShareConfigReq.put("gameId", gameId);
    		findShareConfigReq.put("gameName", gameName);
    		findShareConfigReq.put("uid", uid);
    	} catch (JSONException e) {
    		Logger.getInstance().error(e.getMessage());
    	}
    	batchRequest.put(findShareConfigReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if (response.ok()) {
                String result = response.body();
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jo = jsonArray.getJSONObject(0);
                return jo.getInt("result");
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
		return -1;
	}
	
	/**
	 * Sends a shared config id with a version number and returns the reply's "result". -1 means a
	 * local failure or that value coming back from the server.
	 */
	public static int checkShareConfig(String scid, int version) {
		JSONArray batchRequest = new JSONArray();
		JSONObject findShareConfigReq = new JSONObject();
		try {
    		findShareConfigReq.put("a", "checkShareConfig");
    		findShareConfigReq.put("scid", scid);
    		findShareConfigReq.put("version", version);
    	} catch (JSONException e) {
    		Logger.getInstance().error(e.getMessage());
    	}
		batchRequest.put(findShareConfigReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if(response.ok()){
            	String result = response.body();
            	JSONArray array = new JSONArray(result);
            	JSONObject o = array.getJSONObject(0);
            	return o.getInt("result");
            }
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
        return -1;
		
	}

	/**
	 * Sends oldScUuid as "oldscid" and newUuid as "newscid", and returns the first reply object or
	 * null.
	 */
	public static JSONObject downloadShareConfig(String oldScUuid, String newUuid) {
		JSONArray batchRequest = new JSONArray();
		JSONObject findShareConfigReq = new JSONObject();
		try {
    		findShareConfigReq.put("a", "downloadShareConfig");
    		findShareConfigReq.put("oldscid", oldScUuid);
    		findShareConfigReq.put("newscid", newUuid);
    	} catch (JSONException e) {
    		Logger.getInstance().error(e.getMessage());
    	}
		batchRequest.put(findShareConfigReq);
    	HttpRequest r = HttpRequest.post(baseUrl);
        r.header("Content-Type", "text/plain");
        try {
            HttpRequest response = r.send(batchRequest.toString());
            if(response.ok()){
            	String result = response.body();
            	JSONArray array = new JSONArray(result);
            	return array.getJSONObject(0);
			}
        } catch (Exception e) {
            Logger.getInstance().error(e.getMessage());
        }
		return null;
	}

	/**
	 * Sends a config id with a new title under "cid" and "title", and returns the first reply
	 * object or null.
	 */
	public static JSONObject changeConfigTitle(String oldCid,
			String newTitle) {
		JSONArray batchRequest = new JSONArray();
    	JSONObject changeConfigTitleReq = new JSONObject();
    	try {
			changeConfigTitleReq.put("a", "changeConfigTitle");
			changeConfigTitleReq.put("cid", oldCid);
			changeConfigTitleReq.put("title", newTitle);
		} catch (JSONException e1) {
			Logger.getInstance().error(e1.getMessage());
		}
		batchRequest.put(changeConfigTitleReq);
		HttpRequest r = HttpRequest.post(baseUrl);
		r.header("Content-Type", "text/plain");
		try {
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray array = new JSONArray(result);
				return array.getJSONObject(0);
			}
			
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage());
		}
		return null;
	}

	/**
	 * Reports device build details, client version and identifiers after a background connection
	 * failure. It returns the first reply object or null.
	 */
	public static JSONObject submitClientBgConnectFailLog(String model,
			String brand, String buildId, String incremental, String sdk,
			String oSVersion, String board, String cpu, String clientVersion,
			String uuid, String padi) {
		// Building and sending share one try block here. An exception at any step, including put,
		// skips the rest and returns null.
		try {
			JSONArray batchRequest = new JSONArray();
			JSONObject req = new JSONObject();
			req.put("a", "submitClientBgConnectFailLog");
			req.put("model", model);
			req.put("brand", brand);
			req.put("buildId", buildId);
			req.put("incremental", incremental);
			req.put("sdk", sdk);
			// The key is all lowercase, "osversion", unlike the camel-case parameter.
			req.put("osversion", oSVersion);
			req.put("board", board);
			req.put("cpu", cpu);
			req.put("clientVersion", clientVersion);
			req.put("uuid", uuid);
			req.put("padi", padi);
			batchRequest.put(req);
			
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray jsonArray = new JSONArray(result);
				return jsonArray.getJSONObject(0);
			}
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage());
		}
		return null;
	}

	/**
	 * Sends a list of app descriptions under "appInfos" and returns the first reply object, or
	 * null if building, sending or parsing throws.
	 */
	public static JSONObject checkIsGame(JSONArray appInfos) {
		try {
			JSONArray batchRequest = new JSONArray();
			JSONObject req = new JSONObject();
			req.put("a", "checkIsGame");
			req.put("appInfos", appInfos);
			batchRequest.put(req);
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray array = new JSONArray(result);
				return array.getJSONObject(0);
			}
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage());
		}
		return null;
	}

	/**
	 * Asks for the game list with client version and device identifiers, and returns the first
	 * reply object or null.
	 */
	public static JSONObject getGameList(String version, String model, String dc,
			String mac, String uuid, String padi) {
		try {
			JSONArray batchRequest = new JSONArray();
			JSONObject req = new JSONObject();
			req.put("a", "getGameList");
			req.put("version", version);
			req.put("model", model);
			// The dc parameter is sent under the key "imei"; synchronize and checkAppUpdate do the
			// same.
			req.put("imei", dc);
			req.put("mac", mac);
			req.put("uuid", uuid);
			req.put("padi", padi);
			batchRequest.put(req);
			
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray array = new JSONArray(result);
				return array.getJSONObject(0);
			}
		} catch (Exception e) {
			Logger.getInstance().error(e.getMessage());
		}
		return null;
	}

	/**
	 * Sends the local version with device identifiers, imsi and screen size, and returns the first
	 * reply object or null.
	 */
	public static JSONObject synchronize(int localVersion, String model,
			String dc, String uuid, String padi, String mac, String imsi,
			int sw, int sh) {
		JSONArray batchRequest = new JSONArray();
		JSONObject req = new JSONObject();
		try {
			req.put("a", "synchronize");
			req.put("version", localVersion);
			req.put("model", model);
			req.put("imei", dc);
			req.put("uuid", uuid);
			req.put("padi", padi);
			req.put("mac", mac);
			req.put("imsi", imsi);
			req.put("sw", sw);
			req.put("sh", sh);
			// If a put throws, the add and the send are skipped because they share this try block.
			batchRequest.put(req);
			
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray array = new JSONArray(result);
				return array.getJSONObject(0);
			}
		} catch (Exception e) {
			// Errors here go to printStackTrace rather than Logger, then the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends device identifiers, screen size, density, the app version and, when present, a home
	 * config version. It returns the first reply object, or null after printing the error's stack
	 * trace.
	 */
	public static JSONObject checkAppUpdate(int localVersion, String model,
			String dc, String uuid, String padi, String mac, String imsi,
			int sw, int sh,float dpi, String homeConfigVersion) {
		JSONArray batchRequest = new JSONArray();
		JSONObject req = new JSONObject();
		try {
			req.put("a", "checkAppUpdate");
			req.put("model", model);
			req.put("imei", dc);
			req.put("uuid", uuid);
			req.put("padi", padi);
			req.put("mac", mac);
			req.put("imsi", imsi);
			req.put("sw", sw);
			req.put("sh", sh);
			req.put("density", dpi);
			if(!TextUtils.isEmpty(homeConfigVersion)){
				// homeConfigVersion arrives as a string but is sent as a number. Example: "7" adds
				// "homeConfigVersion":7. A non-numeric string such as "1.2" makes Integer.valueOf
				// throw NumberFormatException; it is caught below, so nothing is sent and the
				// method returns null.
				req.put("homeConfigVersion", Integer.valueOf(homeConfigVersion));
			}
			// localVersion goes under "appVersionCode" here but under "version" in synchronize.
			req.put("appVersionCode", localVersion);
			batchRequest.put(req);
			
			HttpRequest r = HttpRequest.post(baseUrl);
			r.header("Content-Type", "text/plain");
			HttpRequest response = r.send(batchRequest.toString());
			if(response.ok()){
				String result = response.body();
				JSONArray array = new JSONArray(result);
				return array.getJSONObject(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
