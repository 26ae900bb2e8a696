/*
 * Maps the ordinal of each ConfigType constant to a fixed case number, from 1 for SCREEN_DEFAULT
 * to 5 for UNDEFINED, for switch statements over ConfigType. Each assignment sits in its own try,
 * so a constant missing at run time raises NoSuchFieldError only for its slot, which then stays 0,
 * and class initialization still completes.
 */
package com.prirevo.gamepad.service.configmanager;

final class ConfigTypeSwitchMap
{
  /**
   * Sized from values(), so every ordinal has a slot. Any constant not assigned below maps to 0.
   */
  static final int[] $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType = new int[ConfigType.values().length];

  static
  {
    try
    {
      $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType[ConfigType.SCREEN_DEFAULT.ordinal()] = 1;
    }
    catch (NoSuchFieldError localNoSuchFieldError1)
    {
    }
    try
    {
      $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType[ConfigType.SCREEN_CUSTOM.ordinal()] = 2;
    }
    catch (NoSuchFieldError localNoSuchFieldError2)
    {
    }
    try
    {
      $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType[ConfigType.SCREEN_SHARE.ordinal()] = 3;
    }
    catch (NoSuchFieldError localNoSuchFieldError3)
    {
    }
    try
    {
      $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType[ConfigType.NATIVE.ordinal()] = 4;
    }
    catch (NoSuchFieldError localNoSuchFieldError4)
    {
    }
    try
    {
      $SwitchMap$com$prirevo$gamepad$service$configmanager$ConfigType[ConfigType.UNDEFINED.ordinal()] = 5;
    }
    catch (NoSuchFieldError localNoSuchFieldError5)
    {
    }
  }
}
