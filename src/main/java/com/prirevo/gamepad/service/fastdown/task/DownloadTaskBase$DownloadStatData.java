package com.prirevo.gamepad.service.fastdown.task;

import java.io.Serializable;

/**
 * Holds a log time and a received-bytes count for the task it was created with.
 */
class DownloadTaskBase$DownloadStatData implements Serializable {

	final DownloadTaskBase outer;

	private static final long serialVersionUID = 8197964032979697076L;

	private long logTime;

	private long receiveData;

	private DownloadTaskBase$DownloadStatData(DownloadTaskBase base) {
		outer = base;
	}

	/**
	 * The marker byte is not used; this only forwards to the private constructor.
	 */
	DownloadTaskBase$DownloadStatData(DownloadTaskBase base, byte marker) {
		this(base);
	}

	public final long getLogTime() {
		return logTime;
	}

	public final void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public final long getReceiveData() {
		return receiveData;
	}

	public final void setReceiveData(long receiveData) {
		this.receiveData = receiveData;
	}

}
