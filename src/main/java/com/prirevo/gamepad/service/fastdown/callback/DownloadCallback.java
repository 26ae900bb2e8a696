package com.prirevo.gamepad.service.fastdown.callback;

import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;

/**
 * 下载任务回调接口
 *
 */
public interface DownloadCallback {

	/**
	 * 更新子任务的状态
	 * @param subTaskId  子任务id
	 * @param downloadStatus 子任务的下载状态
	 * @param unzipStatus  子任务的zip状态
	 */
	void updateSubTaskStatus(int subTaskId, int downloadStatus, int unzipStatus);

	/**
	 * 更新子任务进度
	 * @param subTaskId  子任务id
	 * @param downloadBytes  下载进度
	 * @param unzipBytes  zip进度
	 */
	void updateSubTaskProgress(int subTaskId, long downloadBytes, long unzipBytes);

	/**
	 * 更新子任务
	 */
	void updateSubTask(SubTask task);

	/**
	 * 保存子任务
	 */
	void saveSubTask(SubTask task);

	/**
	 * 删除子任务
	 */
	void deleteSubTask(int subTaskId);

	/**
	 * 更新主任务
	 */
	void updateTask(DownloadTaskRecord task);

	/**
	 * 查找指定的任务,提供groupId和packageName
	 */
	DownloadTaskRecord findTask(int groupId, String packageName);

	/**
	 * 删除任务
	 */
	void deleteTask(int id);

	/**
	 * 暂停任务
	 * @param userPause  是否是用户暂停
	 */
	void pauseTask(int tid, boolean userPause);

	/**
	 * 开始任务
	 */
	void startTask(int id);

	/**
	 * 停止所有下载
	 */
	void stopAll();

}
