/*
 * Starts downloads of games 101 and 103 from their detail pages, then tries game 102 and checks
 * that only a toast answers. Because release is never counted down, the slow route keeps both
 * earlier downloads running throughout.
 */
package com.prirevo.gamepad.gamedetail;

import android.view.KeyEvent;

import com.prirevo.gamepad.HallHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The download rule: at most two downloads at once. */
public class DownloadLimitTest extends DetailDownloadHost {
    /** With two downloads running, a third is refused with a toast and no download starts. */
    @Test
    public void thirdDownloadIsRefused() throws Exception {
        for (int gid : new int[] {101, 103}) {
            HallHost.scenes(activity).showGameDetailById(gid, "recommendGameScene");
            until("下载");
            press(KeyEvent.KEYCODE_BUTTON_A);
            confirm();
            until("暂停");
        }
        HallHost.scenes(activity).showGameDetailById(102, "recommendGameScene");
        until("下载");
        // Clearing earlier dialogs lets the assertNull below prove that no confirmation dialog
        // followed the third A.
        ShadowAlertDialog.reset();
        press(KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("最多只能同时下载2个游戏！请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

}
