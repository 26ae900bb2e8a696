package com.prirevo.gamepad.service.inputdevice;

/**
 * Read-only view of one device. Key states and axis values are looked up by key code or axis
 * number.
 */
public interface InputDevice2 {
  /**
   * 获取设备ID
   * 
   * @return 返回设备ID
   */
  public int getId();

  /**
   * 获取设备名称
   * 
   * @return 返回设备名称
   */
  public String getName();

  /**
   * 以枚举值的方式返回设备类型
   * 
   * @return 返回设备类型枚举值
   */
  public InputDeviceType getType();

  /**
   * 获取制定键值的状态
   * 
   * @param keyCode
   * @return 返回值 0 代表无效状态, 1正常状态
   */
  public int getKeyState(final int keyCode);

  /**
   * 获取轴的值
   * 
   * @param axis
   * @return 返回轴的浮点值
   */
  public float getAxisValue(final int axis);

}
