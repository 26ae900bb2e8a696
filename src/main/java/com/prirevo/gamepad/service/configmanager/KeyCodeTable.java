/*
 * Maps Android key codes to SettingItem entries, each pairing a display label with a code, in one
 * lazily created shared table. Entries are keyed by the decimal string of the key code and held in
 * a LinkedHashMap. Lookup by code converts the int to that same string, and iteration follows
 * insertion order. getAllKeys turns that order into a cached array and numbers each item's type
 * from 1. This changes the very SettingItem objects that the lookups return.
 */
package com.prirevo.gamepad.service.configmanager;

import android.view.KeyEvent;

import com.prirevo.gamepad.service.ui.gamepadsettings.settingspanel.SettingItem;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class KeyCodeTable {
    /**
     * Created on the first getInstance call. The constructor is public, so separate tables can
     * also be built.
     */
    private static KeyCodeTable instance = null;
    /**
     * Keys are decimal key-code strings, such as the result of
     * String.valueOf(KeyEvent.KEYCODE_BUTTON_A). Insertion order is kept and later decides each
     * item's type number.
     */
    private HashMap keyMap = new LinkedHashMap();
    /**
     * Null until the first getAllKeys call, which builds it; later calls reuse it.
     */
    private SettingItem[] keysArray;

    /**
     * The insertion order here is the order getAllKeys reports: gamepad buttons and the D-pad,
     * then digits, letters, editing keys, modifiers, navigation keys and F1 to F12.
     */
    public KeyCodeTable() {
        // BUTTON_A is the first entry, so getAllKeys gives it type 1. B follows as type 2, and C,
        // X, Y and Z take types 3 to 6.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_A), new SettingItem("BUTTON_A", KeyEvent.KEYCODE_BUTTON_A));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_B), new SettingItem("BUTTON_B", KeyEvent.KEYCODE_BUTTON_B));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_C), new SettingItem("BUTTON_C", KeyEvent.KEYCODE_BUTTON_C));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_X), new SettingItem("BUTTON_X", KeyEvent.KEYCODE_BUTTON_X));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_Y), new SettingItem("BUTTON_Y", KeyEvent.KEYCODE_BUTTON_Y));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_Z), new SettingItem("BUTTON_Z", KeyEvent.KEYCODE_BUTTON_Z));
        // The shoulder and trigger buttons take types 7 to 10, in the order L1, R1, L2, R2.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_L1), new SettingItem("BUTTON_L1", KeyEvent.KEYCODE_BUTTON_L1));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_R1), new SettingItem("BUTTON_R1", KeyEvent.KEYCODE_BUTTON_R1));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_L2), new SettingItem("BUTTON_L2", KeyEvent.KEYCODE_BUTTON_L2));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_R2), new SettingItem("BUTTON_R2", KeyEvent.KEYCODE_BUTTON_R2));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_THUMBL), new SettingItem("BUTTON_THUMBL", 106));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_THUMBR), new SettingItem("BUTTON_THUMBR", KeyEvent.KEYCODE_BUTTON_THUMBR));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_START), new SettingItem("BUTTON_START", KeyEvent.KEYCODE_BUTTON_START));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_SELECT), new SettingItem("BUTTON_SELECT", KeyEvent.KEYCODE_BUTTON_SELECT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_BUTTON_MODE), new SettingItem("BUTTON_MODE", KeyEvent.KEYCODE_BUTTON_MODE));
        // The four D-pad directions close the gamepad block as types 16 to 19, from UP to RIGHT.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_DPAD_UP), new SettingItem("DPAD_UP", KeyEvent.KEYCODE_DPAD_UP));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_DPAD_DOWN), new SettingItem("DPAD_DOWN", KeyEvent.KEYCODE_DPAD_DOWN));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_DPAD_LEFT), new SettingItem("DPAD_LEFT", KeyEvent.KEYCODE_DPAD_LEFT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_DPAD_RIGHT), new SettingItem("DPAD_RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT));

        // Digit keys are labelled with the bare digit. KEYCODE_0 is the 20th entry, so its type
        // becomes 20, and KEYCODE_9 ends at 29.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_0), new SettingItem("0", KeyEvent.KEYCODE_0));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_1), new SettingItem("1", KeyEvent.KEYCODE_1));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_2), new SettingItem("2", KeyEvent.KEYCODE_2));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_3), new SettingItem("3", KeyEvent.KEYCODE_3));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_4), new SettingItem("4", KeyEvent.KEYCODE_4));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_5), new SettingItem("5", KeyEvent.KEYCODE_5));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_6), new SettingItem("6", KeyEvent.KEYCODE_6));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_7), new SettingItem("7", KeyEvent.KEYCODE_7));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_8), new SettingItem("8", KeyEvent.KEYCODE_8));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_9), new SettingItem("9", KeyEvent.KEYCODE_9));

        // Letters follow the digits, from A at type 30 to Z at type 55, each labelled with its
        // single capital letter.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_A), new SettingItem("A", KeyEvent.KEYCODE_A));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_B), new SettingItem("B", KeyEvent.KEYCODE_B));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_C), new SettingItem("C", KeyEvent.KEYCODE_C));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_D), new SettingItem("D", KeyEvent.KEYCODE_D));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_E), new SettingItem("E", KeyEvent.KEYCODE_E));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F), new SettingItem("F", KeyEvent.KEYCODE_F));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_G), new SettingItem("G", KeyEvent.KEYCODE_G));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_H), new SettingItem("H", KeyEvent.KEYCODE_H));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_I), new SettingItem("I", KeyEvent.KEYCODE_I));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_J), new SettingItem("J", KeyEvent.KEYCODE_J));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_K), new SettingItem("K", KeyEvent.KEYCODE_K));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_L), new SettingItem("L", KeyEvent.KEYCODE_L));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_M), new SettingItem("M", KeyEvent.KEYCODE_M));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_N), new SettingItem("N", KeyEvent.KEYCODE_N));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_O), new SettingItem("O", KeyEvent.KEYCODE_O));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_P), new SettingItem("P", KeyEvent.KEYCODE_P));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_Q), new SettingItem("Q", KeyEvent.KEYCODE_Q));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_R), new SettingItem("R", KeyEvent.KEYCODE_R));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_S), new SettingItem("S", KeyEvent.KEYCODE_S));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_T), new SettingItem("T", KeyEvent.KEYCODE_T));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_U), new SettingItem("U", KeyEvent.KEYCODE_U));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_V), new SettingItem("V", KeyEvent.KEYCODE_V));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_W), new SettingItem("W", KeyEvent.KEYCODE_W));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_X), new SettingItem("X", KeyEvent.KEYCODE_X));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_Y), new SettingItem("Y", KeyEvent.KEYCODE_Y));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_Z), new SettingItem("Z", KeyEvent.KEYCODE_Z));
        // The editing keys take types 56 to 60, from ENTER to TAB.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_ENTER), new SettingItem("ENTER", KeyEvent.KEYCODE_ENTER));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_DEL), new SettingItem("DEL", KeyEvent.KEYCODE_DEL));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_ESCAPE), new SettingItem("ESCAPE", KeyEvent.KEYCODE_ESCAPE));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_SPACE), new SettingItem("SPACE", KeyEvent.KEYCODE_SPACE));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_TAB), new SettingItem("TAB", KeyEvent.KEYCODE_TAB));

        // Left and right modifiers get separate entries, which take types 61 to 66.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_ALT_LEFT), new SettingItem("ALT_LEFT", KeyEvent.KEYCODE_ALT_LEFT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_ALT_RIGHT), new SettingItem("ALT_RIGHT", KeyEvent.KEYCODE_ALT_RIGHT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_SHIFT_LEFT), new SettingItem("SHIFT_LEFT", KeyEvent.KEYCODE_SHIFT_LEFT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_SHIFT_RIGHT), new SettingItem("SHIFT_RIGHT", KeyEvent.KEYCODE_SHIFT_RIGHT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_CTRL_LEFT), new SettingItem("CTRL_LEFT", KeyEvent.KEYCODE_CTRL_LEFT));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_CTRL_RIGHT), new SettingItem("CTRL_RIGHT", KeyEvent.KEYCODE_CTRL_RIGHT));

        // The paging and line-end keys take types 67 to 70.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_PAGE_UP), new SettingItem("PAGE_UP", KeyEvent.KEYCODE_PAGE_UP));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_PAGE_DOWN), new SettingItem("PAGE_DOWN", KeyEvent.KEYCODE_PAGE_DOWN));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_MOVE_HOME), new SettingItem("MOVE_HOME", KeyEvent.KEYCODE_MOVE_HOME));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_MOVE_END), new SettingItem("MOVE_END", KeyEvent.KEYCODE_MOVE_END));

        // Function keys close the table, with F1 at type 71 and F12 at type 82. That is also the
        // length of the array getAllKeys builds.
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F1), new SettingItem("F1", KeyEvent.KEYCODE_F1));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F2), new SettingItem("F2", KeyEvent.KEYCODE_F2));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F3), new SettingItem("F3", KeyEvent.KEYCODE_F3));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F4), new SettingItem("F4", KeyEvent.KEYCODE_F4));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F5), new SettingItem("F5", KeyEvent.KEYCODE_F5));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F6), new SettingItem("F6", KeyEvent.KEYCODE_F6));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F7), new SettingItem("F7", KeyEvent.KEYCODE_F7));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F8), new SettingItem("F8", KeyEvent.KEYCODE_F8));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F9), new SettingItem("F9", KeyEvent.KEYCODE_F9));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F10), new SettingItem("F10", KeyEvent.KEYCODE_F10));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F11), new SettingItem("F11", KeyEvent.KEYCODE_F11));
        this.keyMap.put(String.format("%d", KeyEvent.KEYCODE_F12), new SettingItem("F12", KeyEvent.KEYCODE_F12));
    }

    /**
     * Builds the table on the first call and returns the same one on every later call.
     */
    public static KeyCodeTable getInstance() {
        if (instance == null) {
            instance = new KeyCodeTable();
        }
        return instance;
    }

    /**
     * Converts the code to the same decimal string the constructor used as a key. For example,
     * KEYCODE_ENTER finds the item labelled ENTER, and a code with no entry returns null.
     */
    public final SettingItem getByCode(final int value) {
        return (SettingItem) this.keyMap.get(String.valueOf(value));
    }

    public final SettingItem getByName(final String key) {
        return (SettingItem) this.keyMap.get(key);
    }

    /**
     * Builds the array once, walking the values in insertion order. Each item's type is set to its
     * 1-based position: index is incremented before setType, so the first item gets 1, not 0.
     * Later calls return the same cached array, and the types stay written on the shared
     * SettingItem objects.
     */
    public final SettingItem[] getAllKeys() {
        if (this.keysArray == null) {
            // Sized to the entry count, which the loop fills exactly because values() yields one
            // item per entry.
            this.keysArray = new SettingItem[this.keyMap.size()];
            int index = 0;
            for (Object o : this.keyMap.values()) {
                SettingItem item = (SettingItem) o;
                this.keysArray[index] = item;
                item.setType(++index);
            }
        }
        return this.keysArray;
    }

    public final boolean containsName(final String name) {
        return this.keyMap.containsKey(name);
    }
}
