/*
 * Stand-in for the WA log SDK (not served by any registry): a listener the app registers under a name.
 */
package com.prirevo.sdk.wa;

public interface ForcedListener {
}
