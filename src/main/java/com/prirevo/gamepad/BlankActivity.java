/*
 * Passes its launch intent's extras on to MainActivity, bringing an already running MainActivity
 * to the front instead of stacking a new one, then finishes so nothing of it stays on screen.
 */
package com.prirevo.gamepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the download notification: brings the hall to the front with the notification's
 * extras (from, gID) and closes at once.
 */
public class BlankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
