/*
 * Persists one worker's byte-range progress in the worker_progress table via ORMLite: a worker
 * number, three offsets and the id of a related download-info row. The four-argument constructor
 * fills in the range, and the no-argument one is what ORMLite uses to build objects from query
 * results. mStartOffset is volatile, so an update made by one thread is visible to another thread
 * that reads it without a lock.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "worker_progress")
public class WorkerProgress implements Serializable {
	private static final long serialVersionUID = 2564228448834406616L;
	
	public static final String ID_FIELD_NAME = "id";
	public static final String WORKER_NO = "worker_no";
	public static final String BEGIN_OFFSET = "begin_offset";
	public static final String START_OFFSET = "start_offset";
	public static final String END_OFFSET = "end_offset";
	public static final String DOWNLOAD_INFO_ID = "download_info_id";
	
	/**
	 * Declared as Integer rather than int, so it stays null until ORMLite inserts the row and
	 * writes back the generated key.
	 */
	@DatabaseField(generatedId = true, columnName = ID_FIELD_NAME)
	private Integer mId;
	
	@DatabaseField(columnName = WORKER_NO)
	private int mWorkerNo;
	
	@DatabaseField(columnName = BEGIN_OFFSET)
	private long mBeginOffset;
	
	@DatabaseField(columnName = START_OFFSET)
	private volatile long mStartOffset;
	
	@DatabaseField(columnName = END_OFFSET)
	private long mEndOffset;
	
	/**
	 * A nullable Integer: null here stores SQL NULL, which tells "no linked row" apart from an id
	 * of 0.
	 */
	@DatabaseField(columnName = DOWNLOAD_INFO_ID)
	private Integer mDownloadInfoId;
	
	/**
	 * ORMLite requires a no-argument constructor to create rows read from the database, then fills
	 * the fields from the columns.
	 */
	public WorkerProgress() {		
	}
	
	/**
	 * Leaves mId and mDownloadInfoId null, so set the download-info id before saving if the row
	 * must link to one.
	 */
	public WorkerProgress(int workerNo, long beginOffset,long startOffset,long endOffset) {
		this.mWorkerNo = workerNo;
		this.mBeginOffset = beginOffset;
		this.mStartOffset = startOffset;
		this.mEndOffset = endOffset;
	}

	public Integer getId() {
		return mId;
	}

	public void setId(Integer id) {
		this.mId = id;
	}

	public Integer getDownloadInfoId() {
		return mDownloadInfoId;
	}

	public void setDownloadInfoId(Integer downloadInfoId) {
		this.mDownloadInfoId = downloadInfoId;
	}

	public int getWorkerNo() {
		return mWorkerNo;
	}

	public void setWorkerNo(int mWorkerNo) {
		this.mWorkerNo = mWorkerNo;
	}

	public long getBeginOffset() {
		return mBeginOffset;
	}

	public void setBeginOffset(long mBeginOffset) {
		this.mBeginOffset = mBeginOffset;
	}

	public long getStartOffset() {
		return mStartOffset;
	}

	public void setStartOffset(long mStartOffset) {
		this.mStartOffset = mStartOffset;
	}

	public long getEndOffset() {
		return mEndOffset;
	}

	public void setEndOffset(long mEndOffset) {
		this.mEndOffset = mEndOffset;
	}
}
