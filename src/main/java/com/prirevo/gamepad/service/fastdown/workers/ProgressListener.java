package com.prirevo.gamepad.service.fastdown.workers;

/**
 * Callback that receives a long progress value tagged with a worker number.
 */
public interface ProgressListener {

	public void onProgress(int workNo, long progress);

}
