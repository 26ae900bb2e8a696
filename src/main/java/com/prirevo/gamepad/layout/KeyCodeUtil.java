/*
 * Maps libGDX key codes to directions and buttons, each test accepting two keys: arrows or WASD
 * for directions, BUTTON_A or 2, and BUTTON_B or 3.
 */
package com.prirevo.gamepad.layout;

/**
 * 按键抽象.
 * keyCode控制
 *
 */
public final class KeyCodeUtil {
  /**
   * Each method returns true for exactly two key codes and false for every other value.
   */
  public static boolean isUp(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.UP
        || keyCode == com.badlogic.gdx.Input.Keys.W;
  }
  public static boolean isDown(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.DOWN
        || keyCode == com.badlogic.gdx.Input.Keys.S;
  }
  public static boolean isLeft(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.LEFT
        || keyCode == com.badlogic.gdx.Input.Keys.A;
  }
  public static boolean isRight(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.RIGHT
        || keyCode == com.badlogic.gdx.Input.Keys.D;
  }
  public static boolean isButtonA(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.BUTTON_A
        || keyCode == com.badlogic.gdx.Input.Keys.NUM_2;
  }
  public static boolean isButtonB(int keyCode) {
    return keyCode == com.badlogic.gdx.Input.Keys.BUTTON_B
        || keyCode == com.badlogic.gdx.Input.Keys.NUM_3;
  }
}
