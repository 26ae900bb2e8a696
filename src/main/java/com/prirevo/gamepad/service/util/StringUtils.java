/*
 * Treats null, empty and whitespace-only strings alike as empty by trimming before the length
 * check.
 */
package com.prirevo.gamepad.service.util;

public final class StringUtils {

    public static boolean isEmpty(String str){
        return (str == null || str.trim().length() == 0);
    }
}
