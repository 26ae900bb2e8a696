/*
 * Turns statistics events from the event bus into analytics records. init registers the singleton
 * with EventDispatcher, and onMessage then handles the types listed in getEventTypes; unregister
 * detaches it. Most branches merge the payload with the device and network fields from
 * buildCommonParams. Every branch hands a map to WaLogger under the "corepv" category, with a
 * module and page that name the event. Most branches catch and log their failures, so one bad
 * payload does not stop later events.
 */
package com.prirevo.gamepad.service.wa;

import android.content.Context;
import android.os.Build;

import com.prirevo.sdk.wa.WaLogger;
import com.prirevo.sdk.wa.WaParamBuilder;
import com.prirevo.gamepad.service.event.ActionType;
import com.prirevo.gamepad.service.event.EventDispatcher;
import com.prirevo.gamepad.service.event.EventMessage;
import com.prirevo.gamepad.service.event.EventSubscriber;
import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.inputdevice.device.AdbInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.BaseInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.BluetoothInputDevice;
import com.prirevo.gamepad.service.inputdevice.device.GamepadInputDevice;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class WaLogManager implements EventSubscriber{
    /**
     * Created eagerly; the constructor only fills eventTypes, so nothing is subscribed until init
     * runs.
     */
    private static final WaLogManager instance = new WaLogManager();
    private static Context appContext;
    private final List eventTypes;
    
    public static WaLogManager getInstance () {
    	return instance;
    }
    
    public void unregister(){
    	EventDispatcher.getInstance().unregister(this);
    }
    
    private WaLogManager(){
    	// An anonymous LinkedList subclass is filled in its initializer block; getEventTypes
    	// returns this list as the event types this subscriber asks for.
    	eventTypes =  new LinkedList() {
			private static final long serialVersionUID = 1L;

		{
			add(EventType.PLAY_GAME_STATISTICS);
			add(EventType.DOWNLOAD_GAME_START_STATISTICS);
			add(EventType.DOWNLOAD_GAME_FINISHED_STATISTICS);
			add(EventType.DEVICE_DISCONNECT_STATISTICS);
			add(EventType.DEVICE_CONNECT_STATISTICS);
			add(EventType.SERVICE_START_STATISTICS);
			add(EventType.GAME_SCENE_VISIT_STATISTICS);
		}
		};
    }
    
	/**
	 * This subscriber takes no actions, and getActionTypes likewise returns null.
	 */
	@Override
	public Object handleAction(ActionType type, Object... data) {
		return null;
	}
	
	@Override
	public void onMessage(EventMessage msg) {
		// Each branch compares msg.getType() with an EventType's getValue(); a type matching no
		// branch produces no record.
		if (msg.getType() == EventType.PLAY_GAME_STATISTICS.getValue()){
			Object data = msg.getPayload();
			Logger.getInstance().error("stat play game");
			// Here the payload map is the whole parameter set; unlike the other branches,
			// buildCommonParams is not merged in.
			WaLogger.log("corepv", WaParamBuilder.getInstance().withParams((HashMap)data).withPage("monitor").withModule("appmonitor"));
		}
		else if (msg.getType() == EventType.DEVICE_CONNECT_STATISTICS.getValue()){
			Object data = msg.getPayload();
			// A null payload sends nothing.
			if (data != null){
				Logger.getInstance().error("stat device connect");
				BaseInputDevice inputDevice = (BaseInputDevice)data;
				HashMap map = buildCommonParams();
				map.put("deviceName", inputDevice.getName());
				map.put("physicalId", inputDevice.getPhysicalId());
				map.put("deviceType", inputDevice.getType().toString());
				WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("inputdevice").withPage("deviceConnectState"), new String[0]);
			}
		}
		else if (msg.getType() == EventType.DEVICE_DISCONNECT_STATISTICS.getValue()){
			Object data = msg.getPayload();
			try {
				Logger.getInstance().error("stat device disconnect");
				BaseInputDevice inputDevice = (BaseInputDevice)data;
				// A device with no last-active time produces no record, since playTime could not
				// be computed.
				if (inputDevice.getLastActive()!=null){
					Logger.getInstance().error("stat device has connect time");
					HashMap map = buildCommonParams();
					map.put("deviceName", inputDevice.getName());
					map.put("physicalId", inputDevice.getPhysicalId());
					map.put("deviceType", inputDevice.getType().toString());
					if(inputDevice instanceof AdbInputDevice
							|| inputDevice instanceof BluetoothInputDevice){
						// Only ADB and Bluetooth devices get the serial check; a failed cast would
						// be caught and logged below.
						GamepadInputDevice gamepadInputDevice = (GamepadInputDevice)inputDevice;
						HashMap warningMap = buildCommonParams();
						// An empty serial sends a separate warning record (type "1") instead; a
						// non-empty one overwrites the padi that buildCommonParams set.
						if(StringUtils.isEmpty(gamepadInputDevice.getSerialNumber())){
							warningMap.put("type","1");
							warningMap.put("msg","get gamepad serial string is empty!");
							WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(warningMap).withModule("inputdevice").withPage("warning"));
						}else {
							map.put("padi",gamepadInputDevice.getSerialNumber());
						}
					}
					// Fractional minutes since last active: 90000 ms elapsed gives 90000 * 1.0 /
					// 60000 = "1.5".
					map.put("playTime", String.valueOf((System.currentTimeMillis() - inputDevice.getLastActive().getTime()) * 1.0 / (60*1000) ));
					WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("inputdevice").withPage("deviceConnectStart"));
				}
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
			}
		}
		else if (msg.getType() == EventType.DOWNLOAD_GAME_START_STATISTICS.getValue()){
			Object data = msg.getPayload();
			try {
				Logger.getInstance().error("stat game downlaod start");
				// The payload must be a JSONObject holding packageName and appName; a missing key
				// makes getString throw, and the catch drops the record.
				JSONObject gameData = (JSONObject)data;
				HashMap map = buildCommonParams();
				map.put("packageName", gameData.getString("packageName"));
				map.put("appName", gameData.getString("appName"));
				WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("gamedownload").withPage("downloadstart"));
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
			}
		}
		else if (msg.getType() == EventType.DOWNLOAD_GAME_FINISHED_STATISTICS.getValue()){
			Object data = msg.getPayload();
			try {
				Logger.getInstance().error("stat game downlaod finished");
				JSONObject gameData = (JSONObject)data;
				HashMap map = buildCommonParams();
				map.put("packageName", gameData.getString("packageName"));
				map.put("appName", gameData.getString("appName"));
				WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("gamedownload").withPage("downloadfinished"));
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
			}
		}else if (msg.getType() == EventType.SERVICE_START_STATISTICS.getValue()){
			try {
				Logger.getInstance().error("stat service start");
				HashMap map = buildCommonParams();
				WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("gamepadservice").withPage("servicestart"));
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
			}
		}
		else if (msg.getType() == EventType.GAME_SCENE_VISIT_STATISTICS.getValue()){
			Object data = msg.getPayload();
			try {
				HashMap map = buildCommonParams();
				// A null payload makes data.toString() throw; the exception is caught and no visit
				// is logged.
				WaLogger.log("corepv", WaParamBuilder.getInstance().withParams(map).withModule("gamescene").withPage("visit").addParam("gamescenename", data.toString()), new String[0]);
			} catch (Exception e) {
				Logger.getInstance().logThrowable(e);
			}
		}
	}
	/**
	 * Builds a fresh map for every record, so callers can add or overwrite keys without affecting
	 * other records. The gamepad serial comes synchronously from the dispatcher's
	 * GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION; the remaining values come from DeviceInfo, Build
	 * and the current network state.
	 */
	private static HashMap buildCommonParams(){
		String gamepadSerialNumber = (String) EventDispatcher.getInstance().invokeAction(ActionType.GET_PRIREVO_GAMEPAD_SERIALNUMBER_ACTION);
		HashMap prirevoParam = new HashMap();
		prirevoParam.put("uuid",DeviceInfo.getImei());
		prirevoParam.put("appuuid",DeviceInfo.getUuid());
		prirevoParam.put("padi",gamepadSerialNumber);
		prirevoParam.put("model",android.os.Build.MODEL);
		prirevoParam.put("board",android.os.Build.BOARD);
		prirevoParam.put("osversion", android.os.Build.VERSION.RELEASE);
		prirevoParam.put("mac",DeviceInfo.getMacAddress());
		prirevoParam.put("imsi",DeviceInfo.getSubscriberId2());
		prirevoParam.put("sh",String.valueOf(DeviceInfo.getUsableHeight()));
		prirevoParam.put("sw",String.valueOf(DeviceInfo.getUsableWidth()));
		prirevoParam.put("fr","android");
		prirevoParam.put("cc","china");
		prirevoParam.put("network",NetworkStateDetector.detectNetworkState().getName());
		return prirevoParam;
	}
	
	@Override
	public List getActionTypes() {
		return null;
	}

	@Override
	public List getEventTypes() {
		return eventTypes;
	}

	/**
	 * Subscription happens only here, so this must run before any statistics event can reach
	 * onMessage.
	 */
	public void init(Context appContext) {
		WaLogManager.appContext = appContext;
		EventDispatcher.getInstance().register(this);
	}
}
