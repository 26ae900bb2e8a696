/*
 * Only IOException is swallowed, so a RuntimeException thrown by close still reaches the caller.
 */
package com.prirevo.gamepad.service.download;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a channel, file or stream and ignores a null or a failure.
 */
final class ChannelCloser {
    static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
