package com.prirevo.gamepad.service.fastdown.util;

import com.prirevo.gamepad.service.fastdown.model.SubTask;

/**
 * 路径工具
 */
public final class PathUtil {

	/**
	 * 获取指定的下载路径
	 */
	public final static String getDownloadFilePath(SubTask subTask) {
		// downloadPath is joined to the group id with no separator, so it must end in "/". For
		// "/sdcard/dl/", group 7, package a.b, task id 12, index 1: zip gives "/sdcard/dl/7/a.b/12_1.zip", apk
		// gives "/sdcard/dl/7/a.b/a.b.apk".
		String path = "";
		
		// Throws if the sub-task has no parent task set.
		if (subTask.isZip()) {
			path = String.format("%s%d/%s/%d_%d.zip", subTask.getTask()
					.getDownloadPath(), subTask.getTask().getGroupId(), subTask.getTask().getPackageName(), subTask.getTask().getId(), subTask.getIndex());
		} else {
			String downloadPackagePath = String.format("%s%d/%s", subTask.getTask().getDownloadPath(), subTask.getTask().getGroupId(), subTask.getTask().getPackageName());
			path = String.format("%s/%s.apk", downloadPackagePath, subTask.getTask().getPackageName());
		}
		
		return path;
	}
	
}
