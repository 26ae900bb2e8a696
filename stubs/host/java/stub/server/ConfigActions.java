/*
 * Part of the API server stand-in (ApiServer): the key-mapping config, user and update actions of PadConfigApi (section 3b).
 * It keeps the configs (the default ones of stubs/host/data/configs.json and the custom ones clients
 * submit, each owned by the submitting uuid), the users by uuid, the games' flags and the game-list
 * version, and answers from that state. Submitted snapshots are served back at /snapshots/<cid>.png.
 */
package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigActions {
    private final ApiServer server;
    private final String host;
    /** Every config: cid, gameId, owner ("" for a default config), version, ranking, title, content (b64), mode. */
    private final List<JSONObject> configs = new ArrayList<>();
    private final Map<String, JSONObject> games = new HashMap<>();
    private final Map<String, JSONObject> usersByUuid = new HashMap<>();
    private final Map<String, byte[]> snapshots = new HashMap<>();
    private final JSONObject data;
    private int nextCid = 1000;
    private int nextUid = 5000;

    private ConfigActions(ApiServer server, String host) throws Exception {
        this.server = server;
        this.host = host;
        data = new JSONObject(new String(Files.readAllBytes(
                new File(ApiServer.DATA_DIR, "configs.json").toPath()), StandardCharsets.UTF_8));
        JSONArray list = data.getJSONArray("games");
        for (int i = 0; i < list.length(); i++) {
            games.put(list.getJSONObject(i).getString("gameId"), list.getJSONObject(i));
        }
        list = data.getJSONArray("defaultConfigs");
        for (int i = 0; i < list.length(); i++) {
            JSONObject config = list.getJSONObject(i);
            config.put("owner", "").put("mode", "screen").put("content", Base64.getEncoder().encodeToString(
                    config.getString("script").replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8)));
            configs.add(config);
        }
        list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            usersByUuid.put(list.getJSONObject(i).getString("uuid"), list.getJSONObject(i));
        }
    }

    static void register(ApiServer server) {
        ConfigActions state;
        try {
            state = new ConfigActions(server, "http://api.example:" + ApiServer.API_PORT);
        } catch (Exception e) {
            throw new IllegalStateException("bad configs.json", e);
        }
        server.register("batchSyncGamePadConfig", state::sync);
        server.register("batchSubmitPadConfig", state::submit);
        server.register("batchDeletePadConfig", state::delete);
        server.register("changeConfigTitle", state::retitle);
        server.register("batchGetGameInfos", state::gameInfos);
        server.register("synchronize", state::synchronize);
        server.register("changeUserInfo", state::changeUser);
        server.register("getGameList", state::gameList);
        server.register("checkIsGame", state::checkIsGame);
        server.register("checkAppUpdate", state::checkAppUpdate);
        server.register("submitClientBgConnectFailLog", request -> result(1));
        server.route("/snapshots/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] png;
            synchronized (state) {
                png = state.snapshots.get(path.substring("/snapshots/".length()).replace(".png", ""));
            }
            ApiServer.send(exchange, png == null ? 404 : 200, png == null ? new byte[0] : png);
        });
    }

    private static JSONObject result(int result) throws Exception {
        return new JSONObject().put("result", result);
    }

    private JSONObject find(String cid) {
        for (JSONObject config : configs) {
            if (config.optString("cid").equals(cid)) {
                return config;
            }
        }
        return null;
    }

    /** The wire form of a config: content, cid, version, ranking, mode, snapshot url, title. */
    private JSONObject wire(JSONObject config) throws Exception {
        String snapshot = config.has("snapshot") ? config.getString("snapshot").replace("${host}", host)
                : host + "/snapshots/" + config.getString("cid") + ".png";
        return new JSONObject().put("cid", config.getString("cid")).put("version", config.getInt("version"))
                .put("ranking", config.getInt("ranking")).put("title", config.getString("title"))
                .put("content", config.getString("content")).put("mode", config.getString("mode"))
                .put("snapshot", snapshot);
    }

    private JSONObject block(String gameId, String owner) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject config : configs) {
            if (config.getString("gameId").equals(gameId) && config.getString("owner").equals(owner)) {
                list.put(wire(config));
            }
        }
        JSONObject block = result(1).put("configs", list);
        if (owner.isEmpty() && games.containsKey(gameId)) {
            block.put("fromUser", games.get(gameId).optString("configAuthor")).put("avatarNum", 1)
                    .put("createTime", 1700000000000L);
        }
        return block;
    }

    /**
     * getType 3: a game's default configs and the caller's own. getType 1: the default configs again
     * when the caller's {cid, version} list differs from the server's, else an empty list.
     */
    private synchronized JSONObject sync(JSONObject request) throws Exception {
        String uuid = request.optString("uuid");
        JSONArray asked = request.getJSONArray("configs");
        JSONArray replies = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject game = asked.getJSONObject(i);
            String gameId = game.getString("gameId");
            JSONObject defaults = block(gameId, "");
            JSONObject reply = new JSONObject().put("gameId", gameId).put("defaultConfigs", defaults);
            if (game.getInt("getType") == 1) {
                Map<String, Integer> held = new HashMap<>();
                JSONArray local = game.getJSONArray("defaultConfigs");
                for (int j = 0; j < local.length(); j++) {
                    held.put(local.getJSONObject(j).getString("cid"), local.getJSONObject(j).getInt("version"));
                }
                JSONArray server = defaults.getJSONArray("configs");
                boolean same = held.size() == server.length();
                for (int j = 0; same && j < server.length(); j++) {
                    same = Integer.valueOf(server.getJSONObject(j).getInt("version"))
                            .equals(held.get(server.getJSONObject(j).getString("cid")));
                }
                if (same) {
                    defaults.put("configs", new JSONArray());
                }
            } else {
                reply.put("myConfigs", block(gameId, uuid));
            }
            replies.put(reply);
        }
        return result(1).put("configs", replies);
    }

    /** Stores each config under the caller: a new cid at version 1, or the next version of its own cid. */
    private synchronized JSONObject submit(JSONObject request) throws Exception {
        String uuid = request.getString("uuid");
        JSONArray games = request.getJSONArray("configs");
        JSONArray replies = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            JSONArray sent = game.getJSONArray("configs");
            JSONArray stored = new JSONArray();
            for (int j = 0; j < sent.length(); j++) {
                JSONObject c = sent.getJSONObject(j);
                JSONObject config = find(c.optString("cid"));
                if (config == null || !config.getString("owner").equals(uuid)) {
                    config = new JSONObject().put("cid", String.valueOf(nextCid++)).put("version", 0)
                            .put("owner", uuid).put("gameId", game.getString("gameId"));
                    configs.add(config);
                }
                config.put("version", config.getInt("version") + 1).put("ranking", c.getInt("ranking"))
                        .put("title", c.optString("title")).put("content", c.getString("content"))
                        .put("mode", c.optString("mode", "screen"));
                if (c.has("snapshot")) {
                    snapshots.put(config.getString("cid"), Base64.getMimeDecoder().decode(c.getString("snapshot")));
                }
                stored.put(new JSONObject().put("tmpid", c.getString("tmpid")).put("cid", config.getString("cid"))
                        .put("version", config.getInt("version")));
            }
            replies.put(result(1).put("configs", stored));
        }
        return result(1).put("configs", replies).put("user", user(uuid));
    }

    /** Removes the caller's configs; -1 when a cid belongs to someone else. */
    private synchronized JSONObject delete(JSONObject request) throws Exception {
        String uuid = request.getString("uuid");
        JSONArray cids = request.getJSONArray("cids");
        for (int i = 0; i < cids.length(); i++) {
            JSONObject config = find(cids.getString(i));
            if (config != null && !config.getString("owner").equals(uuid)) {
                return result(-1).put("error", "not yours");
            }
        }
        for (int i = 0; i < cids.length(); i++) {
            configs.remove(find(cids.getString(i)));
        }
        return result(1);
    }

    private synchronized JSONObject retitle(JSONObject request) throws Exception {
        JSONObject config = find(request.getString("cid"));
        if (config == null) {
            return result(-1).put("error", "no such config");
        }
        config.put("title", request.getString("title"));
        return result(1);
    }

    private synchronized JSONObject gameInfos(JSONObject request) throws Exception {
        JSONArray ids = request.getJSONArray("gameIds");
        JSONArray infos = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject game = games.get(ids.getString(i));
            if (game != null) {
                infos.put(game.getJSONObject("info").put("gameId", game.getString("gameId")));
            }
        }
        return result(1).put("gameInfos", infos);
    }

    /** The user of a uuid, made on first sight. */
    private JSONObject user(String uuid) throws Exception {
        JSONObject user = usersByUuid.get(uuid);
        if (user == null) {
            int uid = nextUid++;
            user = new JSONObject().put("uuid", uuid).put("uid", uid).put("nickName", "player" + uid).put("avatarNum", 0);
            usersByUuid.put(uuid, user);
        }
        return new JSONObject().put("uid", user.getInt("uid")).put("nickName", user.getString("nickName"))
                .put("avatarNum", user.getInt("avatarNum"));
    }

    private synchronized JSONObject synchronize(JSONObject request) throws Exception {
        return result(1).put("user", user(request.getString("uuid")));
    }

    /** -2 when another user has the nickname. */
    private synchronized JSONObject changeUser(JSONObject request) throws Exception {
        String uuid = request.getString("uuid");
        user(uuid);
        String nickName = request.getString("nickName");
        for (JSONObject other : usersByUuid.values()) {
            if (!other.getString("uuid").equals(uuid) && other.getString("nickName").equals(nickName)) {
                return result(-2);
            }
        }
        usersByUuid.get(uuid).put("nickName", nickName).put("avatarNum", request.getInt("avatarNum"));
        return result(1).put("user", user(uuid));
    }

    private synchronized JSONObject gameList(JSONObject request) throws Exception {
        return result(1).put("version", data.getString("gameListVersion"));
    }

    /** The sent apps that are games here. */
    /** The apps (package names, or objects with packageName) that are games here or in the hall's catalogue. */
    private synchronized JSONObject checkIsGame(JSONObject request) throws Exception {
        JSONArray apps = request.getJSONArray("appInfos");
        JSONArray catalogue = server.catalogue.getJSONArray("games");
        JSONArray found = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            String pkg = app != null ? app.optString("packageName") : apps.getString(i);
            JSONObject game = games.get(pkg);
            for (int c = 0; game == null && c < catalogue.length(); c++) {
                if (catalogue.getJSONObject(c).getString("gameId").equals(pkg)) {
                    game = catalogue.getJSONObject(c);
                }
            }
            if (game != null) {
                found.put(new JSONObject().put("packageName", pkg).put("name", game.getString("name")));
            }
        }
        return result(1).put("games", found);
    }

    /** The apk and home config of update.json, each when it is newer than the caller's. */
    private synchronized JSONObject checkAppUpdate(JSONObject request) throws Exception {
        JSONObject update = new JSONObject(new String(Files.readAllBytes(new File(ApiServer.DATA_DIR, "update.json").toPath()),
                StandardCharsets.UTF_8).replace("${host}", host));
        JSONObject app = update.getJSONObject("appResult");
        JSONObject home = update.getJSONObject("homeConfigResult");
        JSONObject appResult = app.getInt("versionCode") > request.getInt("appVersionCode")
                ? app : result(0).put("error", "no update");
        JSONObject homeResult = home.getInt("version") > request.optInt("homeConfigVersion", 0)
                ? home : result(0).put("error", "no update");
        return new JSONObject().put("appResult", appResult.toString()).put("homeConfigResult", homeResult.toString());
    }
}
