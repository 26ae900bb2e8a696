/*
 * Reads build.prop from the Android system root directory into a Properties table once, through a
 * lazily created synchronized singleton, and answers lookups with a fallback default. The first
 * getInstance call loads the file and throws IOException if it cannot be read; the instance then
 * stays null, so the next call tries again. close releases only the input stream, and the loaded
 * properties stay usable afterwards.
 */
package com.prirevo.gamepad.service.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

final class BuildProp {
    private final Properties props = new Properties();

    private static BuildProp instance;

    private FileInputStream stream;

   
    private BuildProp() throws IOException {
        final File buildProp = new File(
                Environment.getRootDirectory(), "build.prop");
        stream = new FileInputStream(buildProp);
        props.load(stream);
    }
    /**
     * 返回键对应的属性值，不存在时返回默认值
     */
    final String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }
   
    public final void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static synchronized BuildProp getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildProp();
        }
        return instance;
    }
}
