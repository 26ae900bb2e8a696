/*
 * Part of the API server stand-in (ApiServer): the hall's catalogue actions (hall-data notes, section 3a).
 * Lists, categories, keyword search and completion and game info are computed from the catalogue's games,
 * categories and keywords; submitClientLog is stored in ApiServer.received. checkIsGame, which the config
 * side sends too, is answered by ConfigActions.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HallActions {
    /** The fields of a game in a list (getGameInfo answers them all). */
    private static final String[] LIST_FIELDS = {"gameId", "gid", "icon", "name", "categoryId", "categoryName",
            "size", "versionName"};

    private HallActions() {
    }

    static void register(ApiServer server) {
        final JSONArray games = server.catalogue.optJSONArray("games");
        server.register("getHotGameList", r -> page(r, sorted(games, "hot", false)));
        server.register("getRankList", r -> page(r, sorted(games, "rank", false)));
        server.register("getNewGameList", r -> page(r, sorted(games, "added", true)));
        server.register("getCategoryGameList", r -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject game : sorted(games, "rank", false)) {
                if (game.getInt("categoryId") == r.getInt("categoryId")) {
                    found.add(game);
                }
            }
            return page(r, found);
        });
        server.register("searchGame", r -> page(r, matching(games, r.optString("q"))));
        server.register("getCategoryList", r -> {
            JSONArray all = server.catalogue.getJSONArray("categories");
            int pageNum = r.optInt("pageNum", all.length());
            int from = (Math.max(r.optInt("page", 1), 1) - 1) * pageNum;
            JSONArray categories = new JSONArray();
            for (int i = from; i < all.length() && i < from + pageNum; i++) {
                categories.put(all.get(i));
            }
            return ok().put("categories", categories);
        });
        server.register("getHotKeywords", r -> {
            JSONArray all = server.catalogue.getJSONArray("keywords");
            JSONArray keywords = new JSONArray();
            for (int i = 0; i < all.length() && i < r.optInt("num", all.length()); i++) {
                keywords.put(all.get(i));
            }
            return ok().put("keywords", keywords);
        });
        server.register("getCompletionKeywords", r -> {
            JSONArray keywords = new JSONArray();
            for (JSONObject game : matching(games, r.optString("q"))) {
                keywords.put(game.getString("name"));
            }
            return ok().put("keywords", keywords);
        });
        server.register("getGameInfo", r -> {
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);
                if (r.optInt("queryType") == 1 ? game.getInt("gid") == r.optInt("gid")
                        : game.getString("gameId").equals(r.optString("gameId"))) {
                    return ok().put("info", game);
                }
            }
            return new JSONObject().put("result", 0).put("error", "no such game");
        });
        server.register("submitClientLog", r -> ok());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", 1);
    }

    /** One page (1-based) of pageNum games: page, tpage and games with the list fields. */
    private static JSONObject page(JSONObject request, List<JSONObject> all) throws JSONException {
        int pageNum = Math.max(request.optInt("pageNum", 16), 1);
        int page = Math.max(request.optInt("page", 1), 1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageNum; i < all.size() && i < page * pageNum; i++) {
            JSONObject item = new JSONObject();
            for (String field : LIST_FIELDS) {
                item.put(field, all.get(i).get(field));
            }
            list.put(item);
        }
        return ok().put("page", page).put("tpage", (all.size() + pageNum - 1) / pageNum).put("games", list);
    }

    /** The games ordered by a field, ascending or (newest first) descending. */
    private static List<JSONObject> sorted(JSONArray games, String field, boolean descending) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < games.length(); i++) {
            list.add(games.getJSONObject(i));
        }
        Comparator<JSONObject> order = Comparator.comparing(g -> String.format("%12s", g.optString(field)));
        list.sort(descending ? order.reversed() : order);
        return list;
    }

    /** The games whose name or package holds the query, ignoring case; none for an empty query. */
    private static List<JSONObject> matching(JSONArray games, String q) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String query = q.trim().toLowerCase(Locale.ROOT);
        for (JSONObject game : sorted(games, "rank", false)) {
            if (!query.isEmpty() && (game.getString("name").toLowerCase(Locale.ROOT).contains(query)
                    || game.getString("gameId").toLowerCase(Locale.ROOT).contains(query))) {
                found.add(game);
            }
        }
        return found;
    }
}
