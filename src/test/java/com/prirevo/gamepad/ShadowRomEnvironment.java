/*
 * Host part (test code): the device's system partition for the ROM checks (RomChecker reads
 * <root>/build.prop), which Robolectric doesn't model. Not the platform's: Robolectric's
 * Environment shadow with a system root that a test points at a folder holding its build.prop.
 */
package com.prirevo.gamepad;

import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowRomEnvironment extends ShadowEnvironment {
    /**
     * Package-private and static, so a test in this package can point it at a folder holding a
     * `build.prop`. The value persists across tests until it is reassigned.
     */
    static File root = new File("/system");

    @Implementation
    protected static File getRootDirectory() {
        // While this shadow is installed, every caller of `Environment.getRootDirectory` gets this
        // folder, not only the ROM checks.
        return root;
    }
}
