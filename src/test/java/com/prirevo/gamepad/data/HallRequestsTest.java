/*
 * Runs each request type end to end. `RequestFactory` builds a request by its type number, and
 * `RequestManager` sends it, which records a start of `DataRequestService`. The test then builds
 * and runs that service itself, idling the main looper until the listener answers. The class runs
 * under a plain `Application` from `@Config`, so the manifest's application class is not created.
 * One API server serves the whole class, and the hall cache is cleared before each test, so no
 * cached answer hides a request. Results are read from the bundle keys the screens use, and the
 * server's record of received requests shows which calls went out.
 */
package com.prirevo.gamepad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.prirevo.gamepad.data.model.CategoryListItemModel;
import com.prirevo.gamepad.data.model.DataPackageModel;
import com.prirevo.gamepad.data.model.GameInfoModel;
import com.prirevo.gamepad.data.model.GameListItemModel;
import com.prirevo.gamepad.data.request.RequestFactory;
import com.prirevo.gamepad.data.request.RequestManager;
import com.prirevo.gamepad.data.service.DataRequestService;
import com.prirevo.gamepad.service.cache.CacheManager;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.d;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.ApiServer;

/**
 * Each request type through RequestFactory, RequestManager, DataRequestService and its handler to
 * the API stand-in, parsed into the bundle its screen reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallRequestsTest {
    /**
     * Static so that one server serves every test. The unreachable-server test restarts it and
     * reassigns this field, so later tests and `stopServer` use the new one.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void emptyCache() {
        // Clearing the cache before every test keeps answers cached by earlier tests from hiding
        // requests from the server.
        CacheManager.getInstance().getCache("hall").clear();
    }

    /** The listener's answer: the bundle, or failed after E(). */
    static final class Answer implements d {
        /**
         * Set on both paths, so `run` stops waiting on a failure too. `bundle` stays null after a
         * failure or an answer with no results.
         */
        boolean done;
        boolean failed;
        Bundle bundle;

        @Override
        public void a(Bundle result) {
            bundle = result;
            done = true;
        }

        @Override
        public void E() {
            failed = true;
            done = true;
        }
    }

    /** Sends the request as a scene does and runs the service the app starts for it. */
    static Answer run(Request request) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        RequestManager.create(app).a(request, answer);
        // Robolectric records the service start without running it. The recorded intent is
        // therefore built into the service here and given one start command.
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails if anything other than `DataRequestService` was started first.
        assertEquals(DataRequestService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
        // Runs up to 1000 rounds of 10 ms, about 10 s. Idling the main looper delivers the answer
        // posted back to the listener.
        for (int i = 0; i < 1000 && !answer.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A request that neither answers nor fails within the wait fails here with "no answer".
        assertTrue("no answer", answer.done);
        return answer;
    }

    private static Request paged(int type, int page, int pageNum) {
        // `RequestFactory` picks the request kind by number. In these tests, 1, 3 and 11 are game
        // lists, 2 is game info, 4 is categories, 5 is one category's games, 6 is hot keywords, 7
        // is completion, 8 is search and 10 is the game check.
        Request request = RequestFactory.createRequest(type);
        request.a("page", page);
        request.a("pageNum", pageNum);
        return request;
    }

    private static List<String> names(Bundle bundle, String key) {
        List<String> names = new ArrayList<>();
        // Game items are named by `getPackageName` and category items by their title. Anything
        // else, such as a keyword, is taken as a plain `String`.
        for (Object item : (ArrayList<?>) bundle.getSerializable(key)) {
            names.add(item instanceof GameListItemModel ? ((GameListItemModel) item).getPackageName()
                    : item instanceof CategoryListItemModel ? ((CategoryListItemModel) item).getTitle() : (String) item);
        }
        return names;
    }

    @Test
    public void recommendedRankAndNewestListsArePaged() throws Exception {
        // Page 1 of size 2 out of three games: `tpage` is 2, that is three divided by two rounded
        // up, and the page holds the first two games.
        Bundle hot = run(paged(1, 1, 2)).bundle;
        assertEquals(1, hot.getInt("page"));
        assertEquals(2, hot.getInt("tpage"));
        assertEquals(List.of("Racer", "Fighter"), names(hot, "games"));
        GameListItemModel first = (GameListItemModel) ((ArrayList<?>) hot.getSerializable("games")).get(0);
        assertEquals(101, first.getSortOrder());
        assertEquals("http://api.example:8020/files/hall/icon-racer.png", first.getIconUrl());
        assertEquals(2368, first.getSize());

        // Page 2 holds the one remaining game.
        assertEquals(List.of("Block Puzzle"), names(run(paged(1, 2, 2)).bundle, "games"));
        // Types 3 and 11 list the same three games, each in its own order.
        assertEquals(List.of("Fighter", "Racer", "Block Puzzle"), names(run(paged(3, 1, 16)).bundle, "games"));
        assertEquals(List.of("Block Puzzle", "Fighter", "Racer"), names(run(paged(11, 1, 16)).bundle, "games"));
    }

    @Test
    public void categoriesAndTheGamesOfOne() throws Exception {
        Bundle categories = run(paged(4, 1, 4)).bundle;
        assertEquals(List.of("Racing", "Fighting", "Puzzle"), names(categories, "categories"));
        CategoryListItemModel fighting = (CategoryListItemModel) ((ArrayList<?>) categories.getSerializable("categories")).get(1);
        assertEquals(2, fighting.getCount());
        assertEquals("http://api.example:8020/files/hall/cover-fighting.png", fighting.getIconPath());

        Request games = paged(5, 1, 16);
        // Category id 2 is Fighting, the second category above, and here it yields only Fighter.
        games.a("categoryId", 2);
        assertEquals(List.of("Fighter"), names(run(games).bundle, "games"));
    }

    @Test
    public void hotKeywordsCompletionAndSearch() throws Exception {
        Request hot = RequestFactory.createRequest(6);
        hot.a("num", 12);
        assertEquals(List.of("racer", "fighter", "puzzle", "ring"), names(run(hot).bundle, "keywords"));

        Request completion = RequestFactory.createRequest(7);
        completion.a("q", "er");
        completion.a("num", 5);
        assertEquals(List.of("Fighter", "Racer"), names(run(completion).bundle, "keywords"));

        Request search = paged(8, 1, 16);
        search.a("q", "fight");
        Bundle found = run(search).bundle;
        assertEquals(List.of("Fighter"), names(found, "games"));
        // One match at page size 16 makes a single page.
        assertEquals(1, found.getInt("tpage"));

        // nothing found: the screen gets a null bundle
        Request none = paged(8, 1, 16);
        none.a("q", "chess");
        Answer answer = run(none);
        // The listener's success path still runs, with a null bundle, rather than its failure
        // path.
        assertFalse(answer.failed);
        assertNull(answer.bundle);
    }

    @Test
    public void gameInfoByIdAndByPackage() throws Exception {
        Request byId = RequestFactory.createRequest(2);
        // Looking up by `gid` reaches the server as `queryType` 1. Looking up by `packageName` and
        // `signature`, below, gives `queryType` 2.
        byId.a("gid", 102);
        byId.a("uuid", "u-1");
        byId.a("padi", "");
        GameInfoModel info = run(byId).bundle.getParcelable("info");
        assertEquals("com.example.fighter", info.getGameID());
        assertEquals("Fighter", info.getName());
        assertEquals(1, server.lastRequest("getGameInfo").getInt("queryType"));
        // the data packages, then the game's own apk; the total counts all
        assertEquals(3, info.getDataPkgs().size());
        DataPackageModel data = (DataPackageModel) info.getDataPkgs().get(0);
        DataPackageModel apk = (DataPackageModel) info.getDataPkgs().get(2);
        // The data packages resume, while the game's own apk does not.
        assertTrue(data.isResumable());
        assertEquals("/mnt/sdcard/Android/obb", data.getInstallPath());
        assertEquals("4dd9dcb31a0667d946c7eba146813f2a", data.getMd5());
        assertFalse(apk.isResumable());
        assertTrue(apk.isEnabled());
        assertEquals("http://api.example:8020/files/hall/com.example.fighter.apk", apk.getUrl());
        // 2354 + 350 + 2496 gives 5200 across the three packages.
        assertEquals(2354 + 350 + 2496, info.getDataTotalSize());
        assertEquals(List.of("data pack"), List.of(info.getWarningLabels()));

        Request byPackage = RequestFactory.createRequest(2);
        byPackage.a("packageName", "com.example.racer");
        byPackage.a("signature", "abc");
        info = run(byPackage).bundle.getParcelable("info");
        assertEquals(101, info.getGID());
        assertEquals(2, server.lastRequest("getGameInfo").getInt("queryType"));
        assertEquals("abc", server.lastRequest("getGameInfo").getString("signature"));
    }

    @Test
    public void gameInfoSurvivesTheParcel() throws Exception {
        Request byId = RequestFactory.createRequest(2);
        byId.a("gid", 102);
        GameInfoModel info = run(byId).bundle.getParcelable("info");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes `createFromParcel` read from the start. Without it,
        // reading would begin at the end of the written data.
        parcel.setDataPosition(0);
        GameInfoModel copy = GameInfoModel.CREATOR.createFromParcel(parcel);
        // Equal `toString` output, first-package md5 and language name show these fields survive
        // the round trip.
        assertEquals(info.toString(), copy.toString());
        assertEquals(((DataPackageModel) info.getDataPkgs().get(0)).getMd5(),
                ((DataPackageModel) copy.getDataPkgs().get(0)).getMd5());
        assertEquals(info.getLanguageName(), copy.getLanguageName());
    }

    @Test
    public void gameCheckNamesTheGamesAmongTheApps() throws Exception {
        Request check = RequestFactory.createRequest(10);
        // `appInfos` is a JSON array string of package names. Only `com.example.fighter` is a
        // known game, so one game comes back, with result 1.
        check.a("appInfos", "[{\"packageName\":\"com.example.fighter\"},{\"packageName\":\"org.other.app\"}]");
        Bundle bundle = run(check).bundle;
        assertEquals(1, bundle.getInt("result"));
        ArrayList<?> games = (ArrayList<?>) bundle.getSerializable("games");
        assertEquals(1, games.size());
        assertEquals("Fighter", ((GameInfoModel) games.get(0)).getName());
    }

    @Test
    public void listsAndGameInfoAreCachedButEmptyPagesAreNot() throws Exception {
        run(paged(1, 1, 16));
        Request byId = RequestFactory.createRequest(2);
        byId.a("gid", 103);
        run(byId);
        // The first two runs fill the cache, and the server's received count is taken after them.
        int asked = server.received.size();
        assertEquals(3, ((ArrayList<?>) run(paged(1, 1, 16)).bundle.getSerializable("games")).size());
        assertEquals("Block Puzzle", ((GameInfoModel) run(byId).bundle.getParcelable("info")).getName());
        // The repeated list and game-info runs are served from the cache, so the count stays at
        // `asked`.
        assertEquals(asked, server.received.size());

        // a page past the end is empty: asked again each time
        assertFalse(run(paged(1, 5, 16)).bundle.containsKey("games"));
        run(paged(1, 5, 16));
        // Each of the two empty-page runs reaches the server, which makes `asked` + 2.
        assertEquals(asked + 2, server.received.size());
    }

    @Test
    public void unreachableServerAndUnknownTypeReachTheListenerAsErrors() throws Exception {
        // With the server stopped, the next request cannot connect. The `finally` block restarts
        // and stores a new server even if the assert fails.
        server.stop();
        try {
            assertTrue(run(paged(3, 1, 16)).failed);
        } finally {
            server = ApiServer.start();
        }
        // Type 12 reaches the listener as a failure rather than as a thrown exception.
        assertTrue(run(RequestFactory.createRequest(12)).failed);
    }
}
