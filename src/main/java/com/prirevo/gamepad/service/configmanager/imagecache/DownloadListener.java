/*
 * Marker type held by a DownloadTask; it declares no methods.
 */
package com.prirevo.gamepad.service.configmanager.imagecache;

public interface DownloadListener {
}
