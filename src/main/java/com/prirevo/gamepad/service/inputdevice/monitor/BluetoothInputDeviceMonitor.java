/*
 * Watches for game controllers arriving over Bluetooth HID, USB and the Android input service, and
 * turns daemon messages about them into devices for the base scan loop. The constructor asks for a
 * Bluetooth HID profile proxy, which BluetoothProfileListener later stores in profile, and
 * registers sixteen HIDInputDevice slots and then the monitor itself with the EventDispatcher.
 * onMessage marks slots as connected or queues them in lostDevices, and collectConverted moves
 * ready slots into foundDevices; each scan's collectAdded and collectRemoved drain those queues
 * for run. Bluetooth addresses, USB names, OTG names and system gamepad ids sit in lists shared by
 * these calls, mostly edited under lock, and the USB path taken depends on whether the daemon
 * reports itself connected.
 */
package com.prirevo.gamepad.service.inputdevice.monitor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.InputDevice;

import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.inputdevice.InputDeviceType;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.HIDInputDevice;
import com.prirevo.gamepad.service.inputdevice.manager.InputDeviceManagerImpl;
import com.prirevo.gamepad.service.inputdevice.utils.DeviceUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BluetoothInputDeviceMonitor extends InputDeviceMonitor implements EventSubscriber {
   
	/**
	 * Fetched once when the class loads and shared by every instance; it is null on hardware
	 * without Bluetooth, which hasBluetoothAdapter and isBluetoothEnabled check before any use.
	 */
	private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Addresses of connected profile devices whose names fail DeviceUtil.isHidDeviceName. A
	 * copy-on-write list lets collectRemoved remove entries while its iterator is still walking
	 * the list.
	 */
	private List connectedAddresses = new CopyOnWriteArrayList();
    /**
     * USB device names recorded by scanUsbDevices while the daemon is connected.
     */
    private List usbDeviceNames = new CopyOnWriteArrayList();
    /**
     * Names of USB devices that passed the product and vendor check while the daemon was not
     * connected.
     */
    private List otgDeviceNames = new CopyOnWriteArrayList();

    /**
     * Fixed slots indexed by the id in daemon packets; onMessage only touches indexes 1 to 15, so
     * slot 0 is reached only by loops over the whole array.
     */
    private HIDInputDevice[] devices = new HIDInputDevice[16];

    /**
     * Filled by collectConverted and drained by pollFoundDevices; a concurrent queue, so offering
     * and polling need no lock.
     */
    private Queue foundDevices = new ConcurrentLinkedQueue();
    /**
     * Filled by onMessage on lost packets or daemon disconnect, drained by pollLostDevices during
     * collectRemoved.
     */
    private Queue lostDevices = new ConcurrentLinkedQueue();

    /**
     * Input-system ids of gamepads whose name does not contain "PrireVo One". A non-empty list
     * answers GET_HAS_SYSTEM_GAMEPAD with true.
     */
    private List systemGamepadIds = new CopyOnWriteArrayList();

    /**
     * Guards the address and name lists and the slot updates made by onMessage against the scan
     * methods.
     */
    private Object lock = new Object();
    
    /**
     * Written by BluetoothProfileListener once the proxy connects, hence package access; it stays
     * null until then or when there is no adapter, and every Bluetooth query checks it first.
     */
    BluetoothProfile profile = null;
    
    /**
     * Event types the dispatcher delivers to onMessage, returned by getEventTypes.
     */
    private static final List connectEventTypes = new LinkedList() {
        {
            add(EventType.GAMEPAD_CONNECT);
            add(EventType.DAEMON_CONNECT);
        }
    };
    
    /**
     * Actions served by handleAction, returned by getActionTypes.
     */
    private static final List actionTypes = new LinkedList() {
        {
        	add(ActionType.GET_HAS_SYSTEM_GAMEPAD);
        }
    };

    private EventDispatcher eventManager = EventDispatcher.getInstance();

    /**
     * scanUsbDevices returns false when this is null.
     */
    private UsbManager usbManager = null;

	public BluetoothInputDeviceMonitor(Context context, InputDeviceManagerImpl deviceManager) {
        super(context, deviceManager);
        // Cuts the base loop's pause between scans from 2000 ms to 500 ms.
        this.setFastScan();

        if (hasBluetoothAdapter()) {
        	// profile 4 is the Bluetooth HID host (input device) profile
        	bluetoothAdapter.getProfileProxy(this.getContext(), new BluetoothProfileListener(this), 4);
        }
        
        this.usbManager = (UsbManager) this.getContext().getSystemService(Context.USB_SERVICE);
        
        for (int i = 0; i < 16; ++i) {
            // Built with "999" followed by the index, so slot 3 gets "9993"; registering each slot
            // lets it receive dispatcher events on its own.
            HIDInputDevice device = new HIDInputDevice(context, "999" + i, InputDeviceType.STANDARD_HID_GAMEPAD, this);
            this.eventManager.register(device);
            this.devices[i] = device;
        }

        Logger.getInstance().error("BluetoothInputDeviceMonitor constractor!");
        // Registered after all slots exist, so onMessage never indexes an empty slot.
        this.eventManager.register(this);
    }

    @Override
    protected final List collectAdded() {
        // The two scans are stored before the test so both run every cycle; written as a single ||
        // expression, a true Bluetooth result would skip the USB scan. Either one being true fires
        // a single STANDARD_HID_FOUNDED.
        boolean r = this.addConnectedBluetooth();
        boolean r2 = this.scanUsbDevices();
        if (r|| r2) {
        this.eventManager.dispatchEvent(100, EventType.STANDARD_HID_FOUNDED, null);
        }

        InputDevice inputDevice;
        boolean foundSystemGamepad = false;
        // A cycle fires at most one SYSTEM_GAMEPAD_FOUNED, however many new gamepad ids it
        // records.
        InputManager inputManager = (InputManager) this.context.getSystemService(Context.INPUT_SERVICE);
        if (inputManager != null) {
            int[] ids = inputManager.getInputDeviceIds();
            if (ids != null)
                for (int i = 0; i < ids.length; i++) {
                    inputDevice = inputManager.getInputDevice(ids[i]);
                    // Only ids not seen before count, and names containing "PrireVo One" are
                    // skipped so that gamepad is never reported as a system gamepad.
                    if ((DeviceUtil.isGamepad(inputDevice)) && (!this.systemGamepadIds.contains(inputDevice.getId())) && (!inputDevice.getName().contains("PrireVo One"))) {
                        this.systemGamepadIds.add(inputDevice.getId());
                        Logger.getInstance().error("add inputDevice.getId() " + inputDevice.getId() + "###" + inputDevice.toString());
                        foundSystemGamepad = true;
                    }
                }
            if (foundSystemGamepad) {
                Logger.getInstance().error("found system gamepad");
                EventDispatcher.getInstance().dispatchEvent(100, EventType.SYSTEM_GAMEPAD_FOUNED, null);
            }
        }
        // Only slots that collectConverted queued are returned. Since run calls collectAdded
        // before collectConverted, a slot queued in one cycle is connected in the next.
        List addedDevices = new LinkedList();
        addedDevices.addAll(pollFoundDevices());
        return addedDevices;
    }

    @Override
    protected final List collectConverted() {
        // A slot qualifies once isSupportKeysDone is true and run has not yet handled it; after
        // the next collectAdded puts it in handledDevices, later cycles skip it.
        for (HIDInputDevice device : this.devices)
        {
            if (!device.isSupportKeysDone()) {
                continue;
            }
            if (this.getHandledDevices().contains(device)) {
                continue;
            }
            Logger.getInstance().error("a bluetooth device is a convert to hid device!");
            this.foundDevices.offer(device);
        }
        // Returning null keeps run's converted branch idle for this monitor; converted slots
        // travel through foundDevices instead.
        return null;
    }

    @Override
    protected final List collectRemoved() {
        boolean found = false;
        synchronized (this.lock) {
            // An address is kept only while a profile device with the same address and a name
            // failing isHidDeviceName is still connected; with Bluetooth off or no proxy, every
            // address is dropped.
            for (Iterator addressIterator = this.connectedAddresses.iterator(); addressIterator.hasNext();) {
                String address = (String) addressIterator.next();
                found = false;
                if ((isBluetoothEnabled()) && (this.profile != null)) {
                    List devices = this.profile.getConnectedDevices();
                    if (devices != null) {
                        Iterator deviceIterator = devices.iterator();
                        while (deviceIterator.hasNext()) {
                            BluetoothDevice device = (BluetoothDevice) deviceIterator.next();
                            if (DeviceUtil.isHidDeviceName(device.getName())) {
                                continue;
                            }
                            String address2 = device.getAddress();
                            if (!address2.equals(address)) {
                                continue;
                            }
                            found = true;
                            break;
                        }
                    }
                } if (found) {
                    continue;
                }
                this.connectedAddresses.remove(address);
            }

        }
        
        // With the daemon connected, vanished USB names leave both lists. Without it, each
        // vanished OTG name fires PRIREVO_OTG_GAMEPAD_DISCONNECT once and also leaves
        // usbDeviceNames.
        synchronized (this.lock) {
            if (isDaemonConnected()) {
                Iterator usbNameIterator = this.usbDeviceNames.iterator();
                while (usbNameIterator.hasNext()) {
                    String name = (String) usbNameIterator.next();
                    found = false;
                    for (Iterator usbIterator = this.usbManager.getDeviceList().entrySet().iterator(); usbIterator.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) usbIterator.next();
                        UsbDevice usbDevice = (UsbDevice) entry.getValue();
                        String deviceName = usbDevice.getDeviceName();
                        if (!deviceName.equals(name)) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                    if (found) {
                        continue;
                    }
                    this.usbDeviceNames.remove(name);
                    if (!hasOtgDevice(name)) {
                        continue;
                    }
                    this.otgDeviceNames.remove(name);
                }
            }
            else
            {
                Iterator otgNameIterator = this.otgDeviceNames.iterator();
                while (otgNameIterator.hasNext())
                {
                    String name = (String) otgNameIterator.next();
                    found = false;
                    for (Iterator usbIterator = this.usbManager.getDeviceList().entrySet().iterator(); usbIterator.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry) usbIterator.next();
                        UsbDevice usbDevice = (UsbDevice) entry.getValue();
                        String deviceName = usbDevice.getDeviceName();
                        if (!deviceName.equals(name)) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                    if (found) {
                        continue;
                    }
                    this.eventManager.dispatchEvent(100, EventType.PRIREVO_OTG_GAMEPAD_DISCONNECT, null);
                    this.otgDeviceNames.remove(name);
                    if (!hasUsbDevice(name)) {
                        continue;
                    }
                    this.usbDeviceNames.remove(name);
                }
            }
        }

        // Ids the input manager no longer resolves are removed, so GET_HAS_SYSTEM_GAMEPAD can turn
        // false after system gamepads go away.
        InputManager inputManager = (InputManager)this.context.getSystemService(Context.INPUT_SERVICE);
        InputDevice inputDevice;
        if (inputManager != null){
	        for (int i = 0; i < this.systemGamepadIds.size(); i++ )
	        {
	             inputDevice = inputManager.getInputDevice((Integer)this.systemGamepadIds.get(i));
	            if (inputDevice != null) continue; this.systemGamepadIds.remove(i);
	        }
        }

        // run disconnects only those lost slots it had handled and ignores the rest.
        List removedDevices = new LinkedList();
        removedDevices.addAll(pollLostDevices());
        return removedDevices;
    }

    @Override
    public final void onMessage(EventMessage message)
    {
        // Only packets from source 0 are acted on. With key 3, value 0 sets the slot's id and
        // physical id to the packet id and value 1 queues the slot as lost; key 1 does the same
        // and also calls setConfigDone on connect. For example id 5, key 1, value 0 gives
        // devices[5] id 5, physical id "5" and config done. A connect queues nothing itself; the
        // slot reaches run only through collectConverted.
        if ((message.getType() == EventType.GAMEPAD_CONNECT.getValue()) && (message.getSource() == 0)) {
            GamepadPacket eventPacket = (GamepadPacket) message.getPayload();
            if (eventPacket != null)
                if (  eventPacket.getId() > 0 && eventPacket.getId() <= 15  && eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue() && eventPacket.getKey() == 3 && eventPacket.getValue() == 0)  {
                	Logger.getInstance().error(" daemon found hid input stander device connect !");

                    synchronized (this.lock) {
                        if (eventPacket.getId() > 16) {
                            Logger.getInstance().error("device id out of device array lenght");
                            return;
                        }

                        HIDInputDevice gamepadDevice = this.devices[eventPacket.getId()];
                        gamepadDevice.setId(eventPacket.getId());
                        gamepadDevice.setPhysicalId(String.valueOf(eventPacket.getId()));
                    }
                }
            	else if (eventPacket.getId() > 0 && eventPacket.getId() <= 15 && eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue() && eventPacket.getKey() == 3 && eventPacket.getValue() == 1 ) {
                    Logger.getInstance().error(" daemon found hid input stander device lost !");
                    synchronized (this.lock) {
                        if (eventPacket.getId() > 16) {
                            Logger.getInstance().error("device id out of device array lenght");
                            return;
                        }
                        HIDInputDevice gamepadDevice = this.devices[eventPacket.getId()];
                        this.lostDevices.add(gamepadDevice);
                    }
                }
            	else if (eventPacket.getId() > 0 && eventPacket.getId() <= 15 && eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue() && eventPacket.getKey() == 1 && eventPacket.getValue() == 0)
                {
                    Logger.getInstance().error(" daemon found hid input prirevo otg device connect !");
                    synchronized (this.lock) {
                        if (eventPacket.getId() > 16) {
                            Logger.getInstance().error("device id out of device array lenght");
                            return;
                        }

                        HIDInputDevice gamepadDevice = this.devices[eventPacket.getId()];
                        gamepadDevice.setId(eventPacket.getId());
                        gamepadDevice.setPhysicalId(String.valueOf(eventPacket.getId()));
                        gamepadDevice.setConfigDone();
                    }
                }
                else if (eventPacket.getId() > 0 && eventPacket.getId() <= 15 && eventPacket.getType() == EventType.GAMEPAD_CONNECT.getValue() && eventPacket.getKey() == 1 && eventPacket.getValue() == 1) {
                    Logger.getInstance().error(" daemon found hid input prirevo otg device lost !");

                    synchronized (this.lock) {
                        if (eventPacket.getId() > 16) {
                            Logger.getInstance().error("device id out of device array lenght");
                            return;
                        }

                        HIDInputDevice gamepadDevice = this.devices[eventPacket.getId()];
                        this.lostDevices.add(gamepadDevice);
                    }
                }
        }
        else if ((message.getSource() == 0) && (message
                .getType() == EventType.DAEMON_CONNECT.getValue())) {
            // The payload is cast to Integer, and 0 means the daemon disconnected: every slot
            // whose key support is done is queued as lost.
            int connected = ((Integer)message.getPayload()).intValue();
            if (connected == 0) {
                Logger.getInstance().error("delete prirevo hid input device by daemon disconnet");
                synchronized (this.lock) {
                    for (int i = 0; i < devices.length; i++) {
                        if (devices[i].isSupportKeysDone()) {
                            this.lostDevices.add(devices[i]);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final List getEventTypes() {
        return connectEventTypes;
    }
    
    private boolean addConnectedBluetooth()
    {
        boolean needDispatchEvent = false;
        // Bluetooth devices are recorded only while the daemon is connected; otherwise the result
        // is false and nothing changes.
        if (!this.isDaemonConnected()) {
            return needDispatchEvent;
        }
        if ((isBluetoothEnabled()) && (this.profile != null)) {
            synchronized (this.lock) {
                List<BluetoothDevice> devices = this.profile.getConnectedDevices();
                for (BluetoothDevice device :devices){
                    if (DeviceUtil.isHidDeviceName(device.getName())) {
                        continue;
                    }
                    String address = device.getAddress();
                    // Already recorded addresses are skipped, so true means at least one new
                    // address this cycle.
                    if (this.connectedAddresses.contains(address)) {
                        continue;
                    }
                    String newAddress = device.getAddress();
                    this.connectedAddresses.add(newAddress);
                    needDispatchEvent = true;
                }
            }
        }
        return needDispatchEvent;
    }

    /**
     * With the daemon connected, every unseen USB name is recorded and true is returned. Otherwise
     * only the matching product and vendor device is recorded as OTG, firing
     * PRIREVO_OTG_GAMEPAD_CONNECT, and the result stays false.
     */
    private boolean scanUsbDevices()
    {
        boolean needDispatchEvent = false;
        if (this.usbManager == null) {
            return needDispatchEvent;
        }
        synchronized (this.lock) {
            for (Map.Entry entry : this.usbManager.getDeviceList().entrySet())  {
                UsbDevice value = (UsbDevice) entry.getValue();
                // The daemon state is asked for each USB device, not once per scan.
                if (isDaemonConnected()) {
                    if (hasUsbDevice(value.getDeviceName())) {
                        continue;
                    }

                    String deviceName = value.getDeviceName();
                    this.usbDeviceNames.add(deviceName);
                    needDispatchEvent = true;
                }
                else
                {
                    // An OTG name already recorded is skipped, so PRIREVO_OTG_GAMEPAD_CONNECT
                    // fires once per device until collectRemoved drops the name.
                    if (hasOtgDevice(value.getDeviceName())) {
                        continue;
                    }
                    // USB product and vendor id of the OTG gamepad
                    if ( (  value.getProductId() == 22304 ) && (  value.getVendorId() == 1155 )){
                        this.eventManager.dispatchEvent(100, EventType.PRIREVO_OTG_GAMEPAD_CONNECT, null);
                        Logger.getInstance().error("otg input device connect");
                        this.otgDeviceNames.add(value.getDeviceName());
                    }
                }
            }

        }

        return needDispatchEvent;
    }

    private List pollFoundDevices() {
        // Drains the whole queue in arrival order; an empty queue yields an empty list, never
        // null.
        List polledDevices = new LinkedList();
        for (BaseInputDevice device = (BaseInputDevice) this.foundDevices.poll(); 
             device != null; device = (BaseInputDevice) this.foundDevices.poll()) {
            polledDevices.add(device);
        }
        return polledDevices;
    }

    private List pollLostDevices() {
        // Same draining as pollFoundDevices, for lost slots.
        List polledDevices = new LinkedList();
        for (BaseInputDevice device = (BaseInputDevice) this.lostDevices.poll(); 
             device != null; device = (BaseInputDevice) this.lostDevices.poll()) {
            polledDevices.add(device);
        }
        return polledDevices;
    }
    
    private boolean hasUsbDevice(String name) {
        return this.usbDeviceNames.contains(name);
    }

    private boolean hasOtgDevice(String name) {
        return this.otgDeviceNames.contains(name);
    }
    
    @Override
    public final Object handleAction(ActionType type, Object... params) {
    if(type == ActionType.GET_HAS_SYSTEM_GAMEPAD ){
    	// True when at least one system gamepad id is recorded; every other action type gets null.
    	return this.systemGamepadIds.size() > 0;
    }
		return null;
	}

    @Override
    public final  List getActionTypes() {
        return actionTypes;
    } 
  
    /**
     * Closes the HID profile proxy and clears all names and queues. The monitor and its slots
     * leave the dispatcher, and slots are set to null, not recreated.
     */
    @Override
    public final void stop(){
    	super.stop();
        this.eventManager.unregister(this);
        for (HIDInputDevice device : this.devices) {
            this.eventManager.unregister(device);
        }
        if (this.profile != null) {
            bluetoothAdapter.closeProfileProxy(4, this.profile);
        }
        this.connectedAddresses.clear();
        this.usbDeviceNames.clear();
        this.otgDeviceNames.clear();
        Arrays.fill(this.devices, null);
        this.foundDevices.clear();
        this.lostDevices.clear();
    }
    
    private static boolean hasBluetoothAdapter() {
        return bluetoothAdapter != null;
    }

    private static boolean isBluetoothEnabled() {
        // False both when there is no adapter and when Bluetooth is turned off.
        return (hasBluetoothAdapter()) && (bluetoothAdapter.isEnabled());
    }
}
