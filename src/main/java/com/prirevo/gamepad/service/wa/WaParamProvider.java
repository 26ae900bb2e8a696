/*
 * Answers WaLogger's requests for parameter values and declares the keys it wants. getParamValue
 * resolves ver, sver, tm and ktest from AppInfo and the clock, and returns null for any other key.
 * addDefaultKeys and addDelayedKeys fill the given map with key names, each mapped to 1.
 */
package com.prirevo.gamepad.service.wa;

import com.prirevo.sdk.wa.ParamProvider;
import com.prirevo.gamepad.service.util.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

 final class WaParamProvider extends ParamProvider {
	
	final WaLogUploader owner;

	WaParamProvider(WaLogUploader owner) {
		this.owner = owner;
	}
	
	@Override
	public String getParamValue(String key) {
		String value = null;
		if("ver".equals(key)){
			value = AppInfo.getVersionName();
		} else if("sver".equals(key)){
			value = String.valueOf(AppInfo.getVersionCode());
		} else if("tm".equals(key)) {
			long now = System.currentTimeMillis();
			Date d = new Date(now);
			// A new formatter per call avoids sharing one, since SimpleDateFormat is not
			// thread-safe; the text follows yyyy-MM-dd HH:mm:ss in the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			value = sdf.format(d);
		} else if("ktest".equals(key)) {
			value = "kvalue";
		}
		return value;
	}
	
	/**
	 * Of these keys only ver and sver have a case in getParamValue; this provider returns null for
	 * the rest.
	 */
	@Override
	public void addDefaultKeys(HashMap keyMaps) {
		keyMaps.put("ver", 1);                                 //-------  应用版本号
		keyMaps.put("sver", 1);
	     keyMaps.put("utdid", 1);
	     keyMaps.put("ml", 1);                         //-------  内存大小
	     keyMaps.put("rom", 1);                        //-------  rom大小
	     keyMaps.put("cpu", 1);                        //-------  cpu型号
	     keyMaps.put("sn", 1);                         //-------  设备的唯一序列号
	     keyMaps.put("fr", 1);                         //-------  客户端平台类型
	     keyMaps.put("bid", 1);                        //-------  游戏bussniess id
	     keyMaps.put("pfid", 1);                       //-------  游戏包的包名，唯一id
	     keyMaps.put("bseq", 1);                       //-------  游戏版本序列号
	     keyMaps.put("ch", 1);                       //-------    渠道id
	     keyMaps.put("prd", 1);                       //-------   物料id
	     keyMaps.put("lang", 1);                       //-------  语言
	     keyMaps.put("btype", 1);                      //-------  客户端类型
	     keyMaps.put("bmode", 1);                      //-------  SDK的模式
	     keyMaps.put("pver", 1);                       //-------  客户端sdk协议版本
	     keyMaps.put("imei", 1);                       //-------  设备的唯一序列号
	     keyMaps.put("ua", 1);  
	     keyMaps.put("width", 1);                      //-------  客户端宽
	     keyMaps.put("height", 1);                     //-------  客户端高  
	     keyMaps.put("imsi", 1);
	     keyMaps.put("sms_no", 1);
	     keyMaps.put("rms_size", 1);
	     keyMaps.put("mac", 1);
	}

	/**
	 * Among the delayed keys, tm and ktest resolve in getParamValue; ap and mem get null here.
	 */
	@Override
	public void addDelayedKeys(HashMap keyMaps) {
		keyMaps.put("tm", 1);                         //-------  客户端时间
		keyMaps.put("ap", 1);                         //-------  运营商
		keyMaps.put("mem", 1);                        //-------  剩余内存
		
		keyMaps.put("ktest", 1); 
	}
}
