/*
 * Stand-in for the DataDroid library (not served by any registry): the request listener, written
 * from the app's callers (the scenes and the network receiver).
 */
package com.prirevo.gamepad.thirdparty.datadroid.requestmanager;

import android.os.Bundle;

/**
 * Unlike DataDroid's RequestListener, these callbacks receive no Request and no status code.
 */
public interface d {
    /** The request's result bundle (null where the handler found nothing). */
    void a(Bundle result);

    /** The request failed to reach the server. */
    void E();
}
