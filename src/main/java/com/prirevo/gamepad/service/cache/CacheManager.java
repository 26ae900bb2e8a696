/*
 * A lazily created singleton maps cache names to maps. getInstance and getCache are synchronized,
 * so two threads asking for the same name get the same map.
 */
package com.prirevo.gamepad.service.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holding named in-memory caches. The cached values (pages, list models) are not all
 * Serializable, so nothing is written to the cache dir given by setCacheType.
 */
public final class CacheManager {

    private static CacheManager instance;

    /**
     * The outer map is a plain HashMap guarded by getCache's lock.
     */
    private final Map<String, Map<String, Object>> caches = new HashMap<String, Map<String, Object>>();

    private String cacheType;

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public final void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * The cache of that name, created empty on first use.
     */
    public final synchronized Map<String, Object> getCache(String name) {
        Map<String, Object> cache = caches.get(name);
        if (cache == null) {
            // Each inner map is synchronized, so single get, put and clear calls need no extra
            // lock, but iterating over one requires holding its lock.
            cache = Collections.synchronizedMap(new HashMap<String, Object>());
            caches.put(name, cache);
        }
        return cache;
    }
}
