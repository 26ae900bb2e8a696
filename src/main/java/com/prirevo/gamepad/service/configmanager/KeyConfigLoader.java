/*
 * Turns key-config text, one space-separated entry per line, into a KeyConfigModel and then merges
 * in the default items.
 */
package com.prirevo.gamepad.service.configmanager;

import android.text.TextUtils;

import com.prirevo.gamepad.service.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class KeyConfigLoader {

    /**
     * Returns null, after logging, when the file is missing or cannot be opened.
     */
    public static KeyConfigModel loadFile(final String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return parseStream(new FileInputStream(file));
            } else {
                Logger.getInstance().error("file not exsit");
            }
        } catch (FileNotFoundException e) {
            Logger.getInstance().error(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static KeyConfigModel parseStream(final InputStream stream) {
        if (stream == null) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        KeyConfigModel model = new KeyConfigModel();
        String inputString;
        String[] elements;
        String type;
        String value;
        String name;
        KeyConfigItem item;
        try {
            while ((inputString = reader.readLine()) != null) {
                if (TextUtils.isEmpty(inputString)) {
                    continue;
                }
                // A line reads "<type> <value> <name>". For "set 5 Jump", the name starts at
                // offset 3+1+2=6, which gives "Jump".
                elements = inputString.split(" ");
                // A line with fewer than two tokens discards everything read so far, reloads the
                // built-in items and stops reading.
                if (elements == null || elements.length < 2) {
                    model.clearItems();
                    model.loadBuiltinItems();
                    break;
                }
                type = elements[0].trim();
                value = elements[1].trim();
                name = inputString.substring(type.length() + value.length() + 2);
                // For "set" the value becomes the item key. For any other type word, that word is
                // the key, and the value is parsed as integer flags that also choose the item
                // type.
                if (type.equals("set")) {
                    item = new KeyConfigItem(value, KeyConfigItem.ItemType.SET, name);
                } else {
                    int flags = Integer.valueOf(value);
                    KeyConfigItem.ItemType itemType = KeyConfigItem.ItemType.parseType(type, flags);
                    item = new KeyConfigItem(type, itemType, name);
                    item.setFlags(flags);
                }
                model.addItem(item);
            }
            // Skipped when readLine throws, in which case the partly filled model is still
            // returned.
            DefaultConfigItems.getInstance().mergeItems(model.getItemMap());
            reader.close();
        } catch (IOException e) {
            Logger.getInstance().error(e.getMessage());
        }
        return model;
    }
}
