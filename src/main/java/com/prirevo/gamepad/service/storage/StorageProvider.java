/*
 * Abstract source of a primary and a secondary StorageDir plus a storage state, with static
 * helpers that answer each call from a freshly built AppStorageProvider.
 */
package com.prirevo.gamepad.service.storage;

import android.content.Context;

public abstract class StorageProvider {

    public abstract StorageDir getPrimaryDir();

    public abstract StorageDir getSecondaryDir();

    public abstract String getStorageState();

    public static StorageDir getPrimaryDir(Context ctx) {
        return resolveProvider(ctx).getPrimaryDir();
    }

    public static StorageDir getSecondaryDir(Context ctx) {
        return resolveProvider(ctx).getSecondaryDir();
    }

    public static String getStorageState(Context ctx) {
        return resolveProvider(ctx).getStorageState();
    }

    /**
     * Each call constructs a new provider, so directories are re-resolved every time. If
     * construction throws, the trace is printed and construction is tried once more; a second
     * failure reaches the caller.
     */
    private static StorageProvider resolveProvider(Context ctx) {
        StorageProvider provider = null;
        try {
            provider = new AppStorageProvider(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (provider == null) {
            return new AppStorageProvider(ctx);
        }
        return provider;
    }
}
