/*
 * Part of the API server stand-in (ApiServer): the shared-config and QR-login actions (section 3b).
 */
package stub.server;

final class ShareActions {
    private ShareActions() {
    }

    static void register(ApiServer server) {
    }
}
