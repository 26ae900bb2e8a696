/*
 * Runs the mount command through RootHelper, keeps the mount points of lines that mention fat but
 * not secure or asec, and answers whether a path contains one of them. collectFatMounts must run
 * first; until then isOnFatVolume always returns false.
 */
package com.prirevo.gamepad.service.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FatVolumeScanner {
	
	/**
	 * Grows with each collectFatMounts call and is never cleared, so repeated scans add
	 * duplicates.
	 */
	private static final List<String> fatPaths = new ArrayList<String>();
	
	public static void collectFatMounts() {
		CommandResult commandResult = RootHelper.execute("mount", false);
		if (commandResult.isSuccess()) {
			@SuppressWarnings("rawtypes")
			Iterator iterator = commandResult.output.iterator();
			while (iterator.hasNext()) {
				String aMountInfo = (String) iterator.next();
				if (!aMountInfo.contains("secure") && 
						!aMountInfo.contains("asec") && 
						aMountInfo.contains("fat")) {
					String[] mountInfoParts = aMountInfo.split(" ");
					if (mountInfoParts != null && mountInfoParts.length > 1) {
						// The second space-separated field is taken as the mount point.
						fatPaths.add(mountInfoParts[1]);
					}
				}
			}
		}
		
		for (String cur : fatPaths) {
			Logger.getInstance().error(" fat filepath:" + cur);
		}
		
		// The root shell is set up after the scan, whether or not the command succeeded.
		RootHelper.initRootShell();
	}
	
	public static boolean isOnFatVolume(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return false;
		}
		
		Iterator iterator = fatPaths.iterator();
		while (iterator.hasNext()) {
			String curPath = (String) iterator.next();
			// Containment, not prefix: a mount point of /mnt/sd also matches /mnt/sdcard/a.
			if (filePath.contains(curPath)) {
				return true;
			}
		}
		
		return false;
	}

}
