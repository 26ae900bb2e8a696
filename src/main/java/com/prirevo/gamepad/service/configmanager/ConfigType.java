/*
 * Maps the kinds of key configuration to the integer codes 0 to 4 and derives a category label and
 * a source label from a code. Unknown codes, including 4, fall back to SCREEN_DEFAULT in fromCode,
 * so toCode(UNDEFINED) is 4 but fromCode(4) gives SCREEN_DEFAULT.
 */
package com.prirevo.gamepad.service.configmanager;

public enum ConfigType {
	SCREEN_DEFAULT, // 自带屏幕配置
	SCREEN_CUSTOM, // 屏幕配置(用户自定义类型)
	SCREEN_SHARE, // 屏幕配置(从社区共享来的配置)
	NATIVE, // 物理按键配置
	UNDEFINED; // 未定义
	
	public int getCode() {
		return toCode(this);
	}
	
	public static ConfigType fromCode(int code) {
		// Any code outside 0 to 3 leaves this default, so fromCode(-1) returns SCREEN_DEFAULT.
		ConfigType type = SCREEN_DEFAULT;
		switch(code) {
		case 0:
			type = SCREEN_DEFAULT;
			break;
		case 1:
			type = SCREEN_CUSTOM;
			break;
		case 2:
			type = SCREEN_SHARE;
			break;
		case 3:
			type = NATIVE;
			break;
		}
		return type;
	}
	
	public static int toCode(ConfigType type) {
		int code = 0;
		switch(type) {
		case SCREEN_CUSTOM:
			code = 1;
			break;
		case SCREEN_SHARE:
			code = 2;
			break;
		case NATIVE:
			code = 3;
			break;
		case UNDEFINED:
			code = 4;
			break;
		}
		return code;
	}
	
	public static String nameOf(int code) {
		// Only code 3 gives "native"; every other code, known or not, gives "screen". This label
		// is the prefix of the image names that KeyConfigModel builds.
		String name = "screen";
		switch(code) {
		case 0:
		case 1:
		case 2:
			name = "screen";
			break;
		case 3:
			name = "native";
			break;
		}
		return name;
	}
	
	public static String sourceName(int code) {
		// Goes through fromCode, so an unknown code maps to SCREEN_DEFAULT and yields "cloud",
		// while NATIVE yields "custom".
		String source = "cloud";
		switch(fromCode(code)) {
		case SCREEN_DEFAULT:
			source = "cloud";
			break;
		case SCREEN_CUSTOM:
			source = "custom";
			break;
		case SCREEN_SHARE:
			source = "share";
			break;
		case NATIVE:
		case UNDEFINED:
			source = "custom";
			break;
		}
		return source;
	}
}
