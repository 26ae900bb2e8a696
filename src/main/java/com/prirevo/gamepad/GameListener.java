package com.prirevo.gamepad;

import android.content.Context;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.prirevo.gamepad.scenes.SceneManager;
import com.prirevo.gamepad.layout.ActorRegistry;
import com.prirevo.gamepad.layout.ScreenScale;

/**
 * libGDX application listener that owns the camera, the sprite batch and the SceneManager.
 * create() builds them from ScreenScale, and render() draws each frame. The dispatch methods
 * forward UI events to the scene manager only once it exists. The post methods queue scene
 * runnables onto the render thread, and back presses either step back a scene or, when in the
 * hall, need a second press within two seconds to finish the activity.
 */
final class GameListener implements ApplicationListener {
    private OrthographicCamera camera;
    /**
     * Milliseconds of the last back press that showed the exit toast. It starts at zero, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Package-visible so the scene runnables can read it. It is null until create() succeeds, and
     * every forwarding method checks it before use.
     */
    SceneManager game;
    private Context context;
    private SpriteBatch spriteBatch;

    GameListener(Context ctx) {
        this.context =ctx;
    }

    @Override
    public final void create() {
        // Any exception here is printed and swallowed. That can leave spriteBatch or game null,
        // and render() then draws nothing while spriteBatch is null.
        try {
            ScreenScale.init(this.context);
            this.camera = new OrthographicCamera();
            this.camera.setToOrtho(false, ScreenScale.getBaseWidth(), ScreenScale.getScaledWidth());
            this.spriteBatch = new SpriteBatch();
            this.game = new SceneManager(this.camera, this.context, ScreenScale.getBaseWidth(), ScreenScale.getScaledWidth());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try, so the click sound is loaded even when scene setup failed.
        SceneManager.setClickSound(Gdx.audio.newSound(Gdx.files.internal("Tick.ogg")));
    }

    @Override
    public final void dispose() {
        // The click sound is disposed both here and in pause(); resume() loads a fresh one.
        SceneManager.getClickSound().dispose();
    }

    @Override
    public final void pause() {
        SceneManager.getClickSound().dispose();
    }

    @Override
    public final void render() {
        // The camera is assigned before the batch inside create(), so a non-null batch implies the
        // camera exists.
        if (this.spriteBatch != null) {
            Gdx.gl.glClear(16384);
            // glClear has already run with the earlier clear color, so the color set here takes
            // effect on the next frame's clear.
            Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            this.camera.update();
            this.spriteBatch.setProjectionMatrix(this.camera.combined);
            // Registry updates run before the batch begins, once per frame.
            ActorRegistry.update();
            this.spriteBatch.begin();
            // Scene drawing must happen between begin() and end() of the batch.
            this.game.updateScene();
            this.spriteBatch.end();
        }
    }

    public final SceneManager getGame() {
        return this.game;
    }

    @Override
    public final void resize(int width, int height) {
    }

    @Override
    public final void resume() {
        SceneManager.setClickSound(Gdx.audio.newSound(Gdx.files.internal("Tick.ogg")));
    }

    /**
     * In the hall, a press more than 2000 ms after the last recorded one shows a toast and records
     * the time, while a closer press finishes the activity. For example, presses at 10000 and
     * 11500 give a gap of 1500, which is within 2000, so the activity finishes. Presses at 10000
     * and 12500 give a gap of 2500, so the toast shows again and the time resets. Outside the hall
     * the scene manager steps back instead. The finish() path requires the context to be a
     * MainActivity.
     */
    public final void onBackPressed() {
        if (this.game != null) {
            if (this.game.isInHall()) {
                if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                    Toast.makeText(this.context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    this.lastBackPressTime = System.currentTimeMillis();
                } else {
                    ((MainActivity) this.context).finish();
                }
            } else {
                this.game.postBack();
            }
        }
    }

    public final void forwardText(String text) {
        if (this.game != null) {
            this.game.setSearchKeyword(text);
        }
    }

    public final void pauseGame() {
        if (this.game != null) {
            this.game.hideHallInput();
        }
    }

    /**
     * Reached from ActionIntStringIntTask. Like the other forwarding methods here, it silently
     * drops the call when game is null.
     */
    public final void dispatchTaskUpdate(int id, String title, int progress) {
        if (this.game != null) {
            this.game.forwardGameItem(id, title, progress);
        }
    }

    public final void dispatchTaskEvent(int id, String cancelText) {
        if (this.game != null) {
            this.game.forwardGameItemNoCount(id, cancelText);
        }
    }

    public final void dispatchNotice(String statusText) {
        if (this.game != null) {
            this.game.updateGameDetailTitle(statusText);
        }
    }

    public final void dispatchTaskDetail(int id, String label, int progress, String detail) {
        if (this.game != null) {
            this.game.forwardGameItemWithTitle(id, label, progress, detail);
        }
    }

    public final void dispatchTaskError(int id, String title) {
        if (this.game != null) {
            this.game.setGameDetailItem(id, title);
        }
    }

    public final void dispatchTaskStatus(int id, String status) {
        if (this.game != null) {
            this.game.forwardGameItemCheck(id, status);
        }
    }

    public final String getCurrentText() {
        // Callers get an empty string rather than null before the scene manager exists.
        return this.game != null ? this.game.getGameDetailTitle() : "";
    }

    public final void postSceneChange(int code) {
        // The null check on game happens when the runnable runs on the render thread, not at the
        // time of posting.
        Gdx.app.postRunnable(new RecommendSceneRunnable(this, code));
    }

    public final void postResumeScene() {
        // Queues a refresh of the game-detail scene for the render thread.
        Gdx.app.postRunnable(new ResumeSceneRunnable(this));
    }

    public final void postPauseScene() {
        // Queues a reset of the game-detail scene for the render thread.
        Gdx.app.postRunnable(new PauseSceneRunnable(this));
    }

    public final void dispatchTip(String message) {
        if (this.game != null) {
            this.game.forwardGameItemByName(message);
        }
    }

    public final void dispatchStringPair(int id, String firstText, String secondText) {
        if (this.game != null) {
            this.game.forwardGameItemPair(id, firstText, secondText);
        }
    }

    public final void dispatchTaskPaused(int id, String status) {
        if (this.game != null) {
            this.game.forwardGameItemState(id, status);
        }
    }

    public final void dispatchTaskProgress(int id, String title, int status) {
        if (this.game != null) {
            this.game.forwardGameItemIndexed(id, title, status);
        }
    }

    public final void dispatchLabel(String topTitle) {
        if (this.game != null) {
            this.game.setPendingTitle(topTitle);
        }
    }

    public final void dispatchInfo(String errorType) {
        if (this.game != null) {
            this.game.setPendingPath(errorType);
        }
    }
}
