/*
 * Three getters describe one rule. The mode is a plain int rather than an enum, so its two values
 * are fixed only by this documentation.
 */
package com.prirevo.gamepad.service.download;

/**
 * An entry whose name contains the pattern goes under the path: mode 0 keeps the entry's own
 * path below it, mode 1 puts the file straight into it.
 */
public interface UnzipRule {
    String getPattern();

    int getMode();

    String getPath();
}
