/*
 * Part of the API server stand-in (ApiServer): the key-mapping config, user and update actions of PadConfigApi (section 3b).
 */
package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

final class ConfigActions {
    private ConfigActions() {
    }

    static void register(ApiServer server) {
        registerUpdate(server);
    }

    /**
     * checkAppUpdate (issue 6): the newest apk and home config from stubs/host/data/update.json,
     * each sent as a JSON string the way the app reads them.
     */
    static void registerUpdate(ApiServer server) {
        server.register("checkAppUpdate", request -> {
            JSONObject update = new JSONObject(new String(Files.readAllBytes(new File(ApiServer.DATA_DIR, "update.json").toPath()),
                    StandardCharsets.UTF_8).replace("${host}", "http://api.example:" + ApiServer.API_PORT));
            return new JSONObject()
                    .put("appResult", update.getJSONObject("appResult").toString())
                    .put("homeConfigResult", update.getJSONObject("homeConfigResult").toString());
        });
    }
}
