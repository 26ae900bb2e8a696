/*
 * Drives the custom-map editor overlay, much as a user would with touches and pad keys, against a
 * stub ApiServer. notifyText with the game opens the list window of custom tiles and an add tile.
 * Flings reach the add tile, menu view 1004 opens the palette, controls are dropped and given
 * keys, and view 1005 saves, syncing with the server and storing the item with a version. Every
 * test after the first builds on the first, so the database holds one saved custom map of version
 * 1 before its own steps. The server is started before the config area and stopped after it.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.configsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prirevo.gamepad.service.ui.OverlayWindows.idleUntil;
import static com.prirevo.gamepad.service.ui.OverlayWindows.window;
import static com.prirevo.gamepad.service.ui.OverlayWindows.windowWith;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.event.KeyEvent2;
import com.prirevo.gamepad.service.ui.FloatNoticeManager;
import com.prirevo.gamepad.service.ui.UIManager;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.ApiServer;

/**
 * At mdpi one dp is one pixel, so the 800x480 used to lay out the palette matches the screen this
 * qualifier sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConfigEditorTest {

    private static final String GAME = "com.example.racer";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.start(app);
        ConfigAreaStart.install(app, GAME, "Racer");
        FloatNoticeManager.getInstance().init(app);
        UIManager.getInstance().init(app);
        EventDispatcher.getInstance().activate();
    }

    @After
    public void tearDown() {
        ConfigAreaStart.stop();
        server.stop();
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now, and recycles it to
     * MotionEvent's pool once dispatched.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Draws frames as the display would for a second, so that a scroll under way runs to its end. */
    private static void drawFrames(View view) {
        // The bitmap takes the view's size, so the view must already be laid out; createBitmap
        // rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms make about a second. Each draw is what lets a running scroll advance
        // its position.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    /** A tap at the middle of that place on screen. */
    private static void tap(View view, Rect place) {
        touch(view, MotionEvent.ACTION_DOWN, place.centerX(), place.centerY());
        touch(view, MotionEvent.ACTION_UP, place.centerX(), place.centerY());
    }

    /** A finger put down at (x, y) and moved by (dx, dy) in two steps of 10 ms. */
    private static void swipe(View view, int x, int y, int dx, int dy) {
        // Half the move is made at 10 ms and the rest at release: with dx -200 the finger passes x
        // - 100, then ends at x - 200.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The create step as a user takes it: flings to the list's last tile, the add tile, and taps it where it shows. */
    private static void tapAddTile(ConfigSettingView view) throws InterruptedException {
        Rect list = place(view, ViewIds.configScrollView);
        // One fling fewer than the tile count. With one tile (only the add tile) there is no
        // fling, and with two tiles there is one.
        for (int fling = 1; fling < view.adapter.getCount(); fling++) {
            // Starts 100 px right of the list's centre and moves 200 px left, so the swipe crosses
            // the centre.
            swipe(view, list.centerX() + 100, list.centerY(), -200, 0);
            drawFrames(view);
        }
        // place waits until the add image shows on screen, so the tap lands where the scroll left
        // it.
        tap(view, place(view, ViewIds.add_image));
    }

    /** The palette opened from the editor's menu, laid out on the 800x480 screen. */
    private static KeyDragView palette(ConfigSettingView view) {
        // Idles first so the editor's posted work has run before the menu is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(1004).performClick();
        KeyDragView palette = window(KeyDragView.class);
        assertNotNull(palette);
        // Measured and laid out at the screen's size here, so the hit rects read from it are in
        // screen pixels.
        palette.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        palette.layout(0, 0, 800, 480);
        return palette;
    }

    /** Where the first view of this id lies on the screen, once its window is laid out. */
    private static Rect place(View view, int id) throws InterruptedException {
        Rect rect = new Rect();
        // getGlobalVisibleRect fills rect and returns false while the view is not on screen, so
        // the wait ends only once it shows. The lambda writes into the same rect that is returned.
        assertTrue(idleUntil(() -> view.findViewById(id) != null && view.findViewById(id).getGlobalVisibleRect(rect)));
        return rect;
    }

    private static List<GameConfigItem> customs() {
        return GamepadDbManager.getInstance().getGameConfigItems(GAME, ConfigType.SCREEN_CUSTOM.getCode());
    }

    private static GameConfigItem custom() {
        // Throws when no custom item exists, which is why every wait checks customs().size()
        // before calling this.
        return customs().get(0);
    }

    /** A new custom map gets a key from the palette and the gamepad, and is saved. */
    @Test
    public void createsPlacesAKeyAndSavesACustomMap() throws Exception {
        UIManager.getInstance().notifyText(GAME);
        ConfigSettingView view = window(ConfigSettingView.class);
        assertNotNull(view);
        // Only the add tile exists before any custom map is saved.
        assertTrue(idleUntil(() -> view.adapter.getCount() == 1));

        tapAddTile(view);
        KeyDragView palette = palette(view);
        Rect button = new Rect();
        palette.findViewById(ViewIds.button).getHitRect(button);
        // The button lies right of x = 200, so the drop at (200, 150) is away from where the press
        // began.
        assertTrue(button.left > 200);
        touch(palette, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
        // 500 ms of held press starts the drag, and the release then drops the control and closes
        // the palette window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(palette, MotionEvent.ACTION_UP, 200, 150);
        assertEquals(null, window(KeyDragView.class));

        // Pad key 96 from source 101 gives the dropped control its key, which the saved text names
        // btn_a.
        EventDispatcher.getInstance().dispatchEvent(101, EventType.KEY_EVENT, new KeyEvent2(0, 1, 96, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The save sends the map to the server, and the local item counts as done only when it has
        // the server's version 1.
        view.findViewById(1005).performClick();
        // the server's copy (version 1) replaces the local one; it is read once that is done
        assertTrue(idleUntil(() -> customs().size() == 1 && custom().getConfigVersion() == 1));
        GameConfigItem saved = custom();
        assertEquals("配置1", saved.getConfigTitle());
        // (?s) lets .* span lines. The saved text must hold a whole line of btn_a, 37 and an x,y
        // pair, with an optional CR.
        assertTrue(ConfigFileManager.getInstance().readConfigText(saved).matches("(?s).*\\nbtn_a 37 \\d+,\\d+\\r?\\n.*"));
    }

    /** The edit label of a custom tile renames the config. */
    @Test
    public void renamesACustomConfig() throws Exception {
        createsPlacesAKeyAndSavesACustomMap();
        assertEquals(null, window(ConfigSettingView.class));
        UIManager.getInstance().notifyText(GAME);
        // Two tiles: the saved map and the add tile.
        assertTrue(idleUntil(() -> window(ConfigSettingView.class) != null && window(ConfigSettingView.class).adapter.getCount() == 2));
        ConfigSettingView list = window(ConfigSettingView.class);
        // Builds position 0's tile straight from the adapter, the saved map coming before the add
        // tile, so its edit label can be clicked without laying it out.
        View tile = list.adapter.getView(0, null, list.findViewById(ViewIds.configGridView));
        android.widget.TextView label = tile.findViewById(ViewIds.item_edit);
        assertNotNull(label);
        label.performClick();
        EditConfigTitleView editor = window(EditConfigTitleView.class);
        assertNotNull(editor);
        ((android.widget.EditText) editor.findViewById(ViewIds.titleEdit)).setText("漂移");
        editor.findViewById(ViewIds.titleSave).performClick();
        // The new title reaches the database asynchronously after the save click, so it is polled.
        assertTrue(idleUntil(() -> "漂移".equals(custom().getConfigTitle())));
        assertEquals(null, window(EditConfigTitleView.class));
    }

    /** A custom map saved, then the list opened again, with its two tiles. */
    private ConfigSettingView listWithASavedCustomMap() throws Exception {
        createsPlacesAKeyAndSavesACustomMap();
        return listOpenedAgain();
    }

    /** The save closes the editor; the key opens it again, on the list of one custom map and the add tile. */
    private static ConfigSettingView listOpenedAgain() throws InterruptedException {
        assertTrue(idleUntil(() -> window(ConfigSettingView.class) == null));
        UIManager.getInstance().notifyText(GAME);
        assertTrue(idleUntil(() -> window(ConfigSettingView.class) != null && window(ConfigSettingView.class).adapter.getCount() == 2));
        return window(ConfigSettingView.class);
    }

    /** A tile of the custom list is used; its advanced parameters are tuned and saved. */
    @Test
    public void usesACustomConfigAndTunesItsParameters() throws Exception {
        ConfigSettingView view = listWithASavedCustomMap();
        // Tapping the tile's image loads the saved map into the editor, and its key then shows
        // with tag keyA.
        tap(view, place(view, ViewIds.item_image));
        assertTrue(idleUntil(() -> view.findViewWithTag("keyA").getVisibility() == View.VISIBLE));
        view.findViewById(1008).performClick();
        AdvancedParamsView params = window(AdvancedParamsView.class);
        assertNotNull(params);
        ((android.widget.EditText) params.findViewById(ViewIds.intervalEdit)).setText("5");
        params.findViewById(ViewIds.saveButton).performClick();
        assertEquals(null, window(AdvancedParamsView.class));
        view.findViewById(1005).performClick();
        // One item still, at version 2: the second save updated the saved map instead of adding
        // another.
        assertTrue(idleUntil(() -> customs().size() == 1
                && custom().getConfigVersion() == 2 && ConfigFileManager.getInstance().readConfigText(custom()).contains("set touch.interval 5")));
        // On the reopened list, 1005 puts the saved map in use for the game.
        listOpenedAgain().findViewById(1005).performClick();
        assertEquals(custom().getConfigId(), GamepadDbManager.getInstance().getGameUseConfig(GAME).getConfigId());
    }

    /** In a second custom map, made from the add tile after a fling, a combo dragged from the palette gets two keys from the key grid and is saved as one item. */
    @Test
    public void makesATwoKeyCombo() throws Exception {
        ConfigSettingView view = listWithASavedCustomMap();
        // With two tiles, one fling brings the add tile into view.
        tapAddTile(view);
        KeyDragView palette = palette(view);
        Rect combo = new Rect();
        palette.findViewById(ViewIds.combo).getHitRect(combo);
        touch(palette, MotionEvent.ACTION_DOWN, combo.centerX(), combo.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(palette, MotionEvent.ACTION_UP, 300, 200);

        // combo_0 is the combo just dropped; clicking it and then comboPick opens the key grid.
        view.findViewWithTag("combo_0").performClick();
        windowWith(ViewIds.comboPick).findViewById(ViewIds.comboPick).performClick();
        View keys = windowWith(ViewIds.keyGrid);
        android.widget.GridView grid = keys.findViewById(ViewIds.keyGrid);
        // Grid positions 0 and 1 give the two keys, which the saved line names btn_a and btn_b.
        for (int position = 0; position < 2; position++) {
            grid.getAdapter().getView(position, null, grid).findViewById(ViewIds.image_item_icon).performClick();
        }
        keys.findViewById(ViewIds.keyConfirm).performClick();
        assertEquals(null, windowWith(ViewIds.keyGrid));

        view.findViewById(1005).performClick();
        // The second item gets its own version 1, and its title is numbered 2.
        assertTrue(idleUntil(() -> customs().size() == 2 && customs().get(1).getConfigVersion() == 1));
        GameConfigItem second = customs().get(1);
        assertEquals("配置2", second.getConfigTitle());
        assertTrue(ConfigFileManager.getInstance().readConfigText(second).matches("(?s).*\\nbtn_a,btn_b \\d+ \\d+,\\d+.*"));
    }

    /** An upward swipe on a custom tile, once confirmed, deletes the config here and on the server. */
    @Test
    public void deletesACustomConfigWithASwipe() throws Exception {
        ConfigSettingView list = listWithASavedCustomMap();
        Rect tile = place(list, ViewIds.item_image);
        // An 80 px upward swipe from the tile's centre asks first; nothing is deleted until the
        // popup's confirm button is clicked.
        swipe(list, tile.centerX(), tile.centerY(), 0, -80);
        list.findViewById(ViewIds.btnPopupConfirm).performClick();
        assertTrue(idleUntil(() -> customs().isEmpty()));
    }
}
