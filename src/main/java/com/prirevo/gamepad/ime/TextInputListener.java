/*
 * Receives the full text of an ImeEditText after each change it accepts.
 */
package com.prirevo.gamepad.ime;

public  interface TextInputListener
{
  public void onTextInput(CharSequence text);
}
