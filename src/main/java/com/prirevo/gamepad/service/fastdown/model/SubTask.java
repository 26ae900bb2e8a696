/*
 * ORMLite row for table download_sub_task: one downloadable file of a DownloadTaskRecord, with its
 * URLs, sizes, download and unzip status, byte counters and md5. In storage, only taskId links it
 * to its record. After loading, the task reference must be set with setTask, because PathUtil and
 * DownloadTaskBase read getTask() to build the file path.
 */
package com.prirevo.gamepad.service.fastdown.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载子任务定义
 *
 */
@DatabaseTable(tableName = "download_sub_task")
public class SubTask {

	/**
	 * ORMLite uses this no-argument constructor when it reads rows, then fills the fields from the
	 * columns; task stays null and extras stays empty.
	 */
	public SubTask() {
	}

	/**
	 * The starting unzip status depends on isZip: 0 for a zip and -1 otherwise, so isZip false
	 * gives unzipStatus -1.
	 */
	public SubTask(Integer taskId, String originalUrl, boolean isZip,
			String apkDataInstallPath, DownloadTaskRecord taskRecord, int index) {
		this(taskId, originalUrl, isZip, apkDataInstallPath, isZip ? 0 : -1, taskRecord, index);
	}

	/**
	 * Every column is set explicitly. id is null so ORMLite generates it on insert, workerCount
	 * and fileLength are -1, download status is 0 and all byte counts are 0.
	 */
	private SubTask(Integer taskId, String originalUrl, boolean isZip, 
			String apkDataInstallPath, int unzipStatus, DownloadTaskRecord taskRecord, int index) {
		this.id = null;
		this.taskId = taskId;
		this.originalUrl = originalUrl;
		this.workingUrl = null;
		this.refererUrl = null;
		this.workerCount = -1;
		this.partialDownload = false;
		this.fileLength = -1;
		this.zip = isZip;
		this.apkDataInstallPath =apkDataInstallPath;
		this.downloadFilePath = null;
		this.downloadStatus = 0;
		this.unzipStatus = unzipStatus;
		this.downloadBytes = 0l;
		this.unzipedBytes = 0l;
		this.fileSize = 0l;
		this.task = taskRecord;
		this.index = index;
	}

	/**
	 * Not a column, so entries are lost when the row is reloaded. getExtras hands out this same
	 * map, so callers change it in place.
	 */
	private Map extras = new HashMap();

	@DatabaseField(columnName = "id", generatedId = true)
	private Integer id;

	@DatabaseField(columnName = "task_id")
	private Integer taskId;

	@DatabaseField(columnName = "original_url")
	private String originalUrl;

	@DatabaseField(columnName = "working_url")
	private String workingUrl;

	@DatabaseField(columnName = "reffer_url")
	private String refererUrl;

	@DatabaseField(columnName = "worker_count")
	private int workerCount;

	@DatabaseField(columnName = "partial_download")
	private boolean partialDownload;

	@DatabaseField(columnName = "file_length")
	private long fileLength;

	@DatabaseField(columnName = "is_zip")
	private boolean zip;
	
	@DatabaseField(columnName = "apk_data_install_path")
	private String apkDataInstallPath;

	/** The file the sub-task downloads to; the column keeps its old name for stored rows. */
	@DatabaseField(columnName = "download_filelength")
	private String downloadFilePath;

	/**
	 * Both status fields are volatile, so a value set on one downloader thread is seen by other
	 * threads that read it without the task lock.
	 */
	@DatabaseField(columnName = "download_status")
	private volatile int downloadStatus;

	@DatabaseField(columnName = "unzip_status")
	private volatile int unzipStatus;

	/**
	 * This class can only reset it to 0. DownloadTaskBase subtracts it from fileSize when it
	 * estimates the space still needed.
	 */
	@DatabaseField(columnName = "download_bytes")
	private long downloadBytes;

	@DatabaseField(columnName = "unziped_bytes")
	private long unzipedBytes;

	@DatabaseField(columnName = "file_size")
	private long fileSize;

	/**
	 * Not persisted; only taskId is stored, so this reference must be restored after a row is
	 * read.
	 */
	private DownloadTaskRecord task;

	/**
	 * DownloadTaskBase compares it case-insensitively with the computed hash, and a null value
	 * makes that check fail.
	 */
	@DatabaseField(columnName = "md5")
	private String md5;

	/**
	 * PathUtil uses it with the record id to name a zip's file, so two zip sub-tasks of one record
	 * with the same index map to the same file.
	 */
	@DatabaseField(columnName = "index")
	private int index;
	
	public final Integer getId() {
		return id;
	}

	public final String getOriginalUrl() {
		return originalUrl;
	}

	public final String getWorkingUrl() {
		return workingUrl;
	}

	public final void setWorkingUrl(String workingUrl) {
		this.workingUrl = workingUrl;
	}

	public final String getRefererUrl() {
		return refererUrl;
	}

	public final void setRefererUrl(String refererUrl) {
		this.refererUrl = refererUrl;
	}

	public final int getWorkerCount() {
		return workerCount;
	}

	public final void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	public final boolean isPartialDownload() {
		return partialDownload;
	}

	public final void setPartialDownload(boolean partialDownload) {
		this.partialDownload = partialDownload;
	}

	public final long getFileLength() {
		return fileLength;
	}

	public final void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public final boolean isZip() {
		return zip;
	}
	

	public final String getDownloadFilePath() {
		return downloadFilePath;
	}

	public final void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	public final Map getExtras() {
		return extras;
	}
	
	public final String getApkDataInstallPath() {
		return apkDataInstallPath;
	}

	public final int getDownloadStatus() {
		return downloadStatus;
	}

	public final void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public final int getUnzipStatus() {
		return unzipStatus;
	}

	public final void setUnzipStatus(int unzipStatus) {
		this.unzipStatus = unzipStatus;
	}

	public final long getDownloadBytes() {
		return downloadBytes;
	}

	public final void resetDownloadBytes() {
		this.downloadBytes = 0l;
	}

	public final long getUnzipedBytes() {
		return unzipedBytes;
	}

	public final void resetUnzipedBytes() {
		this.unzipedBytes = 0l;
	}

	public final DownloadTaskRecord getTask() {
		return task;
	}

	public final void setTask(DownloadTaskRecord task) {
		this.task = task;
	}

	public final String getMd5() {
		return md5;
	}

	public final void setMd5(String md5) {
		this.md5 = md5;
	}

	public final long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public final int getIndex() {
		return index;
	}
	
}
