/*
 * Walks from the hall's home to the fighter's detail page on the mobile network and runs its
 * download through pause, continue, completion and install. The file on disk and the unpacked data
 * packages are checked. The download's notification is then followed back to the page. Progress is
 * gated by release: until it is counted down, the slow route keeps the download running so the
 * pause and continue states can be seen.
 */
package com.prirevo.gamepad.gamedetail;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prirevo.gamepad.BlankActivity;
import com.prirevo.gamepad.HallHost;
import com.prirevo.gamepad.scenes.GameDetailScene;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A game downloaded from its detail screen, from the hall's start. */
public class GameDownloadTest extends DetailDownloadHost {
    /**
     * On the mobile network A asks first; after yes the apk and its data packages (unpacked) download
     * with the progress on the button, A pauses and continues, and A then checks the md5s and hands the
     * apk to the system's installer; the download's notification leads back to the page.
     */
    @Test
    public void downloadAfterMobileConfirmationThenInstall() throws Exception {
        press(KeyEvent.KEYCODE_BUTTON_A);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(until("下载").toString(), HallHost.scene() instanceof GameDetailScene);
        assertTrue(HallHost.texts(HallHost.scene()).contains("Fighter"));
        // No step lies between the key and confirm, so the test relies on the question dialog
        // being open as soon as the key is handled.
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        confirm();
        assertTrue(until("暂停").toString(), HallHost.texts(HallHost.scene()).contains("暂停"));
        assertTrue(progressBar().isVisible());
        // A pauses; A again continues, after the same question
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        assertTrue(until("继续").toString(), HallHost.texts(HallHost.scene()).contains("继续"));
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        confirm();
        assertTrue(until("暂停").toString(), HallHost.texts(HallHost.scene()).contains("暂停"));
        // Releasing the slow route lets every file finish, so the button moves on to the install
        // text.
        release.countDown();
        List<String> texts = until("安装");
        assertTrue(texts.toString(), texts.contains("安装"));
        HallHost.pad(activity, KeyEvent.KEYCODE_BUTTON_A);
        Intent install = startedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk sits under the download path in a folder per game id and package, here 102 and
        // com.example.fighter.
        assertTrue(install.getDataString(), install.getDataString().endsWith("/XQDownLoad/102/com.example.fighter/com.example.fighter.apk"));
        assertTrue(new File(obb, "com.example.fighter/main.obb").isFile());
        // the second data package too, each of its entries whole
        assertEquals(5, new File(obb, "com.example.fighter/voices/ko.txt").length());
        // Exact byte lengths show that each entry of the second data package was unpacked whole.
        assertEquals(75, new File(obb, "com.example.fighter/zz-last.txt").length());
        // from elsewhere, the download's notification opens the game's page again through BlankActivity
        press(KeyEvent.KEYCODE_BUTTON_B);
        assertFalse(HallHost.scene() instanceof GameDetailScene);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent is a PendingIntent, so its saved intent is started by
        // hand as a BlankActivity.
        Intent blank = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        BlankActivity opened = Robolectric.buildActivity(BlankActivity.class, blank).create().get();
        // BlankActivity finishes at once; the activity it started is handed to the hall's
        // controller as a new intent, which should reopen the page.
        assertTrue(opened.isFinishing());
        controller.newIntent(shadowOf(opened).getNextStartedActivity());
        texts = until("Fighter");
        assertTrue(texts.toString(), HallHost.scene() instanceof GameDetailScene && texts.contains("Fighter"));
    }

}
