/*
 * Finds game controllers connected through the Bluetooth HID profile, opens an RFCOMM serial
 * connection to each new one, and reports it as an added device with a numeric id tied to its
 * address. Handled devices are reported as removed once Bluetooth is off or they stop answering.
 * The constructor asks the adapter for a proxy of profile 4. The proxy arrives later through
 * BluetoothProfileListener2, which sets hidProfile, so until then collectAdded finds nothing. stop
 * closes that proxy after the superclass stops.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.device.BluetoothInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.daemon.DaemonConnection;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.inputdevice.utils.DeviceUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public final class BluetoothDeviceMonitor extends InputDeviceMonitor {
   /**
    * Well-known Serial Port Profile service UUID, used to open the RFCOMM socket to the
    * controller.
    */
   private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   /**
    * Null when the hardware has no Bluetooth adapter; getActionTypes guards every use.
    */
   private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
   /**
    * Package-private so the listener can write it; null until the profile service connects.
    */
   BluetoothProfile hidProfile = null;
   /**
    * Address to Integer id; entries are only ever added, so a returning device keeps its id while
    * this monitor lives.
    */
   private HashMap deviceIdsByAddress = new HashMap();
   /**
    * Pre-incremented before use, so the first new address gets 16, the next 17.
    */
   private int nextDeviceId = 15;

   public BluetoothDeviceMonitor(Context context, InputDeviceManagerImpl manager) {
      super(context, manager);
      if(getActionTypes()) {
         // profile 4 is the hidden BluetoothProfile.INPUT_DEVICE (HID host)
         adapter.getProfileProxy(this.getContext(), new BluetoothProfileListener2(this), 4);
      }

   }

   @Override
   protected final List collectAdded() {
      List devices = new LinkedList();
      if(isBluetoothEnabled()) {
         for(BluetoothDevice bluetoothDevice : (List<BluetoothDevice>)this.getConnectedHidDevices()) {
            // Devices this monitor already handles are skipped, so a connected controller is not
            // opened twice.
            if(DeviceUtil.isHidDeviceName(bluetoothDevice.getName()) && !this.hasDevice(bluetoothDevice.getAddress())) {
               BluetoothInputDevice inputDevice = null;
               BluetoothSocket socket = null;
               try {
                  socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                  if(socket != null) {
                     // Blocks until connected or throws; any failure from here on lands in the
                     // catch and the device is left out of the result.
                     socket.connect();
                     DaemonConnection connection = new DaemonConnection(socket);
                     String address = bluetoothDevice.getAddress();
                     Integer deviceId;
                     if(this.deviceIdsByAddress.containsKey(address)) {
                        deviceId = (Integer)this.deviceIdsByAddress.get(address);
                     } else {
                        // Example: with no known addresses, the first controller gets 16; if it
                        // reconnects, its stored 16 is reused.
                        deviceId = Integer.valueOf(++this.nextDeviceId);
                     }

                     inputDevice = new BluetoothInputDevice(this.getContext(), bluetoothDevice.getAddress(),
                           InputDeviceType.PRIREVO_HID_GAMEPAD, this, connection);
                     inputDevice.setId(deviceId.intValue());
                     inputDevice.setName(bluetoothDevice.getName());
                     devices.add(inputDevice);
                     // remember the id so a reconnecting device gets the same one
                     String knownAddress = bluetoothDevice.getAddress();
                     int knownId = deviceId.intValue();
                     if(!this.deviceIdsByAddress.containsKey(knownAddress)) {
                        this.deviceIdsByAddress.put(knownAddress, Integer.valueOf(knownId));
                     }
                  }
               } catch (Exception exception) {
                  // Cleans up the partly built device and the socket, then the loop goes on to the
                  // next device.
                  Logger.getInstance().logThrowable(exception);
                  if(inputDevice != null) {
                     inputDevice.onStop();
                  }

                  if(socket != null) {
                     try {
                        socket.close();
                     } catch (IOException closeException) {
                        Logger.getInstance().logThrowable(closeException);
                     }
                  }
               }
            }
         }
      }

      return devices;
   }

   @Override
   protected final List collectConverted() {
      // Bluetooth devices are never converted, so this always returns an empty list.
      return new LinkedList();
   }

   @Override
   protected final List collectRemoved() {
      List removed = new ArrayList();
      // Only BluetoothInputDevice entries are examined; handled devices of other types are never
      // removed here.
      for(Object handled : this.getHandledDevices()) {
         if(handled instanceof BluetoothInputDevice) {
            BluetoothInputDevice device = (BluetoothInputDevice)handled;
            // while Bluetooth is on, a device that still answers stays
            if(isBluetoothEnabled() && device.isConnected()) {
               continue;
            }

            removed.add(device);
         }
      }

      return removed;
   }

   private static boolean getActionTypes() {
      return adapter != null;
   }

   private static boolean isBluetoothEnabled() {
      return getActionTypes() && adapter.isEnabled();
   }

   private List getConnectedHidDevices() {
      List devices = new LinkedList();
      if(this.hidProfile != null) {
         // Listed by the profile proxy, then narrowed to the known HID names.
         List<BluetoothDevice> connectedDevices = this.hidProfile.getConnectedDevices();

         for(int i = 0; i < connectedDevices.size(); ++i) {
            BluetoothDevice device = connectedDevices.get(i);
            if(DeviceUtil.isHidDeviceName(device.getName())) {
               devices.add(device);
            }
         }
      }

      return devices;
   }

   @Override
   public final void stop() {
      super.stop();
      if(this.hidProfile != null) {
         // The profile number must match the one used in getProfileProxy.
         adapter.closeProfileProxy(4, this.hidProfile);
      }

   }
}
