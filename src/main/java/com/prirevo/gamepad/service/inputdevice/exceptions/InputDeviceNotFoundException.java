/*
 * Checked exception that carries only a detail message passed to Exception.
 */
package com.prirevo.gamepad.service.inputdevice.exceptions;

public class InputDeviceNotFoundException extends Exception{
	public InputDeviceNotFoundException(String detailMessage) {
		super(detailMessage);
	}
}
