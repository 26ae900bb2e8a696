/*
 * Measures the default display once in init and caches the full-screen size, the usable window
 * size, density and the difference between them in static fields, which the getters return without
 * measuring again. init must run first, since it also stores the context used by the other
 * methods. Further methods read device identifiers, a stored or derived UUID kept in private
 * preferences, rotation and orientation, and convert dp and sp values to pixels from the current
 * display metrics. After init the cached usable size is stored long side first and the full size
 * short side first, so the two pairs use opposite conventions.
 */
package com.prirevo.gamepad.service.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.UUID;

public final class DeviceInfo {

	private static Context context;
	private static int screenWidth;
	private static int screenHeight;
	private static int usableWidth;
	private static int usableHeight;
	private static float density;
	/**
	 * Extra pixels between full screen and usable window along the axis where they differ,
	 * measured before the sizes are reordered.
	 */
	private static int sizeDelta;

	/**
	 * 初始化屏幕尺寸与密度信息
	 */
	public static void init(Context context) {
		DeviceInfo.context = context;

		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) DeviceInfo.context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Above API 16 the real metrics cover the whole display including system bars; from 11 to
		// 16 the raw size methods are called; older releases use the plain size methods. Each call
		// goes through reflection, and a failure leaves the fields at their previous values, 0 on
		// the first run.
		if (android.os.Build.VERSION.SDK_INT > 16) {
		        try {
		                @SuppressWarnings("unchecked")
		                Method method = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
		                method.invoke(display, realDisplayMetrics);
		                
		                screenWidth = realDisplayMetrics.widthPixels;
		                screenHeight = realDisplayMetrics.heightPixels;
		                
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		} else if (android.os.Build.VERSION.SDK_INT >= 11) {
		        try {
		                Method methodRH = Display.class.getMethod("getRawHeight");
		                Method methodRW = Display.class.getMethod("getRawWidth");
		                screenWidth = (Integer) methodRW.invoke(display);
		                screenHeight = (Integer) methodRH.invoke(display);
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		} else {
		        try {
		                Method methodH = Display.class.getMethod("getHeight");
		                Method methodW = Display.class.getMethod("getWidth");
		                screenWidth = (Integer) methodW.invoke(display);
		                screenHeight = (Integer) methodH.invoke(display);
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		}
		
		WindowManager wm = (WindowManager) DeviceInfo.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();      
		wm.getDefaultDisplay().getMetrics(metrics);
		// Density comes from the regular metrics; isLandscape later overwrites the same field.
		density = metrics.density;

		Rect rect = new Rect();
		// The rect size leaves out areas the system reserves, giving the usable window.
		wm.getDefaultDisplay().getRectSize(rect);
		usableWidth = rect.width();
		usableHeight = rect.height();

		// Example: full 1080x1920 and usable 1080x1776 in portrait give a width difference of 0,
		// so the height difference of 144 is used instead.
		sizeDelta = screenWidth - usableWidth;
		if (sizeDelta == 0) {
			sizeDelta = screenHeight - usableHeight;
		}

		// Swaps so usableWidth holds the longer side: 1080x1776 becomes 1776x1080.
		int screenSize = usableWidth;
		if (usableWidth < usableHeight) {
			usableWidth = usableHeight;
			usableHeight = screenSize;
		}

		// Swaps the other way, so screenWidth holds the shorter side: 1920x1080 becomes 1080x1920.
		screenSize = screenWidth;
		if (screenWidth > screenHeight) {
			screenWidth = screenHeight;
			screenHeight = screenSize;
		}
	}

	/**
	 * 获取IEMI
	 * 
	 * @return IEMI
	 */
	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Passed through as reported, with no null check or fallback.
		String imei = tm.getDeviceId();
		return imei;
	}

	/**
	 * 读取保存的 UUID
	 */
	public static String getUuid() {
		SharedPreferences pref = context.getSharedPreferences("device_config",
				Context.MODE_PRIVATE);
		// Empty string until saveUuid has stored a value.
		String uuid = pref.getString("uuid", "");
		return uuid;
	}

	public static void saveUuid(String uuid) {
		SharedPreferences pref = context.getSharedPreferences("device_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uuid", uuid);
		// commit writes synchronously, so a following getUuid sees the new value.
		editor.commit();
	}

	/**
	 * 根据IMEI、SIM序列号和AndroidID生成 UUID
	 */
	public static String generateUuid() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// String concatenation turns a null result into the text "null", so hashCode is never
		// called on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The most significant half comes from the settings id hash, sign-extended to long; the
		// least significant half puts the device id hash in the upper 32 bits and ORs in the
		// serial hash, so the same inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * Measured fresh on each call with the given context and in the current orientation, unlike
	 * the cached values from init.
	 */
	public static int getWindowWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		return rect.width();
	}

