/*
 * Classifies the running firmware by reading build properties through BuildProp, plus one check on
 * the SDK level. Each check takes the shared BuildProp instance, reads the properties it needs
 * with a default, closes it and reduces the values to a boolean; an IOException is caught, usually
 * logged, and the method returns the result it held at that moment. Several checks share a first
 * step: one of two UI properties must exist and the lowercased version name must contain a version
 * token, after which device or model names narrow the match.
 */
package com.prirevo.gamepad.service.util;

import java.io.IOException;

/**
 * ROM 相关检查
 */
public final class RomChecker {

	/**
	 * 判断是否为联发科的 CPU
	 */
	public static boolean isMediaTek() {
		boolean result = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			// True if any one of the three platform properties is present, whatever its value.
			result = (buildProp.getProperty(
					"ro.mediatek.platform", null) != null)
					|| (buildProp
							.getProperty(
									"ro.mediatek.chip_ver",
									null) != null)
					|| (buildProp
							.getProperty(
									"ro.mediatek.version.branch",
									null) != null);
			buildProp.close();
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return result;
	}

	/**
	 * 判断是否为测试版
	 */
	public static boolean isTestKeysBuild() {
		boolean isTestBuild = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String keys = buildProp.getProperty(
					"ro.build.tags", "");
			keys = keys.toLowerCase();
			buildProp.close();
			// Exact match after lowercasing, so a tags value that lists other entries as well does
			// not count.
			if (keys.equals("test-keys"))
				isTestBuild = true;
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return isTestBuild;
	}

