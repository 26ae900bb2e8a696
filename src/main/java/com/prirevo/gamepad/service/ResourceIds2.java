/*
 * Gives the core service's overlay strings named int constants, one per string resource, each
 * copied from R when this class is initialised. Callers can name a label, toast, prompt,
 * connection notice or daemon text through this class instead of R. A value always matches the id
 * of the same build, because it is read from R rather than written out.
 */
package com.prirevo.gamepad.service;

import com.prirevo.gamepad.R;

/**
 * Strings of the core service's overlay UI: each equals its aapt-made {@code R.string} field.
 */
public final class ResourceIds2 {
    public static final int saveLabel = R.string.saveLabel;
    public static final int saveEditedLabel = R.string.saveEditedLabel;
    public static final int cancelLabel = R.string.cancelLabel;
    public static final int saveItemsLabel = R.string.saveItemsLabel;
    public static final int applyLabel = R.string.applyLabel;
    public static final int popupConfirm = R.string.popupConfirm;
    public static final int popupCancel = R.string.popupCancel;
    public static final int deleteConfigMessage = R.string.deleteConfigMessage;
    public static final int busyToast = R.string.busyToast;
    public static final int busyCreateToast = R.string.busyCreateToast;
    public static final int comboLimitToast = R.string.comboLimitToast;
    public static final int cancelEditPrompt = R.string.cancelEditPrompt;
    public static final int scanFooter = R.string.scanFooter;
    /**
     * The three connection notices keep the underscore names of their resources, unlike the
     * camel-case labels above.
     */
    public static final int adb_gamepad_connected = R.string.adb_gamepad_connected;
    public static final int rfcomm_gamepad_connected = R.string.rfcomm_gamepad_connected;
    public static final int daemon_not_connected = R.string.daemon_not_connected;
    public static final int saveNotAllowedPrompt = R.string.saveNotAllowedPrompt;
    public static final int discardPrompt = R.string.discardPrompt;
    public static final int scanTip = R.string.scanTip;
    public static final int mode_not_supported = R.string.mode_not_supported;
    /**
     * The daemon's version and changelog texts sit here with the overlay labels, read in the same
     * way.
     */
    public static final int daemonVersion = R.string.daemonVersion;
    public static final int daemonChangelog = R.string.daemonChangelog;
}
