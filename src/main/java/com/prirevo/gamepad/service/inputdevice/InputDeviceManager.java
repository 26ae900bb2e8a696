package com.prirevo.gamepad.service.inputdevice;

import com.prirevo.gamepad.service.inputdevice.exceptions.InputDeviceNotFoundException;

/**
 * 输入设备管理器
 */
public interface InputDeviceManager {
  /**
   * 获取所有连接的输入设备列表
   * 
   * @return 输入设备数组
   */
  public InputDevice2[] getDevices();

  /**
   * 取得输入设备
   * 
   * @param deviceId
   * @return 获取到的指定ID的设备对象
   * @throws InputDeviceNotFoundException
   */
  public InputDevice2 getDevice(final int deviceId) throws InputDeviceNotFoundException;

  /**
   * 获取指定设备的轴值
   * 
   * @param deviceId
   * @param axis
   * @return
   * @throws InputDeviceNotFoundException
   */
  public float getAxisValue(final int deviceId, final int axis) throws InputDeviceNotFoundException;

  /**
   * 获取指定键值的状态
   * 
   * @param deviceId
   * @param keycode
   * @return
   * @throws InputDeviceNotFoundException
   */
  public int getKeyState(final int deviceId, final int keycode) throws InputDeviceNotFoundException;

  /**
   * 添加输入设备的监听器
   * 
   * @param l
   */
  public void addListener(final InputDeviceListener l);

  /**
   * 删除已经存在的输入设备的监听器
   * 
   * @param l
   */
  public void removeListener(final InputDeviceListener l);
}
