/*
 * Kept at run time for reflection. All three members lack defaults, so each use must give a cache
 * name, a key and a lifetime in seconds.
 */
package com.prirevo.gamepad.service.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose result is kept in the named cache under key for expireSeconds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cacheable {

    String cacheName();

    String key();

    int expireSeconds();
}
