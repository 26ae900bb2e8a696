/*
 * Debug callback installed by WaLogUploader.init. onUploaded saves each upload's raw output, or
 * its error code, to a timestamped file under /sdcard/wa. onTestLog prints every logged record
 * with a running number taken from WaLogUploader.logSequence.
 */
package com.prirevo.gamepad.service.wa;

import com.prirevo.sdk.wa.LogCallback;
import com.prirevo.sdk.wa.model.LogData;
import com.prirevo.sdk.wa.model.LogTag;
import com.prirevo.gamepad.service.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class WaLogWriter implements LogCallback {
	
	final WaLogUploader owner;
	
	WaLogWriter(WaLogUploader owner) {
		this.owner = owner;
	}

	@Override
	public void onUploaded(int errorCode, ByteArrayOutputStream output) {
		String filename;
		byte[] datas = null;
		
		// Error code 0 means success and writes the uploaded bytes; any other code writes a line
		// such as "errorCode = 3" to a wa_upload_fail_ file.
		if(errorCode == 0){
			filename = "wa_upload_" + System.currentTimeMillis() + ".log";
			datas = output.toByteArray();
		} else {
			filename = "wa_upload_fail_" + System.currentTimeMillis() + ".log";
			datas = new String("errorCode = " + errorCode).getBytes();
		}
		
		Logger.getInstance().logFormatted("gzm_wa_WaNet", "write uploaded log: /sdcard/wa/" + filename);
		// The directory is created first, so opening the file does not fail when it is absent.
		new File("/sdcard/wa").mkdirs();
		File file = new File("/sdcard/wa/" + filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(datas);
			fos.write("\n".getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTestLog(LogTag logTag, LogData data, String... bodyKeys) {
		StringBuilder sb = new StringBuilder();
		
		if(bodyKeys != null) {
			for (String bodyKey : bodyKeys) {
				sb.append(bodyKey).append("`");
			}
		}
		
		synchronized (WaLogUploader.class) {
			WaLogUploader.logSequence++;
		}
		// For sequence 3, tag corepv and body keys a and b, this gives "3[corepv] <bodyKey>a`b`",
		// and the record text follows.
		String postfix = WaLogUploader.logSequence + "[" + logTag.getName() + "]" + (bodyKeys == null ? "" : " <bodyKey>" + sb.toString());
		
		Logger.getInstance().logFormatted("gzm_wa_walog_IWaTester", postfix + (data == null ? "" : data.getText()));
	}
}
