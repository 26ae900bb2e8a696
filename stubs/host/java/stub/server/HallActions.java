/*
 * Part of the API server stand-in (ApiServer): the hall's catalogue actions (hall-data notes, section 3a).
 */
package stub.server;

final class HallActions {
    private HallActions() {
    }

    static void register(ApiServer server) {
    }
}
