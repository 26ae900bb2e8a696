/*
 * A read-only interface of four getters. An implementation supplies excluded names, the
 * default-path switch and folder, and a collection of UnzipRule.
 */
package com.prirevo.gamepad.service.download;

import java.util.Collection;

/**
 * Where UnzipThread puts the entries of a zip while it downloads: entries to skip, the default
 * folder and the rules that send matching entries elsewhere.
 */
public interface ErrorCallback {
    Collection<String> getExcludes();

    boolean useDefaultPath();

    String getDefaultPath();

    Collection<UnzipRule> getRules();
}
