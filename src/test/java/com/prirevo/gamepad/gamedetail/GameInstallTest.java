/*
 * Downloads the racer on Wi-Fi with release already counted down, deletes it, downloads it again
 * and hands the apk to the installer. The package and its launcher activity are then registered in
 * Robolectric's package manager, and the test checks that the page offers to launch it and that
 * launching starts that activity. After the lifecycle plays a return from the game, the home's
 * recent row must list it. downloadedRacer is called after each download start to wait for the
 * whole apk and refresh the page.
 */
package com.prirevo.gamepad.gamedetail;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.application.GamePadAppCore;
import com.prirevo.gamepad.scenes.HomeScreen;

import java.io.File;

import org.junit.Test;

import stub.android.CoreProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded game deleted, installed and launched; played games in the home's recent row. */
public class GameInstallTest extends DetailDownloadHost {
    /** Steps until the racer's apk is whole, then back and A open its page again, which shows its state. */
    private void downloadedRacer(File apk) throws InterruptedException {
        // 2368 bytes is the racer apk's full size; after 200 steps the loop gives up and the
        // assertion below reports the texts.
        for (int i = 0; i < 200 && apk.length() < 2368; i++) {
            step();
        }
        // Leaving and reopening the page makes it show the download's current state.
        press(KeyEvent.KEYCODE_BUTTON_B);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(until("安装").toString(), HallHost.texts(HallHost.scene()).contains("安装"));
    }

    /**
     * On Wi-Fi a downloaded game is deleted with X; downloaded again, it is installed (the system's
     * installer gets the apk), then launched, and the home's recent row lists the played game.
     */
    @Test
    public void deleteInstallLaunchAndRecent() throws Exception {
        // Counted down first, so the slow route's trickle ends at once and every file arrives
        // right away.
        release.countDown();
        // On Wi-Fi the A press starts the download with no mobile confirmation dialog, so no
        // confirm follows it.
        CoreProcess.wifi(activity.getApplication(), true);
        File apk = new File(GamePadAppCore.getDownloadPath(), "101/com.example.racer/com.example.racer.apk");
        openRacer();
        press(KeyEvent.KEYCODE_BUTTON_A);
        downloadedRacer(apk);
        // X asks to delete; after the confirm the page returns to its download text and the apk
        // file is gone.
        press(KeyEvent.KEYCODE_BUTTON_X);
        confirm();
        assertTrue(until("下载").toString(), HallHost.texts(HallHost.scene()).contains("下载"));
        assertFalse(apk.exists());

        press(KeyEvent.KEYCODE_BUTTON_A);
        downloadedRacer(apk);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("application/vnd.android.package-archive", startedActivity().getType());
        // the system installs it
        PackageInfo racer = new PackageInfo();
        racer.packageName = "com.example.racer";
        racer.applicationInfo = new ApplicationInfo();
        racer.applicationInfo.packageName = racer.packageName;
        racer.applicationInfo.nonLocalizedLabel = "Racer";
        // Registers the package, its main activity and a launcher filter, so the app finds it
        // installed and can resolve its launch activity.
        shadowOf(activity.getPackageManager()).installPackage(racer);
        ComponentName main = new ComponentName(racer.packageName, racer.packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        press(KeyEvent.KEYCODE_BUTTON_B);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(until("启动").toString(), HallHost.texts(HallHost.scene()).contains("启动"));
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertEquals(main, startedActivity().getComponent());
        // back from the game: the home's recent row (tab 游戏, card 最近玩过) lists it
        controller.pause().stop().restart().start().resume();
        press(KeyEvent.KEYCODE_BUTTON_B);
        press(KeyEvent.KEYCODE_BUTTON_B);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(HallHost.scene() instanceof HomeScreen);
        assertTrue(HallHost.texts(HallHost.scene()).toString(), HallHost.texts(HallHost.scene()).contains("Racer"));
    }
}
