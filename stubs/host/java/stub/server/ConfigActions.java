/*
 * Part of the API server stand-in (ApiServer): the key-mapping config, user and update actions of PadConfigApi (section 3b).
 */
package stub.server;

final class ConfigActions {
    private ConfigActions() {
    }

    static void register(ApiServer server) {
    }
}
