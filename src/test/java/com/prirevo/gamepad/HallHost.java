/*
 * Host part (test code): launches the hall as the launcher does (the real GamePadApplication is
 * made by Robolectric from the manifest), drives its libGDX frames, and reads what the current
 * scene shows.
 */
package com.prirevo.gamepad;

import android.content.Intent;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.prirevo.gamepad.application.GamepadServiceClient;
import com.prirevo.gamepad.gamedetail.TextLabel;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.service.db.game.model.GameModel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Static helpers that every hall test shares. `launch` records the controller that `finish` later
 * tears down. `launch` must therefore come first in a test, and `finish` must follow it.
 */
public final class HallHost {
    /**
     * Holds the controller of the most recent launch only. A second launch without `finish` in
     * between leaves the earlier activity undestroyed.
     */
    private static ActivityController<MainActivity> current;

    private HallHost() {
    }

    /** MainActivity from the launcher intent, its GL surface created and a few frames drawn. */
    public static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.prirevo.gamepad", MainActivity.class.getName());
        // `setup()` takes the activity through create, start and resume before `GdxHost.start`
        // attaches the libGDX side.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Recorded before any frames are drawn, so a failure while drawing them still lets
        // `finish` destroy the activity.
        current = controller;
        GdxHost.start(controller.get());
        // Ten frames, each with the looper idled, give the first scene time to be built and shown
        // before the caller inspects it.
        frames(controller.get(), 10);
        return controller;
    }

    /** Frames, with the Android main looper run between them (toasts, posted runnables). */
    public static void frames(MainActivity activity, int n) {
        // The looper is idled before each frame, so runnables posted by the previous frame or by
        // key handling run before the next one draws. The idle after the loop flushes what the
        // last frame posted.
        for (int i = 0; i < n; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            GdxHost.frames(activity, 1);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** After a test: the activity is closed as when the user leaves (its receiver and guides go). */
    public static void finish() {
        // The guard makes `finish` harmless when `launch` never ran. Clearing `current` keeps a
        // second call from destroying the activity twice.
        if (current != null) {
            current.pause().stop().destroy();
            current = null;
        }
    }

    public static SceneManager scenes(MainActivity activity) {
        // Reads the activity's `gameListener` field directly. `getGame` returns the `SceneManager`
        // that switches the scenes.
        return activity.gameListener.getGame();
    }

    /** The scene that takes input now (the one drawn). */
    public static Stage scene() {
        // The cast assumes the input processor is a `Stage`. Any other processor, such as a
        // multiplexer, makes it throw `ClassCastException`.
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** Frames until the condition holds (up to 60 s: the core's process starts meanwhile). */
    public static void await(MainActivity activity, String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so one that already holds returns without
        // drawing a frame. Otherwise each round sleeps 20 ms and draws one frame, until the
        // condition holds or 60000 ms pass.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            frames(activity, 1);
        }
        // Checked once more after the loop. A timeout then fails with the given message, while a
        // condition met on the last frame still passes.
        assertTrue(what, condition.getAsBoolean());
    }

    /** The my-games list the core answers the hall's RPC client with, or null while there is no answer. */
    public static GameModel[] myGames() {
        // A null answer passes through as null. The cast assumes the client's list holds
        // `GameModel` elements.
        return (GameModel[]) GamepadServiceClient.getInstance().getMyGameList();
    }

    /** A pad key pressed and released on the activity's window, then frames drawn. */
    public static void pad(MainActivity activity, int keyCode) {
        // Down followed by up makes one full press. The ten frames afterwards let the scene react
        // and finish any switch.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(activity, 10);
    }

    /** A touch down and up on the middle of an actor, through the current scene's input. */
    public static void touch(Actor actor) {
        // The actor's centre is mapped from its local coordinates to stage coordinates, then to
        // screen coordinates, since `touchDown` takes screen pixels. For example, a 200×100 actor
        // starts from local (100, 50).
        Vector2 p = scene().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Pointer 0 and button 0 make a single primary touch. No frames are drawn here, so callers
        // draw their own.
        scene().touchDown((int) p.x, (int) p.y, 0, 0);
        scene().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** The first actor of the type under the actor, depth first. */
    public static Actor find(Actor actor, Class<?> type) {
        // The actor itself is checked before its children, so a matching root is returned as is.
        if (type.isInstance(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the scene shows, in drawing order. */
    public static List<String> texts(Stage stage) {
        List<String> texts = new ArrayList<String>();
        collect(stage.getRoot(), texts);
        return texts;
    }

    /**
     * Walks depth first, in child order.
     */
    private static void collect(Actor actor, List<String> texts) {
        // A hidden actor cuts off its whole subtree, even children that are visible themselves.
        if (!actor.isVisible()) {
            return;
        }
        // Null and empty texts are skipped, so blank labels never appear in the list.
        if (actor instanceof TextLabel && ((TextLabel) actor).getText() != null
                && !((TextLabel) actor).getText().isEmpty()) {
            texts.add(((TextLabel) actor).getText());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }
}
