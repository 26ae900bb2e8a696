/*
 * Walks the hall's list scenes from home: the recommend pager and its pages, a game detail, a
 * category's game list, search completions and paged search results. Every key press and tap is
 * followed by settle. settle runs each DataRequestService the scenes started, which Robolectric
 * does not run by itself, and then draws frames so the answers reach the scene. shownGames reads
 * the game ids off the grid items on the visible page, and sorted orders them for comparison. The
 * ApiServer answers the requests, and one test registers its own searchGame handler to produce two
 * pages.
 */
package com.prirevo.gamepad.scenes;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.data.service.DataRequestService;
import com.prirevo.gamepad.ui.item.DetailItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list pager, a category's games and the game detail, from home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallListsTest {
    // Started before each test and stopped after it; tests read its recorded requests and register
    // handlers on it.
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        // The server stops first, then the hall is finished.
        server.stop();
        HallHost.finish();
    }

    /** Frames until the data requests the scenes made (the app's DataRequestService) have answered. */
    private static void settle(MainActivity activity) throws InterruptedException {
        // Twenty rounds of 50 ms sleeps and two frames give answers about a second to arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Intent intent;
            // Drains every service start queued so far; only DataRequestService intents are run,
            // and the rest are dropped.
            while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent().getClassName().equals(DataRequestService.class.getName())) {
                    // Builds and runs the service for that intent by hand, with flags 0 and start
                    // id 1.
                    Robolectric.buildService(DataRequestService.class, intent).create().startCommand(0, 1);
                }
            }
            // Frames after each drain let the scenes draw what the answers brought.
            HallHost.frames(activity, 2);
        }
    }

    private static List<Object> sorted(List<Object> ids) {
        // Every element must be a non-null Integer, or the cast fails; the list is sorted in place
        // and returned.
        java.util.Collections.sort(ids, (a, b) -> Integer.compare((Integer) a, (Integer) b));
        return ids;
    }

    private static void press(MainActivity activity, int keyCode) throws InterruptedException {
        // Each pad press is followed by a full settle, so any requests the press made are answered
        // before the next assertion.
        HallHost.pad(activity, keyCode);
        settle(activity);
    }

    /** The game ids of the grid items on the page shown now (x 0 in the pager, or the whole scene). */
    private static List<Object> shownGames(Actor actor, List<Object> ids) {
        // An item's user object is either the game id itself or a GridItem whose data is the id;
        // items without one add null.
        if (actor instanceof DetailItem) {
            ids.add(actor.getUserObject() instanceof Integer ? actor.getUserObject()
                    : actor.getUserObject() == null ? null : ((com.prirevo.gamepad.scenes.ui.layout.GridItem) actor.getUserObject()).getData());
        } else if (actor instanceof Group && actor.getX() == 0 || actor instanceof Group && !(actor instanceof PageGroup)) {
            for (Actor child : ((Group) actor).getChildren()) {
                shownGames(child, ids);
            }
        }
        return ids;
    }

    /** Recommend opens the pager, R1 steps to newest, hot (a tap opens a detail) and categories; a category lists its games, A opens a detail, B returns. */
    @Test
    public void pagerPagesCategoryAndDetail() throws Exception {
        MainActivity activity = HallHost.launch().get();
        // A on home opens the recommend pager, whose first page holds games 101 to 103.
        press(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof PagerScene);
        assertEquals(Arrays.asList(101, 102, 103), sorted(shownGames(HallHost.scene().getRoot(), new ArrayList<Object>())));
        // The first R1 moves to the newest page, the second to the hot page, which must have asked
        // for getRankList.
        press(activity, KeyEvent.KEYCODE_BUTTON_R1);
        assertEquals(Arrays.asList(101, 102, 103), sorted(shownGames(HallHost.scene().getRoot(), new ArrayList<Object>())));
        press(activity, KeyEvent.KEYCODE_BUTTON_R1);
        assertNotNull(server.lastRequest("getRankList"));
        assertEquals(Arrays.asList(101, 102, 103), sorted(shownGames(HallHost.scene().getRoot(), new ArrayList<Object>())));
        // a tap on a game of the hot page focuses it, a second tap opens its detail
        Actor game = HallHost.find(HallHost.find(HallHost.scene().getRoot(), HotGameListScene.class), DetailItem.class);
        // The first tap only focuses the game, so the scene is still the pager.
        tap(activity, game);
        assertTrue(HallHost.scene() instanceof PagerScene);
        tap(activity, game);
        assertTrue(HallHost.scene() instanceof GameDetailScene);
        press(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(HallHost.scene() instanceof PagerScene);
        // R1 moves on to categories; right and A open a category whose only title is Fighting.
        press(activity, KeyEvent.KEYCODE_BUTTON_R1);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof CategoryGameScene);
        assertEquals(Arrays.asList("Fighting"), HallHost.texts(HallHost.scene()));
        // Right and A on the category's grid open a game's detail, whose texts come from the
        // server's answer.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof GameDetailScene);
        List<String> texts = HallHost.texts(HallHost.scene());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fighter", "Fighting", "版本 : V2.0.1", "语言 : 中文",
                "Beat six rivals in the ring.", "玩家必读", "Two-player fights with a data pack.")));
        // B returns to the category, not to the pager.
        press(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(HallHost.scene() instanceof CategoryGameScene);
    }

    /** 20 found games come in pages of 16 (search answers bypass the list cache); moving down to the last row asks for the next page. */
    @Test
    public void nextPageLoadsOnScroll() throws Exception {
        // Page p holds gids 1+(p-1)*16 up to min(20, p*16): page 1 gives 1 to 16, page 2 gives 17
        // to 20, and tpage says there are two pages.
        server.register("searchGame", request -> {
            int page = request.getInt("page");
            org.json.JSONArray games = new org.json.JSONArray();
            for (int gid = 1 + (page - 1) * 16; gid <= Math.min(20, page * 16); gid++) {
                games.put(new org.json.JSONObject().put("gameId", "game.g" + gid).put("gid", gid)
                        .put("icon", "http://api.example:8020/files/hall/icon-racer.png").put("name", "G" + gid).put("categoryId", 1).put("categoryName", "Racing")
                        .put("size", 1000L).put("versionName", "1.0"));
            }
            return new org.json.JSONObject().put("result", 1).put("page", page).put("tpage", 2).put("games", games);
        });
        MainActivity activity = HallHost.launch().get();
        // Four steps down from home reach the search card, which A opens.
        for (int i = 0; i < 4; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(activity, KeyEvent.KEYCODE_BUTTON_A);
        // Setting the IME field types the query, and settle lets its completions arrive.
        activity.getImeEditText().setText("g");
        settle(activity);
        // The first Button in the scene is the one tapped to run the search.
        tap(activity, HallHost.find(HallHost.scene().getRoot(), com.badlogic.gdx.scenes.scene2d.ui.Button.class));
        assertTrue(HallHost.scene() instanceof SearchResultScene);
        // Only the first page of 16 is shown.
        assertEquals(16, shownGames(HallHost.scene().getRoot(), new ArrayList<Object>()).size());
        // Two moves down stay within the rows already loaded, so no second page is asked for yet.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(16, shownGames(HallHost.scene().getRoot(), new ArrayList<Object>()).size());
        // The third move reaches the last row, which asks for page 2; its four games join the
        // grid, making 20.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        List<Object> shown = shownGames(HallHost.scene().getRoot(), new ArrayList<Object>());
        assertEquals(20, shown.size());
        // After sorting, the last of the 20 ids is 20, so page 2's games were appended.
        assertEquals(20, sorted(shown).get(19));
    }

    /** The search card shows the hot keywords; typed text brings completions; the search lists the found games; B returns to search. */
    @Test
    public void searchWithCompletionAndResults() throws Exception {
        MainActivity activity = HallHost.launch().get();
        for (int i = 0; i < 4; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof SearchScene);
        List<String> texts = HallHost.texts(HallHost.scene());
        // The hot keywords are shown before anything is typed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("racer", "fighter", "puzzle", "ring")));
        activity.getImeEditText().setText("ra");
        settle(activity);
        texts = HallHost.texts(HallHost.scene());
        // Typing ra completes to Racer and leaves out Fighter.
        assertTrue(texts.toString(), texts.contains("Racer") && !texts.contains("Fighter"));
        tap(activity, HallHost.find(HallHost.scene().getRoot(), com.badlogic.gdx.scenes.scene2d.ui.Button.class));
        assertTrue(HallHost.scene() instanceof SearchResultScene);
        // The search for ra finds game 101 alone.
        assertEquals(Arrays.asList(101), shownGames(HallHost.scene().getRoot(), new ArrayList<Object>()));
        press(activity, KeyEvent.KEYCODE_BUTTON_B);
        assertTrue(HallHost.scene() instanceof SearchScene);
    }

    /** A tap on the middle of an actor, through the scene's input. */
    private static void tap(MainActivity activity, Actor actor) throws InterruptedException {
        // Unlike a pad press, the touch is followed by a full settle so a scene it opens has its
        // data.
        HallHost.touch(actor);
        settle(activity);
    }
}
