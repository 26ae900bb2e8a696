/*
 * Empty interface; UnzipThread only reads it as the type of the task's taskListener field.
 */
package com.prirevo.gamepad.service.download;

public interface ExtractCallback {
}
