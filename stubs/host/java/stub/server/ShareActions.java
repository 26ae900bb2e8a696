/*
 * Part of the API server stand-in (ApiServer): the shared-config and QR-login actions (section 3b).
 * It keeps the shared configs (seeded from stubs/host/data/share.json), their likes and uses, and the
 * QR sessions of a PC editor, and answers from that state. The PC side of a session hands back, on
 * the first poll after a login, the config that share.json names "pcConfig" for every uploaded slot.
 */
package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShareActions {
    private final List<JSONObject> shares = new ArrayList<>();
    /** QR sessions by code: the configs the PC has made and not yet handed out. */
    private final Map<String, JSONArray> sessions = new HashMap<>();
    private final JSONObject users;
    private final String pcConfig;
    private int nextScid = 100;

    private ShareActions(ApiServer server) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                new File(ApiServer.DATA_DIR, "share.json").toPath()), StandardCharsets.UTF_8));
        JSONArray seeded = data.getJSONArray("shares");
        for (int i = 0; i < seeded.length(); i++) {
            shares.add(seeded.getJSONObject(i));
        }
        pcConfig = data.getString("pcConfig");
        users = new JSONObject();
        JSONArray known = server.catalogue.optJSONArray("users");
        for (int i = 0; known != null && i < known.length(); i++) {
            JSONObject user = known.getJSONObject(i);
            users.put(String.valueOf(user.optInt("uid")), user);
        }
    }

    static void register(ApiServer server) {
        ShareActions state;
        try {
            state = new ShareActions(server);
        } catch (Exception e) {
            throw new IllegalStateException("bad share.json", e);
        }
        server.register("findShareConfigs", state::find);
        server.register("likeShareConfig", state::like);
        server.register("shareConfigs", state::share);
        server.register("checkShareConfig", state::check);
        server.register("downloadShareConfig", state::download);
        server.register("qrCodeConfigLogin", state::login);
        server.register("pollingConfigResult", state::poll);
        server.register("qrCodeConfigLogout", state::logout);
    }

    private JSONObject findShare(String scid) {
        for (JSONObject share : shares) {
            if (share.optString("scid").equals(scid)) {
                return share;
            }
        }
        return null;
    }

    private static JSONObject result(int result) throws Exception {
        return new JSONObject().put("result", result);
    }

    /** A page of one game's shares, filtered by model and by a part of the sharer's name. */
    private synchronized JSONObject find(JSONObject request) throws Exception {
        String gameId = request.getString("gameId");
        int page = Math.max(1, request.getInt("page"));
        int pageNum = Math.max(1, request.getInt("pageNum"));
        JSONObject condition = request.optJSONObject("condition");
        String model = condition == null ? "" : condition.optString("model");
        String userName = condition == null ? "" : condition.optString("userName");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject share : shares) {
            if (share.getString("gameId").equals(gameId)
                    && (model.isEmpty() || model.equals(share.getString("model")))
                    && (userName.isEmpty() || share.getString("nickName").contains(userName))) {
                found.add(share);
            }
        }
        JSONArray configs = new JSONArray();
        for (int i = (page - 1) * pageNum; i < Math.min(found.size(), page * pageNum); i++) {
            JSONObject share = found.get(i);
            JSONObject item = new JSONObject();
            for (String key : new String[] {"avatarNum", "scid", "model", "likeCount", "useCount", "uid",
                    "nickName", "version", "updateTime"}) {
                item.put(key, share.get(key));
            }
            configs.put(item);
        }
        return result(1).put("page", page).put("tpage", (found.size() + pageNum - 1) / pageNum)
                .put("configs", configs);
    }

    private synchronized JSONObject like(JSONObject request) throws Exception {
        JSONObject share = findShare(request.optString("scid"));
        if (share == null) {
            return result(0);
        }
        share.put("likeCount", share.getInt("likeCount") + 1);
        return result(1);
    }

    /** A user's configs for one game: a new share, or the next version of the user's share. */
    private synchronized JSONObject share(JSONObject request) throws Exception {
        int uid = request.optInt("uid");
        JSONArray configs = request.optJSONArray("configs");
        if (uid == 0 || configs == null || configs.length() == 0) {
            return result(0);
        }
        String gameId = request.getString("gameId");
        JSONObject share = null;
        for (JSONObject s : shares) {
            if (s.getInt("uid") == uid && s.getString("gameId").equals(gameId)) {
                share = s;
            }
        }
        if (share == null) {
            JSONObject user = users.optJSONObject(String.valueOf(uid));
            share = new JSONObject().put("scid", "sc" + nextScid++).put("gameId", gameId).put("uid", uid)
                    .put("nickName", user == null ? "用户" + uid : user.optString("nickName"))
                    .put("avatarNum", user == null ? 1 : user.optInt("avatarNum", 1))
                    .put("likeCount", 0).put("useCount", 0).put("version", 0);
            shares.add(share);
        }
        JSONArray stored = new JSONArray();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.getJSONObject(i);
            stored.put(new JSONObject().put("cid", share.getString("scid") + "-" + (i + 1))
                    .put("title", config.optString("title")).put("ranking", config.getInt("ranking"))
                    .put("content", config.getString("content")));
        }
        share.put("model", request.optString("model")).put("configs", stored)
                .put("version", share.getInt("version") + 1).put("updateTime", System.currentTimeMillis());
        return result(1);
    }

    /** 1 when the share has a newer version than the one in use. */
    private synchronized JSONObject check(JSONObject request) throws Exception {
        JSONObject share = findShare(request.optString("scid"));
        return result(share != null && share.getInt("version") > request.optInt("version") ? 1 : 0);
    }

    private synchronized JSONObject download(JSONObject request) throws Exception {
        JSONObject share = findShare(request.optString("newscid"));
        if (share == null) {
            return result(0);
        }
        if (!share.getString("scid").equals(request.optString("oldscid"))) {
            share.put("useCount", share.getInt("useCount") + 1);
        }
        return result(1).put("configs", new JSONObject().put("scid", share.getString("scid"))
                .put("version", share.getInt("version")).put("configs", share.getJSONArray("configs")));
    }

    /** Opens the QR session; the PC then makes its config for each uploaded slot. */
    private synchronized JSONObject login(JSONObject request) throws Exception {
        String code = request.optString("qrCodeNum");
        JSONArray uploaded = request.optJSONArray("configs");
        if (code.isEmpty() || uploaded == null || uploaded.length() == 0) {
            return result(0);
        }
        JSONArray made = new JSONArray();
        for (int i = 0; i < uploaded.length(); i++) {
            JSONObject config = uploaded.getJSONObject(i);
            made.put(new JSONObject().put("index", config.optInt("index")).put("ranking", config.optInt("ranking"))
                    .put("title", config.optString("title")).put("config", pcConfig));
        }
        sessions.put(code, made);
        return result(1);
    }

    private synchronized JSONObject poll(JSONObject request) throws Exception {
        JSONArray made = sessions.get(request.optString("qrCodeNum"));
        if (made == null) {
            return result(0);
        }
        sessions.put(request.optString("qrCodeNum"), new JSONArray());
        return result(1).put("configs", made);
    }

    private synchronized JSONObject logout(JSONObject request) throws Exception {
        return result(sessions.remove(request.optString("qrCodeNum")) != null ? 1 : 0);
    }
}
