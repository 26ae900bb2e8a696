/*
 * Checks which directory StorageSettings.updateStorageSettings records. It fakes the external
 * storage state through Robolectric and reads the "storage_setting" preferences back. A mounted
 * card gives status 2 and the app's external files dir for both the storage path and the APK path.
 * Otherwise the status is 1, storage uses the internal files dir, and APKs go to a hidden folder
 * on the external storage root.
 */
package com.prirevo.gamepad.service.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The storage directory choice kept in the "storage_setting" preferences. */
@RunWith(RobolectricTestRunner.class)
public class StorageSettingsTest {

    @Test
    public void mountedExternalStorageIsChosen() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        StorageSettings.updateStorageSettings(app);

        SharedPreferences prefs = app.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        String external = app.getExternalFilesDir(null).getAbsolutePath();
        // Reading with a default of 0 means a missing key fails the assertion instead of passing.
        assertEquals(2, prefs.getInt("storage_status", 0));
        assertEquals(external, StorageSettings.getStoragePath(app));
        assertEquals(external, prefs.getString("storage_apk_path", ""));
    }

    @Test
    public void withoutExternalStorageTheInternalDirIsChosenAndApksGoToTheSdcardFolder() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        StorageSettings.updateStorageSettings(app);

        SharedPreferences prefs = app.getSharedPreferences("storage_setting", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("storage_status", 0));
        assertEquals(app.getFilesDir().getAbsolutePath(), StorageSettings.getStoragePath(app));
        // The APK path still points at external storage, even though the state is set to
        // unmounted.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.prirevo",
                prefs.getString("storage_apk_path", ""));
    }
}
