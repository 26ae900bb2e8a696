/*
 * Kept at run time, so reflection can read cacheName and allEntries from a method. Neither member
 * has a default, so every use must give both.
 */
package com.prirevo.gamepad.service.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method after which entries of the named cache are dropped (all of them with allEntries).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CacheEvict {

    String cacheName();

    boolean allEntries();
}
