/*
 * Collects the FAT mounts from the device's mount table and then tests paths against them. A file
 * under the vfat sd card mount is accepted, while the secure container, an ext4 data path and the
 * empty string are rejected.
 */
package com.prirevo.gamepad.service.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FAT volumes read from the device's mount table through the root shell (the device's "mount" is
 * stubs/host/bin/mount: a vfat sd card, a vfat secure container, ext4 system and data).
 */
@RunWith(RobolectricTestRunner.class)
public class FatVolumeScannerTest {

    @Test
    public void fatSdCardIsFoundButSecureContainersAndOtherVolumesAreNot() {
        // collectFatMounts must run first, because isOnFatVolume only checks paths against the
        // mounts collected here.
        FatVolumeScanner.collectFatMounts();

        assertTrue(FatVolumeScanner.isOnFatVolume("/mnt/media_rw/sdcard1/prirevo/download/7/a.b/12.zip"));
        assertFalse(FatVolumeScanner.isOnFatVolume("/mnt/secure/asec/game.asec"));
        assertFalse(FatVolumeScanner.isOnFatVolume("/data/data/com.prirevo.gamepad/files/12.zip"));
        assertFalse(FatVolumeScanner.isOnFatVolume(""));
    }
}
