/*
 * Bridges gamepad devices reported by GamepadServiceClient to controller listeners and monitors
 * that are reached through a binder stub. One instance, made by init and torn down by destroy,
 * owns two things: a handler thread that delivers events, and a receiver whose mode broadcasts
 * turn forwarding on or off and connect or disconnect devices. Gamepad device ids are kept in
 * activeDevices and translated to controller ids. The default device answers to DEFAULT_ID, and
 * every other device gets an id from idMap. Connect, key and axis callbacks feed ListenerManager
 * broadcasts, while the stub answers polling calls by mapping ids back and reading the gamepad
 * service.
 */
package com.vallerel.controller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.vallerel.controller.IControllerListener;
import com.vallerel.controller.IControllerMonitor;
import com.vallerel.controller.IControllerService;
import com.prirevo.gamepad.service.Device;
import com.prirevo.gamepad.service.GamepadServiceClient;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.InputDeviceConnectState;
import com.prirevo.gamepad.service.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class ControllerService {
  /**
   * Formats accepted by getInfo. Both counts are answered with the number of active devices, and
   * any other format gives 0.
   */
  public static final int INFO_UNKNOWN = 0x00;
  public static final int INFO_KNOWN_DEVICE_COUNT = 0x01;
  public static final int INFO_ACTIVE_DEVICE_COUNT = 0x02;
  
  /**
   * Controller id of whichever active device is defaultDeviceId. Ids from idGenerator start at 2,
   * so they never collide with it.
   */
  static final int DEFAULT_ID = 1;

  // Controller key code -> gamepad service key code
  static final HashMap keyMap = new HashMap() { 
    { 
      // Every entry maps a code to itself, so the key set alone decides which codes get through.
      // onKeyEvent searches the values and getKeyValue searches the keys, and any code outside the
      // set is dropped or read as 1.
      put(96, 96); 
      put(97, 97); 
      put(99, 99); 
      put(100, 100);
      put(102, 102);
      put(103, 103);
      put(104, 104);
      put(105, 105);
      put(106, 106);
      put(107, 107);
      put(108, 108);
      put(109, 109);
      put(19, 19);
      put(20, 20);
      put(21, 21);
      put(22, 22);
    } 
  };
  
  // Controller axis -> gamepad service axis
  static final HashMap axisMap = new HashMap() { 
    { 
      // Also maps each axis to itself. Its six keys are the same axes that onAxisEvent lists, so
      // every motion event carries all of them.
      put(0, 0); 
      put(1, 1); 
      put(11, 11); 
      put(14, 14);
      put(17, 17);
      put(18, 18);
    } 
  };

  /**
   * Set by init and cleared by destroy; the static accessors return null before init or after
   * destroy.
   */
  static ControllerService mogaService = null;
  /**
   * Maps gamepad device id to controller id. Entries are never removed, so a reconnecting device
   * gets back its earlier id. A device that connects while no other device is active takes
   * DEFAULT_ID and gets no entry here.
   */
  static HashMap idMap = new HashMap();
  /**
   * getAndIncrement gives each new device a distinct id even when calls overlap.
   */
  static AtomicInteger idGenerator = new AtomicInteger(2);

  /**
   * Binder entry points that read state which the receiver and connect code change on other
   * threads. That is why activeDevices is copy-on-write and mogaSelected is volatile.
   */
  final IControllerService.Stub mServiceStub = new IControllerService.Stub() {
    public void registerListener(IControllerListener listener, int format) {
      if (listener != null) {
        mListenerManager.register(listener, format);
        // Tell the new listener about every device that is already connected
        if (format == 5) {
          // Sends the connected triple only to the new listener, so it learns the current devices
          // without every other listener hearing them again.
          for (Iterator i = activeDevices.iterator(); i.hasNext();) {
            int deviceId = ((Integer)i.next()).intValue();
            // An active non-default device always came through allocateId, because defaultDeviceId
            // only ever moves to another active device or to -1, so the idMap lookup finds an
            // entry.
            int id = (deviceId == defaultDeviceId)? DEFAULT_ID : ((Integer)(idMap.get(deviceId))).intValue();
            narrowcastInputDeviceConnected(id, listener);  
          }
        }
      }
    }
    
    // Same as registerListener, but files the listener with register2, whose key events keep the
    // codes unchanged.
    public void registerListener2(IControllerListener listener, int format) {
      if (listener != null) {
        mListenerManager.register2(listener, format);
        // Tell the new listener about every device that is already connected
        if (format == 5) {
          for (Iterator i = activeDevices.iterator(); i.hasNext();) {
            int deviceId = ((Integer)i.next()).intValue();
            int id = (deviceId == defaultDeviceId)? DEFAULT_ID : ((Integer)(idMap.get(deviceId))).intValue();
            narrowcastInputDeviceConnected(id, listener);  
          }
        }
      }
    }

    // format is passed on, but ListenerManager.unregister removes the listener from all of its
    // lists regardless.
    public void unregisterListener(IControllerListener listener, int format) {
      if (listener != null) {
        mListenerManager.unregister(listener, format); 
      }
    }

    public void registerMonitor(IControllerMonitor monitor, int format) {
      if (monitor != null) {
        mMonitorManager.register(monitor, format);
      }
    }

    public void unregisterMonitor(IControllerMonitor monitor, int format) {
      if (monitor != null) {
        mMonitorManager.unregister(monitor, format);
      }
    }

    public int getInfo(int format) {
      int result = 0;
      
      switch (format) {
        case INFO_KNOWN_DEVICE_COUNT:
        case INFO_ACTIVE_DEVICE_COUNT:
          result = activeDevices.size();
          break;

        default: break;
      }
      
      return result;
    }

    public int getKeyCode(int id, int keycode) {
      // 1 is returned when the read throws, the same value getKeyValue gives for an unknown device
      // or key.
      int result = 1;
      
      // Legacy codes: X 98 reads key 99 and Y 99 reads key 100, as broadcastKey maps them back.
      if (keycode == 99) {
        keycode = 100;
      } else if (keycode == 98) {
        keycode = 99;
      }
      
      try {
        result = getKeyValue(id, keycode);

      } catch (Exception e) {
        // A failing read is announced to every state listener as the id losing state 1, as
        // deviceDisconnect does, but activeDevices is left untouched.
        broadcastInputDeviceDisonnected(id);
      }
      
      return result;
    }
    
    // Reads key codes as given, without the 98/99 shift that getKeyCode applies.
    public int getKeyCode2(int id, int keycode) {
      int result = 1;
      
      try {
        result = getKeyValue(id, keycode);
      } catch (Exception e) {
        broadcastInputDeviceDisonnected(id);
      }
      
      return result;
    }

    public float getAxisValue(int id, int axis) {
      float result = 0.0f;

      try {
        // The qualified call reaches the outer getAxisValue; an unqualified one would recurse into
        // this stub method.
        result = ControllerService.this.getAxisValue(id, axis);
      } catch (Exception e) {
        broadcastInputDeviceDisonnected(id);   
      }
      
      return result;
    }

    // Only state 1 is looked up. It is 1 while moga mode is on and the id resolves to a device the
    // gamepad service still reports as connected. States 3 and 4 always give 1, and state 2 and
    // unknown states give 0.
    public int getState(int id, int state) {
      int result = 1;

      switch (state) {
        case 1:
          result = 0;
          if (mogaSelected) {
            int deviceId = (id == DEFAULT_ID && defaultDeviceId >= 0) ? defaultDeviceId : findDeviceId(id);
            
            result = 1; // Assume connected
            
            if (deviceId < 0) {
              result = 0;
            } else {
              // Polling also prunes stale devices. A device gone from the gamepad service is
              // dropped, and if it was the default, the last remaining device becomes default. No
              // state event is broadcast here.
              Device dev = GamepadServiceClient.getInstance().getDevice(deviceId);
              if (dev == null || !dev.isConnected()) { // Device no longer exists
                // The Integer cast selects remove(Object); remove(int) would treat the id as a
                // list index.
                activeDevices.remove((Integer)deviceId);
                result = 0;

                if (deviceId == defaultDeviceId) {
                  if (activeDevices.size() > 0) {
                    defaultDeviceId = ((Integer)activeDevices.get(activeDevices.size() - 1)).intValue();
                  } else {
                    defaultDeviceId = -1;
                  }
                }
              }
            }
          }
          break;

        case 2:
          result = 0; break;

        case 3: 
        case 4:
          break;

        default:
          result = 0; break;
      }

      return result;
    }
    
    public void sendMessage(int id, int what) {
      switch (id) {
        default: break;
      }
    }

    public boolean isAllowingNewConnections() {
      return true;
    }

    public void allowNewConnections() {
    }
    
    public void disallowNewConnections() {
    }
  };

  final ListenerManager mListenerManager = new ListenerManager(this);
  final MonitorManager mMonitorManager = new MonitorManager(this);
  final HandlerThread mThread = new HandlerThread("MOGA Controller Service Main Thread");

  /**
   * Copy-on-write, so binder threads can iterate it while connect and disconnect change it. Its
   * iterators walk a snapshot, which also lets the mapping-mode loop remove entries as it goes.
   */
  List activeDevices = new CopyOnWriteArrayList();
  /**
   * Gamepad id that answers to DEFAULT_ID, or -1 when no device is active.
   */
  int defaultDeviceId = -1;
  
  Handler mHandler;
  Context mCtx;
  /**
   * Written by the mode receiver and read on binder and event threads. While it is false, key and
   * axis forwarding and polled reads return nothing live.
   */
  volatile boolean mogaSelected = false;
  
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        // Native and moga modes both reconnect every device the gamepad service lists, and differ
        // only in mogaSelected. deviceConnect skips ids that are already active, so a repeated
        // broadcast announces only new devices.
        if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.prirevo.gamepad.configmodeselect.broadcast")) {
          int mode = intent.getIntExtra("mode", -1);
          Logger.getInstance().error("receiver mode " + mode);
          if (mode != -1) {
            if (mode == EventType.NATIVE_MODE_SELECT.getValue() || mode == EventType.MOGA_MODE_SELECT.getValue()) {
              if (mode == EventType.MOGA_MODE_SELECT.getValue()) {
                mogaSelected = true;
              } else {
                mogaSelected = false;
              }
              
              int[] deviceIds = GamepadServiceClient.getInstance().getDeviceIds();
              if (deviceIds != null) {
                for (int deviceId : deviceIds) {
                  deviceConnect(deviceId);
                }
              }
            } else if (mode == EventType.MAPPING_MODE_SELECT.getValue()) {
              // Mapping mode clears the flag and then disconnects every active device, each
              // announced as losing state 1.
              mogaSelected = false;
              for (Iterator i = activeDevices.iterator(); i.hasNext();) {
                int deviceId = ((Integer)i.next()).intValue();
                deviceDisconnect(deviceId);
              }
            }
          }
        }
        
      }
    }
  };

  /**
   * Repeated calls keep the first instance and ignore the new context.
   */
  static public final void init(Context context) {
    if (mogaService == null) {
        mogaService = new ControllerService(context);
    }
  }

  static public final void destroy() {
    if (mogaService != null) {
      mogaService.kill();
      mogaService = null;
    }
  }

  static public final IBinder asBinder() {
    return mogaService != null ? mogaService.mServiceStub : null;
  }

  static public final ControllerService mogaService() {
    return mogaService != null ? mogaService : null;
  }

  /**
   * Kills the listener lists and quits the handler thread before unregistering the receiver.
   * Runnables posted after the looper quits are not run.
   */
  private final void kill() {
    mMonitorManager.kill();
    mListenerManager.kill();
    mThread.quit();
    unregisterReceiver();
  }

  ControllerService(Context ctx) {
    // The thread must be started before getLooper, which gives null for a thread that is not
    // alive. The handler must also exist before the receiver can trigger broadcasts.
    mThread.start();
    mHandler = new Handler(mThread.getLooper());

      mCtx = ctx;

      registerReceiver();
  }
  
  private void unregisterReceiver() {
    mCtx.unregisterReceiver(mReceiver);
  }

  /**
   * With no handler given, onReceive runs on the context's main thread, which is apart from the
   * binder threads and the handler thread.
   */
  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.prirevo.gamepad.configmodeselect.broadcast");
    mCtx.registerReceiver(mReceiver, filter);
  }

  /**
   * Any state other than CONNECT, null included, is treated as a disconnect.
   */
  public final void onConnectEvent(int deviceId, InputDeviceConnectState connect) {
    if (connect == InputDeviceConnectState.CONNECT_STATE_CONNECT) {
      deviceConnect(deviceId);
    } else {
      deviceDisconnect(deviceId);
    }
  }

  /**
   * Events from inactive devices, or outside moga mode, are dropped. keyMap is searched by value:
   * keycode 96 matches and is sent as 96, while 98 has no entry and is not sent. Action 0 becomes
   * ACTION_DOWN and every other action becomes ACTION_UP.
   */
  public final void onKeyEvent(int deviceId, int keycode, int action) {
    if (activeDevices.contains(deviceId) && mogaSelected) {
      if (deviceId != defaultDeviceId) {
        deviceId = ((Integer)(idMap.get(deviceId))).intValue();
      } else {
        deviceId = DEFAULT_ID;
      }
      
      for (Iterator i = keyMap.entrySet().iterator(); i.hasNext();) { 
        Map.Entry pairs = (Map.Entry)i.next(); 
        if (((Integer)(pairs.getValue())).intValue() == keycode) {
          if (action == 0) {
            mListenerManager.broadcastKey(deviceId, ((Integer)(pairs.getKey())).intValue(), android.view.KeyEvent.ACTION_DOWN); 
          } else {
            mListenerManager.broadcastKey(deviceId, ((Integer)(pairs.getKey())).intValue(), android.view.KeyEvent.ACTION_UP);
          }
          break;
        }
      }
    }
  }

  public final void onAxisEvent(int deviceId, int motionId, float eventValue) {
    // Whichever axis changed, all six axes are read again and sent as one motion event; motionId
    // and eventValue are not used.
    if (activeDevices.contains(deviceId) && mogaSelected) {
      int[] axis = new int[6];
      axis[0] = 0;
      axis[1] = 1;
      axis[2] = 11;
      axis[3] = 14;
      axis[4] = 17;
      axis[5] = 18;
      
      float[] axis_value = new float[axis.length];
      int[] axis_index = new int[axis.length];
      float[] axis_delta = new float[axis.length];
      
      for (int i = 0; i< axis.length; i++) {
        try {
          axis_value[i] = GamepadServiceClient.getInstance().getAxisValue(deviceId, ((Integer)axisMap.get(axis[i])).intValue());
        } catch (Exception e) {
          // A failing read zeroes only that axis, so the rest of the event is still sent.
          axis_value[i] = 0.0f;
        }
        // Each slot's index is its own position and every delta is 0.
        axis_index[i] = i;
        axis_delta[i] = 0.0f;
      }
      
      if (deviceId != defaultDeviceId) {
        deviceId = ((Integer)(idMap.get(deviceId))).intValue();
      } else {
        deviceId = DEFAULT_ID;
      }
      
      mListenerManager.broadcastMotion(deviceId, axis, axis_value, axis_index, axis_delta);
    }
  }

  /**
   * Returns the existing id for a known device, so ids stay stable across reconnects.
   */
  final int allocateId(int deviceId) {
    if (idMap.containsKey(deviceId)) {
      return ((Integer)(idMap.get(deviceId))).intValue();
    } else {
      int newID = idGenerator.getAndIncrement();
      idMap.put(deviceId, newID);
      return newID;
    }
  }
  
  /**
   * Reverse lookup over idMap that returns -1 when nothing matches. DEFAULT_ID never appears as a
   * value, so findDeviceId(1) gives -1 and id 1 resolves only through defaultDeviceId.
   */
  final int findDeviceId(int id) {
    for (Iterator i = idMap.entrySet().iterator(); i.hasNext();) {
      Map.Entry pairs = (Map.Entry)i.next(); 
      if (((Integer)(pairs.getValue())).intValue() == id) {
        return ((Integer)(pairs.getKey())).intValue();
      }
    }
    
    return -1;
  }

  /**
   * Negative ids and already active devices are ignored, so repeated calls are harmless. The
   * device that makes the list size 1 becomes the default; any other device gets its idMap id.
   * Example: devices 7 then 9 connect; 7 answers to id 1 and 9 gets id 2.
   */
  final void deviceConnect(int deviceId) {
    
    if (deviceId >= 0 && !activeDevices.contains(deviceId)) {
      activeDevices.add(deviceId);

      int id;

      if (activeDevices.size() == 1) {
        id = DEFAULT_ID;
        defaultDeviceId = deviceId;
      } else {
        id =  allocateId(deviceId);
      }

      // The same triple that narrowcastInputDeviceConnected sends: state 1 set, state 4 set, state
      // 2 cleared.
      mListenerManager.broadcastState(id, 1, 1);
      mListenerManager.broadcastState(id, 4, 1);
      mListenerManager.broadcastState(id, 2, 0);
      Logger.getInstance().error("moga service: deviceConnect, deviceId: " + deviceId + ", id: " + id);
    }
  }

  /**
   * When the default device leaves, the last device in activeDevices takes its place. Continuing
   * the example, disconnecting 7 sends id 1 losing state 1, then id 2 losing state 1, then the
   * connected triple for id 1 now that 9 answers to it. If 7 reconnects, it is not first and has
   * no idMap entry, so it gets 3.
   */
  final void deviceDisconnect(int deviceId) {
    if (deviceId >= 0 && activeDevices.contains(deviceId)) {
      activeDevices.remove((Integer)deviceId);

      int id = 0;
      if (deviceId == defaultDeviceId) {
        id = DEFAULT_ID;
        if (activeDevices.size() > 0) {
          defaultDeviceId = ((Integer)activeDevices.get(activeDevices.size() - 1)).intValue();
        } else {
          defaultDeviceId = -1;
        }
      } else {
        id =  ((Integer)(idMap.get(deviceId))).intValue();
      }
      
      mListenerManager.broadcastState(id, 1, 0);
      // A promoted device drops its old id and is announced again under DEFAULT_ID.
      if (id == DEFAULT_ID && defaultDeviceId >= 0) {
        mListenerManager.broadcastState(((Integer)(idMap.get(defaultDeviceId))).intValue(), 1, 0);
        mListenerManager.broadcastState(DEFAULT_ID, 1, 1);
        mListenerManager.broadcastState(DEFAULT_ID, 4, 1);
        mListenerManager.broadcastState(DEFAULT_ID, 2, 0);
      }
      Logger.getInstance().error("moga service: deviceDisconnect, deviceId: " + deviceId + ", id: " + id);
    }
  }

  /**
   * Returns 1 unless the resolved device is active, moga mode is on and the key is in keyMap.
   * Exceptions from the gamepad service reach the stub, which turns them into a disconnect
   * broadcast.
   */
  final int getKeyValue(int id, int keycode) {
    int result = 1;
    
    int deviceId = (id == DEFAULT_ID && defaultDeviceId >= 0) ? defaultDeviceId : findDeviceId(id);
    
    if (deviceId >= 0) {
      if (!activeDevices.contains(deviceId)) {
        return result;
      } 

      if (!mogaSelected) {
        return result;
      }
      
      if (!keyMap.containsKey(keycode)) {
        return result;
      }

      // 0 when the button state is 0, otherwise 1
      result = GamepadServiceClient.getInstance().getButtonState(deviceId, ((Integer)(keyMap.get(keycode))).intValue()) == 0 ? 0 : 1;
    }
      
    return result;
  }
  
  /**
   * Gives 0.0 for an unknown or inactive device, outside moga mode, or for an axis missing from
   * axisMap. Gamepad service exceptions propagate to the stub.
   */
  final float getAxisValue(int id, int axis) {
    float result = 0.0f;
    int deviceId = (id == DEFAULT_ID && defaultDeviceId >= 0) ? defaultDeviceId : findDeviceId(id);
    
    if (deviceId >= 0) {
      if (!activeDevices.contains(deviceId)) {
        return result;
      }
      if (!mogaSelected) {
        return result;
      }
      
      if (!axisMap.containsKey(axis)) {
        return result;
      }

      result = GamepadServiceClient.getInstance().getAxisValue(deviceId, ((Integer)(axisMap.get(axis))).intValue());
    }
    
    return result;
  }

  final void broadcastInputDeviceDisonnected(int id) {    
    mListenerManager.broadcastState(id, 1, 0);
  }
  
  /**
   * Posted through the same handler as broadcasts, so it queues behind earlier state events.
   */
  final void narrowcastInputDeviceConnected(int id, IControllerListener listener) {
    mListenerManager.narrowcastState(id, 1, 1, listener);
    mListenerManager.narrowcastState(id, 4, 1, listener);
    mListenerManager.narrowcastState(id, 2, 0, listener);  
  }
}
