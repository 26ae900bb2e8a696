/*
 * Runs the QR config login end to end: a booted device with a local ApiServer, the scanner
 * activity opened through UIManager, and a synthetic camera frame carrying the code. setUp saves
 * one custom screen config for the game, and that config is what the login request should carry.
 * tearDown resets the shadow service host before stopping the boot and the server. scan waits for
 * the boot's apk update before opening the scanner, and idleUntil then pumps the main looper while
 * the scanner's network work completes. The second case installs a game with no custom configs to
 * check that the scanner still closes.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prirevo.gamepad.service.ConfigAreaStart;
import com.prirevo.gamepad.service.DeviceBoot;
import com.prirevo.gamepad.service.ViewIds;
import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigSyncManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigItem;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.GamepadDbManager;
import com.prirevo.gamepad.service.ui.UIManager;
import com.prirevo.gamepad.service.ui.gamepadsettings.qrcodescanner.camera.CameraManager;
import com.prirevo.gamepad.service.updatemanager.UpdateManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.android.ShadowLocalServerSocket;
import stub.android.ShadowLocalSocket;
import stub.android.ShadowServiceHost;
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi",
        shadows = {ShadowServiceHost.class, ShadowLocalServerSocket.class, ShadowLocalSocket.class})
public class QrConfigLoginTest {

    private static final String GAME = "com.example.racer";
    private ApiServer server;
    private Application app;
    private DeviceBoot boot;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConfigAreaStart.install(app, GAME, "Racer");
        boot = new DeviceBoot();
        // This single config with one touch item is what the first case expects as the only entry
        // of the login's configs array.
        KeyConfigModel model = ConfigFileManager.getInstance().createModel(GAME, ConfigType.SCREEN_CUSTOM.getCode());
        model.setTitle("配置1");
        model.addItem(new KeyConfigItem("btn_a", KeyConfigItem.ItemType.TOUCH, "40,50"));
        ConfigSyncManager.getInstance(app).saveConfigModel("Racer", GAME, model);
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric does not run the @Resetter of a shadow given in @Config: without this the next
        // case's boot finds this case's CoreService still running, bound to this case's application
        ShadowServiceHost.resetHost();
        boot.stop();
        server.stop();
    }

    /** The camera's preview frame (640x480, Y plane first) showing the code in its middle. */
    private static byte[] frameWithCode(String text) throws Exception {
        // The text is encoded into a 300 by 300 matrix in which get(x, y) is true for a dark
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // A 640 by 480 YUV 4:2:0 frame takes 1.5 bytes per pixel, 460800 bytes: the first 307200
        // hold luminance, and the chroma rest stays zero.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The offsets 170 and 90 are (640 − 300) / 2 and (480 − 300) / 2, which centre the
                // code; every pixel outside the square stays white (255).
                int cx = x - 170;
                int cy = y - 90;
                boolean dark = cx >= 0 && cy >= 0 && cx < 300 && cy < 300 && code.get(cx, cy);
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** Opens the scanner for the game and shows the camera a code for the given text. */
    private ActivityController<MipcaActivityCapture> scan(String game, String text) throws Exception {
        // the core's update check at boot downloads the new apk; its speed monitor's SystemClock.sleep
        // runs the host's clock on, which would run out the scanner's 5-minute inactivity timer
        DeviceBoot.await("apk update downloaded", () -> UpdateManager.getInstance().getUpdateApkVersion() == 2);
        // Opening the scanner only starts an activity on the application; the intent is taken from
        // the shadow and launched by hand, and setup() runs the activity through create, start and
        // resume.
        UIManager.getInstance().openScanner(game);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), intent.getComponent().getClassName());
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup();
        SurfaceView preview = controller.get().findViewById(ViewIds.previewView);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates a real surface, so each registered callback is told
        // surfaceCreated by hand; this is what makes the scanner open the camera checked below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is held in a private field of CameraManager's instance and is read by
        // reflection so that its shadow can deliver the frame.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertNotNull(camera);
        // Delivers the synthetic frame as if the preview had produced it, which hands it to the
        // scanner's decoding.
        shadowOf(camera).invokePreviewCallback(frameWithCode(text));
        return controller;
    }

    /** Runs the main looper for up to twenty seconds until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms make the twenty seconds: the sleep lets background threads post
        // their work, and idle runs what they posted. On timeout the method returns silently, so
        // callers assert the condition again afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The scanned code logs in with the custom configs; the core's polling imports the config made on the PC. */
    @Test
    public void scannedCodeLogsInWithTheCustomConfigs() throws Exception {
        ActivityController<MipcaActivityCapture> controller = scan(GAME, "PC-4711");
        idleUntil(() -> server.lastRequest("qrCodeConfigLogin") != null);
        org.json.JSONObject login = server.lastRequest("qrCodeConfigLogin");
        assertNotNull(login);
        assertEquals("PC-4711", login.getString("qrCodeNum"));
        assertEquals(GAME, login.getString("gameId"));
        // Exactly the one config saved in setUp is sent.
        assertEquals(1, login.getJSONArray("configs").length());
        idleUntil(() -> controller.get().isFinishing());
        assertTrue(controller.get().isFinishing());
        // The newest broadcast is the last one in the shadow's list, and it must carry the scanned
        // number.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.prirevo.gamepad.qrcodesend.broadcast", sent.getAction());
        assertEquals("PC-4711", sent.getStringExtra("qrCodeNum"));
        // The config made on the PC arrives only through the core's polling, so the case waits
        // until the game's first custom config text holds the btn_b line that the server serves.
        DeviceBoot.await("imported", () -> ConfigFileManager.getInstance().readConfigText(GamepadDbManager.getInstance()
                .getGameConfigItems(GAME, ConfigType.SCREEN_CUSTOM.getCode()).get(0)).contains("btn_b 5 700 420"));
    }

    /** A code scanned for a game with no custom configs ends the login: the dialog closes and the scanner finishes. */
    @Test
    public void scannedCodeForAGameWithoutCustomConfigsClosesTheScanner() throws Exception {
        ConfigAreaStart.install(app, "com.example.chess", "Chess");
        ActivityController<MipcaActivityCapture> controller = scan("com.example.chess", "PC-4712");
        idleUntil(() -> controller.get().isFinishing());
        // The message names the open dialog when this fails; the dialog is checked on its own
        // because the scanner can be finishing while the dialog is still shown.
        assertFalse("the login dialog is still up", controller.get().progressDialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }
}
