/*
 * Builds one FrameLayout with the libGDX view at the bottom, the IME field above it and a centred
 * progress bar on top, then registers a single receiver for the ACTIONS broadcasts and starts the
 * guide queue. The package-private on* methods read their intent extras at once and, for most
 * events, post the work to gameListener through Gdx.app.postRunnable, so scene code runs on the
 * render thread. A game id in the launch intent or in a later new intent opens that game's page.
 * Lifecycle callbacks report hall resume and pause to EventDispatcher, and the back and volume
 * keys are handled here rather than by the default activity behaviour.
 */
package com.prirevo.gamepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.prirevo.gamepad.audio.VolumeController;
import com.prirevo.gamepad.guide.GuideQueue;
import com.prirevo.gamepad.ime.ImeEditText;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;

/**
 * The hall's launcher activity: hosts GameListener in the libGDX view, with the IME field and the
 * loading indicator over it, and routes the app's broadcasts to the scenes.
 */
public class MainActivity extends AndroidApplication {
    /**
     * All of these actions go into the one filter built in onCreate, so a broadcast whose action
     * is missing from this list never reaches the receiver.
     */
    private static final String[] ACTIONS = {
            "com.prirevo.gamepad.uninstall.broadcast",
            "com.prirevo.gamepad.opengame.broadcast",
            "com.prirevo.gamepad.download.broadcast",
            "com.prirevo.gamepad.newinstallgame.broadcast",
            "com.prirevo.gamepad.installbyxiaoqi.broadcast",
            "com.prirevo.gamepad.installedgame.broadcast",
            "com.prirevo.gamepad.firmwareversion.broadcast",
            "com.prirevo.gamepad.serial.broadcast"};

    GameListener gameListener;
    private GameBroadcastReceiver receiver;
    private ImeEditText imeEditText;
    private ProgressBar loadingView;
    /**
     * Created while the activity is being constructed, so it is bound to the main looper:
     * postDelayed runnables run there, not on the libGDX render thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameListener = new GameListener(this);
        FrameLayout layout = new FrameLayout(this);
        // Added first, so the IME field and the progress bar added after it draw over the game
        // view.
        layout.addView(initializeForView(gameListener, new AndroidApplicationConfiguration()));
        imeEditText = new ImeEditText(this);
        // INVISIBLE rather than GONE, so the field keeps its place in the layout while hidden.
        imeEditText.setVisibility(View.INVISIBLE);
        layout.addView(imeEditText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        loadingView = new ProgressBar(this);
        loadingView.setVisibility(View.GONE);
        layout.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(layout);

        // The receiver keeps this activity and is registered here and unregistered in onDestroy,
        // so the two calls must stay paired.
        receiver = new GameBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        registerReceiver(receiver, filter);
        GuideQueue.getInstance(this).start(this);
        // Covers a cold start from the notification; onNewIntent covers an instance that is
        // already running and was reordered to the front.
        openGameOf(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openGameOf(intent);
    }

    /** The download notification (through BlankActivity) names the game whose page opens. */
    private void openGameOf(Intent intent) {
        // The key is "gID", as BlankActivity passes it on; the 0 default is never used because
        // hasExtra is checked first.
        if (intent != null && intent.hasExtra("gID")) {
            gameListener.postSceneChange(intent.getIntExtra("gID", 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a game: the recent list reloads, and the core hears that the hall is in front.
        gameListener.pauseGame();
        // Runs after super.onResume on every return to the foreground, including the first start.
        EventDispatcher.getInstance().invokeAction(ActionType.ON_HALL_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent whenever the hall leaves the foreground, whatever caused the pause.
        EventDispatcher.getInstance().invokeAction(ActionType.HIDE_APK_UPDATE_DIALOG);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, while the receiver and the activity are still
        // valid; a second onDestroy would throw IllegalArgumentException.
        unregisterReceiver(receiver);
        GuideQueue.getInstance(this).destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never finishes the activity by itself;
        // gameListener decides what back does.
        gameListener.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes both volume keys, so the system's own volume handling never sees
        // them and VolumeController alone changes the level; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            VolumeController.getInstance(this).volumeUp();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            VolumeController.getInstance(this).volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void postDelayed(Runnable r, long delay) {
        // The runnable runs on the main thread after delay milliseconds, not on the render thread.
        handler.postDelayed(r, delay);
    }

    public ImeEditText getImeEditText() {
        return imeEditText;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** True while the loading indicator shows: the detail page ignores back until it hides. */
    public boolean isReady() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    /** True while the IME field is up, so a pad key first closes it (openSettings). */
    public boolean isHallVisible() {
        return imeEditText.getVisibility() == View.VISIBLE;
    }

    public void openSettings() {
        // Only hides the IME field; nothing else changes.
        imeEditText.hide();
    }

    /** A touch on the detail page brings the full screen back over the system bars. */
    public void refreshState() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and hide them again on their own;
        // the flags must be set again after the window loses them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Shows the text the scenes hand over (the package name of a game being started). */
    public void handleText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Delete key on the detail page: asks before the download is deleted. */
    public void performAction() {
        // Only the positive button acts; the negative button has a null listener, so it just
        // dismisses the dialog.
        new AlertDialog.Builder(this).setMessage("确定删除该游戏的下载吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameListener.postPauseScene();
                    }
                }).setNegativeButton("取消", null).show();
    }

    void onUninstall(Intent data) {
        // The extra is read before posting, so the runnable keeps only the string and touches the
        // scenes on the render thread.
        final String gameId = data.getStringExtra("gameId");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                gameListener.dispatchTip(gameId);
                gameListener.dispatchNotice(gameId);
            }
        });
    }

