/*
 * Serializable holder for a worker number and three long offsets, each with a plain getter and
 * setter. Nothing here checks how the offsets relate to one another.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	private int mWorkerNo;
	private long mBeginOffset;
	/**
	 * Only this offset is volatile, so a write made on one thread is seen by readers on other
	 * threads without locking.
	 */
	private volatile long mStartOffset;
	private long mEndOffset;
	public final int getWorkerNo() {
		return mWorkerNo;
	}
	public final void setWorkerNo(int WorkerNo) {
		this.mWorkerNo = WorkerNo;
	}
	public final long getBeginOffset() {
		return mBeginOffset;
	}
	public final void setBeginOffset(long mBeginOffset) {
		this.mBeginOffset = mBeginOffset;
	}
	public final long getStartOffset() {
		return mStartOffset;
	}
	public final void setStartOffset(long StartOffset) {
		this.mStartOffset = StartOffset;
	}
	
	public final long getEndOffset() {
		return mEndOffset;
	}
	public final void setEndOffset(long mEndOffset) {
		this.mEndOffset = mEndOffset;
	}
}
