/*
 * Drives the home screen's user card to check that a nickname and an avatar reach the API server,
 * and that bad names are refused with a toast. `setUp` launches the hall and keeps its home scene.
 * The helpers tap actors at their centre, look up the nickname dialog and avatar grid among home's
 * top-level actors, and type through the activity's IME text field. The waits poll the server's
 * last request and the latest toast, drawing frames between checks, since the answers arrive only
 * after later frames.
 */
package com.prirevo.gamepad.avatar.picker;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ShadowAndroidGraphics;
import com.prirevo.gamepad.ShadowGLES20;
import com.prirevo.gamepad.scenes.HomeScreen;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home screen's user card sets the avatar and the nickname. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {ShadowAndroidGraphics.class, ShadowGLES20.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarNicknameTest {
    private ApiServer server;
    private MainActivity activity;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        activity = HallHost.launch().get();
        // The cast holds only if launch leaves home as the scene that takes input.
        home = (HomeScreen) HallHost.scene();
    }

    @After
    public void tearDown() {
        server.stop();
        HallHost.finish();
    }

    /** A tap on the middle of an actor, through the scene's input. */
    private void tap(Actor actor) {
        HallHost.touch(actor);
        HallHost.frames(activity, 5);
    }

    // Runs up to 400 rounds of 50 ms with one frame each, about 20 s plus frame time. A condition
    // never met fails the assert without a message.
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            HallHost.frames(activity, 1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the name on the card, then the input box of the dialog that opens, and types the name. */
    private NicknameDialog typeName(NicknameBar card, String name) {
        // Reads the card's `nameLabel` field directly. Tapping it must open the dialog, which is
        // checked below.
        tap(card.nameLabel);
        // The dialog already exists among home's top-level actors before it opens. Opening only
        // makes it visible.
        NicknameDialog dialog = (NicknameDialog) find(home, NicknameDialog.class);
        assertTrue(dialog.isVisible());
        // Child 1 of the dialog is the input box. Any change to the dialog's child order breaks
        // these index-based taps.
        tap(dialog.getChildren().get(1));
        // The text is set on the activity's IME field as a whole rather than typed key by key. Two
        // frames let the dialog take it up.
        activity.getImeEditText().setText(name);
        HallHost.frames(activity, 2);
        return dialog;
    }

    /** The name typed in the card's dialog is sent on 保存; the avatar picked from the six is sent when the grid closes. */
    @Test
    public void nicknameAndAvatarReachTheServer() throws Exception {
        NicknameBar card = (NicknameBar) find(home, NicknameBar.class);
        NicknameDialog dialog = typeName(card, "Neo");
        // Child 5 is the save button. The wait needs both the `changeUserInfo` request and the
        // success toast.
        tap(dialog.getChildren().get(5));
        await(() -> server.lastRequest("changeUserInfo") != null && "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Neo", server.lastRequest("changeUserInfo").getString("nickName"));
        await(() -> "Neo".equals(card.nameLabel.getText()));

        AvatarGrid grid = (AvatarGrid) find(home, AvatarGrid.class);
        // Child 1 of the card toggles the grid. The avatar is sent only when the second tap closes
        // it.
        tap(card.getChildren().get(1));
        assertTrue(grid.isVisible());
        assertEquals(6, grid.table.getChildren().size);
        // Grid child 2, the third avatar, is sent as `avatarNum` 3, so avatar ids count from 1.
        tap(grid.table.getChildren().get(2));
        tap(card.getChildren().get(1));
        await(() -> server.lastRequest("changeUserInfo").optInt("avatarNum") == 3);
        // The avatar request carries the saved nickname along with the avatar.
        assertEquals("Neo", server.lastRequest("changeUserInfo").getString("nickName"));
        assertEquals(3, card.getAvatarId());
    }

    /** An empty name and one over 10 (a CJK character counts 2) are refused with their toasts; the dialog stays open. */
    @Test
    public void emptyAndTooLongNamesAreRefused() throws Exception {
        NicknameBar card = (NicknameBar) find(home, NicknameBar.class);
        // A single space is refused as an empty name.
        NicknameDialog dialog = typeName(card, " ");
        tap(dialog.getChildren().get(5));
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isVisible());
        // Six CJK characters count as 12 under the card's rule, which is over the limit of 10.
        activity.getImeEditText().setText("六个汉字名字");
        HallHost.frames(activity, 2);
        tap(dialog.getChildren().get(5));
        assertEquals("昵称由1～10个字符组成", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isVisible());
    }

    // Searches only home's direct actors, unlike `HallHost.find`, which walks the whole tree.
    private static Actor find(HomeScreen home, Class<?> type) {
        for (Actor actor : home.getActors()) {
            if (type.isInstance(actor)) {
                return actor;
            }
        }
        return null;
    }
}