    void onOpenGame(Intent data) {
        // Reads the key "gid" in lower case, unlike openGameOf's "gID"; a missing extra yields 0.
        // The call is made directly, not through Gdx.app.postRunnable.
        gameListener.postSceneChange(data.getIntExtra("gid", 0));
    }

    void onNewInstalledGame() {
        gameListener.postResumeScene();
    }

    void onInstallRequested(String packageName) {
        gameListener.forwardText(packageName);
    }

    void onInstalledGame(Intent data) {
        // Read before posting, like onUninstall, so the render-thread runnable does not need the
        // intent.
        final String packageName = data.getStringExtra("packageName");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                gameListener.forwardText(packageName);
            }
        });
    }

    void onFirmwareVersion(Intent data) {
        gameListener.dispatchInfo(data.getStringExtra("version"));
    }

    void onSerial(Intent data) {
        gameListener.dispatchLabel(data.getStringExtra("version"));
    }

    /** Download events from DownloadNotifier, by resultType, to the detail page. */
    void onDownload(Intent data) {
        // Read once and made final so every task and anonymous runnable below captures the same
        // values; a missing gid becomes 0 and a missing gameId becomes null.
        final int gid = data.getIntExtra("gid", 0);
        final String gameId = data.getStringExtra("gameId");
        // A missing resultType gives 0, which, like any other unlisted value, falls to default and
        // is dropped. For example, resultType 6 with percent 40 posts an AltActionIntStringIntTask
        // carrying 40.
        switch (data.getIntExtra("resultType", 0)) {
            case 1:
                Gdx.app.postRunnable(new ActionIntStringIntTask(this, gid, gameId, data.getIntExtra("percent", 0)));
                break;
            case 2:
                Gdx.app.postRunnable(new IntStringTask(this, gid, gameId));
                break;
            case 3:
                Gdx.app.postRunnable(new AltIntStringTask(this, gid, gameId));
                break;
            case 4:
                Gdx.app.postRunnable(new IntStringIntStringTask(this, gid, gameId, data.getIntExtra("errorType", 0),
                        data.getStringExtra("errorMessage")));
                break;
            case 5:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        gameListener.dispatchTaskStatus(gid, gameId);
                    }
                });
                break;
            case 6:
                Gdx.app.postRunnable(new AltActionIntStringIntTask(this, gid, gameId, data.getIntExtra("percent", 0)));
                break;
            case 7:
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        gameListener.dispatchTaskPaused(gid, gameId);
                    }
                });
                break;
            case 99:
                // The path is read here on the calling thread, so the posted runnable holds only
                // the string.
                final String path = data.getStringExtra("DOWNLOADED_APK_PATH");
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        gameListener.dispatchStringPair(gid, gameId, path);
                    }
                });
                break;
            default:
                break;
        }
    }
}