	public static int getWindowHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		return rect.height();
	}

	/**
	 * Cached by init; the longer usable side.
	 */
	public static int getUsableWidth() {
		return usableWidth;
	}
	
	public static int getUsableHeight() {
		return usableHeight;
	}
	
	/**
	 * Cached by init; the shorter full-screen side.
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}
	
	public static int getScreenHeight() {
		return screenHeight;
	}

	public static String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Empty string when the connection info carries no MAC address.
		return wifiInfo.getMacAddress() != null ? wifiInfo.getMacAddress()
				: "";
	}
	
	/**
	 * 获取SubscriberId
	 * 
	 * @return SubscriberId (IMSI)
	 */
	public static String getSubscriberId2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
		String subscriberid = tm.getSubscriberId();
		return subscriberid;
	}
	
	public static float getDensity()
	{
		return density;
	}
	
	public static int getRotation2() {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		// One of the Surface rotation constants for the default display.
		return defaultDisplay.getRotation();
	}
	
	/**
	 * Repeats the measuring branches of init but returns the size as measured, in the current
	 * orientation and without reordering; it leaves 0 for both on failure and does not touch the
	 * cached fields.
	 */
	public static Point2 getScreenSize()
	{
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point2 size = new Point2();
		int screenWidth = 0;
		int screenHeight = 0;
		if (android.os.Build.VERSION.SDK_INT > 16) {
		        try {
		                @SuppressWarnings("unchecked")
		                Method method = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
		                method.invoke(display, realDisplayMetrics);
		                
		                screenWidth = realDisplayMetrics.widthPixels;
		                screenHeight = realDisplayMetrics.heightPixels;
		                
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		} else if (android.os.Build.VERSION.SDK_INT >= 11) {
		        try {
		                Method methodRH = Display.class.getMethod("getRawHeight");
		                Method methodRW = Display.class.getMethod("getRawWidth");
		                screenWidth = (Integer) methodRW.invoke(display);
		                screenHeight = (Integer) methodRH.invoke(display);
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		} else {
		        try {
		                Method methodH = Display.class.getMethod("getHeight");
		                Method methodW = Display.class.getMethod("getWidth");
		                screenWidth = (Integer) methodW.invoke(display);
		                screenHeight = (Integer) methodH.invoke(display);
		        } catch (Exception e) {
		                e.printStackTrace();
		        }
		}
		
		size.setX(screenWidth);
		size.setY(screenHeight);
		return size;
	}
	
	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
	public static int toScaledPixels(int dipValue) {
		// The product is divided in integer arithmetic before the float cast, so 10 dp becomes 20
		// / 3 = 6 and then goes through dipToPx.
		return dipToPx( (float)(dipValue * 2 / 3));
	}
	
	public static int dipToPx(float dipValue) {
        final float scale = context
                                        .getResources()
                                        .getDisplayMetrics()
                                        .density;
        // Adding 0.5 before truncating rounds positive input to nearest: 3 dp at density 1.5 gives
        // 4.5 + 0.5, which is 5 px.
        return (int) (dipValue * scale + 0.5f);
	}
	
	public static float dipToPxExact(float dipValue) {
        final float scale = context
                                        .getResources()
                                        .getDisplayMetrics()
                                        .density;
        // Same scale without rounding, for callers that need the fractional result.
        return (dipValue * scale);
	}
	
	public static boolean isLandscape()
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();      
		wm.getDefaultDisplay().getMetrics(metrics);
		// Side effect: refreshes the cached density that getDensity returns.
		density = metrics.density;  
		// Equal width and height count as portrait.
		return metrics.widthPixels > metrics.heightPixels;
	}
	
	/**
	 * True where the display is landscape at rotation 0, as on most tablets: landscape now and
	 * not turned, or portrait now and turned by 90 or 270 degrees.
	 */
	public static boolean isNaturalLandscape()
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		return isLandscape() != turned;
	}
	
	public static boolean isLargeScreen() {
		// Compares the masked size bucket, so both large and extra-large layouts pass.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static int getSizeDelta()
	{
		// Stays 0 until init runs.
		return sizeDelta;
	}
	
	/**
	 *将SP转化为像素
	 */
	public static int spToPx(float sp) {
		// applyDimension also applies the user's font scale; the cast truncates instead of
		// rounding.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, 
				context.getResources().getDisplayMetrics());
	}
}