	/**
	 * 判断是否为小米手机
	 */
	public static boolean isMiuiMi() {
		// Starts true and is cleared unless a UI property exists and the version name contains v5;
		// a cleared result is set again when the lowercased model contains mi anywhere, as in a
		// model named Gemini.
		boolean isMi = true;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String version = buildProp.getProperty(
					"ro.miui.ui.version.name", "");
			version = version.toLowerCase();

			if (buildProp.getProperty(
					"ro.miui.ui.version.code", null) == null
					&& buildProp.getProperty("ro.miui.internal.storage",
							null) == null)
				isMi = false;
			if (!version.contains("v5")) {
				isMi = false;
			}
			if (!isMi) {
				String model = buildProp.getProperty(
						"ro.product.model", "");
				model = model.toLowerCase();
				if (model.contains("mi")) {
					isMi = true;
				}
			}
			buildProp.close();
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
			// A read failure overrides the true start value.
			isMi = false;
		}
		return isMi;
	}

	/**
	 * 判断是否为红米1
	 */
	public static boolean isHongmi() {

		boolean isHongmi = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String version = buildProp.getProperty(
					"ro.miui.ui.version.name", "");
			version = version.toLowerCase();
			String device = null;

			// Passes only with a UI property present and v5 in the version name; after that the
			// lowercased device or model must start with hm.
			if ((buildProp.getProperty(
					"ro.miui.ui.version.code", null) != null
					|| buildProp.getProperty("ro.miui.internal.storage",
							null) != null)
					&& version.contains("v5")) {
				isHongmi = true;
			}
			if (isHongmi) {
				device = buildProp.getProperty("ro.product.device", "");
				device = device.toLowerCase();
				String model = buildProp.getProperty(
						"ro.product.model", "");
				model = model.toLowerCase();
				if (device.startsWith("hm") || model.startsWith("hm")) {
					isHongmi = true;
				} else
					isHongmi = false;
			}
			buildProp.close();
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return isHongmi;
	}

	/**
	 * 判断是否为红米note
	 */
	public static boolean isHongmiNote() {
		boolean isHongmiNote = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String version = buildProp.getProperty(
					"ro.miui.ui.version.name", "");
			version = version.toLowerCase();
			String device = null;

			if ((buildProp.getProperty(
					"ro.miui.ui.version.code", null) != null
					|| buildProp.getProperty("ro.miui.internal.storage",
							null) != null)
					&& version.contains("v5")) {
				isHongmiNote = true;
			}
			if (isHongmiNote) {
				device = buildProp.getProperty("ro.product.device", "");
				device = device.toLowerCase();
				String model = buildProp.getProperty(
						"ro.product.model", "");
				model = model.toLowerCase();
				Logger.getInstance().logFormatted(" device %s model %s", device,
						model);
				buildProp.close();
				// Both values were lowercased, so this prefix test ignores case.
				if (device.startsWith("hm note") || model.startsWith("hm note")) {
					isHongmiNote = true;
				} else
					isHongmiNote = false;
			}
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return isHongmiNote;
	}

	/**
	 * 判断是否为 miui v6
	 */
	public static boolean isMiuiV6() {
		boolean isMiui = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();

			String version = buildProp.getProperty(
					"ro.miui.ui.version.name", "");
			version = version.toLowerCase();

			// 没有 MIUI 属性或不是 v6 都排除
			if ((buildProp.getProperty(
					"ro.miui.ui.version.code", null) != null || buildProp
					.getProperty("ro.miui.internal.storage", null) != null)
					&& version.contains("v6")) {
				isMiui = true;
			}
			buildProp.close();
		} catch (IOException e) {
			// This check does not log the failure.
			isMiui = false;
		}
		return isMiui;
	}

	/**
	 * 判断是否为miPad
	 */
	public static boolean isMiPad() {
		boolean isMiui = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();

			String version = buildProp.getProperty(
					"ro.miui.ui.version.name", "");
			version = version.toLowerCase();
			String model = buildProp.getProperty(
					"ro.product.model", "");
			model = model.toLowerCase();

			// 没有 MIUI 属性或不是 v6 都排除
			if ((buildProp.getProperty(
					"ro.miui.ui.version.code", null) != null || buildProp
					.getProperty("ro.miui.internal.storage", null) != null)
					&& version.contains("v6") && model.equals("mi pad")) {
				// Reached only when, besides the UI property and v6, the lowercased model equals
				// the given string exactly.
				isMiui = true;
			}
			buildProp.close();
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
			isMiui = false;
		}
		return isMiui;
	}

	/**
	 * 判断是否为 锤子 手机
	 */
	public static boolean isSmartisan() {
		boolean isSmartisan = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String brand = buildProp.getProperty(
					"ro.product.brand", "");
			brand = brand.toLowerCase();
			buildProp.close();

			// Exact brand match after lowercasing.
			if (brand.equals("smartisan"))
				isSmartisan = true;
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return isSmartisan;
	}
	
	/**
	 * 判断是否为emotionUi
	 */
	public static boolean isEmotionUi() {
		boolean isEmotionUI = false;
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String emui = buildProp.getProperty(
					"ro.build.version.emui", "");
			emui = emui.toLowerCase();
			Logger.getInstance().logFormatted("emui %s", emui);
			buildProp.close();

			// Substring match on the lowercased property, so any version text that carries the
			// token passes.
			if (emui.contains("emotionui"))
				isEmotionUI = true;
		} catch (IOException e) {
			Logger.getInstance().logThrowable(e);
		}
		return isEmotionUI;
	}

	/**
	 * 是否是KK以上ROM
	 */
	public static boolean isAboveKitKat() {
		// Strictly above API 19, so 19 itself returns false and 20 and later return true.
		return android.os.Build.VERSION.SDK_INT > 19;
	}

	/**
	 * 判断是否为酷派手机
	 */
	public static boolean isCoolpad() {
		try {
			BuildProp buildProp = BuildProp.getInstance();
			String value = buildProp.getProperty(
					"ro.com.google.clientidbase", "");
			// Trimmed and lowercased before a comparison that already ignores case; any exception,
			// not only IOException, gives false.
			value = value.toLowerCase().trim();
			buildProp.close();
			return value.equalsIgnoreCase("android-coolpad");
		} catch (Exception e) {
			Logger.getInstance().logThrowable(e);
			return false;
		}
	}
}
