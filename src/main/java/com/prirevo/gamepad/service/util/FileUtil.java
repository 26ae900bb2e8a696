/*
 * Deletes files and directory trees and computes file MD5 hashes. deleteFile walks a directory
 * with a queue, putting each non-empty directory back behind its children so it is deleted once
 * emptied, and every removal goes through deleteSingle, which first renames the entry to a
 * time-stamped name. computeMd5 streams the file into the digest in fixed chunks.
 */
package com.prirevo.gamepad.service.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Queue;

public final class FileUtil {

	public static void deleteByPath(String absolutePath) {
		// Null or empty paths are ignored.
		if (!TextUtils.isEmpty(absolutePath))
			deleteFile(new File(absolutePath));
	}

	public static void deleteFile(File file) {
		if (file == null)
			return;
		if (file.isDirectory()) {
			// 目录结点
			Queue<File> queue = new LinkedList<File>();
			queue.offer(file);
			do {
				File curFile = queue.poll();
				if (curFile == null)
					break;
				// A directory with children queues them and then itself again; when it comes round
				// once more and lists as empty, it falls through to deletion.
				if (curFile.isDirectory()) {
					File files[] = curFile.listFiles();
					if (null != files && files.length > 0) {
						for (File child : files) {
							Logger.getInstance().error(
									"deleteFile--->  offer :"
											+ child.getPath() + " to queue .");
							queue.offer(child);
						}
						Logger.getInstance().error(
								"deleteFile---> offer : " + curFile.getPath()
										+ "  to queue . ");
						queue.offer(curFile);
						continue;
					}
				}
				Logger.getInstance().error(
						"deleteFile---> delete single :" + curFile.getPath());
				deleteSingle(curFile);
			} while (true);
		} else {
			// 文件结点
			Logger.getInstance().error(
					"deleteFile---> delete single :" + file.getPath());
			deleteSingle(file);
		}
	}

	private static void deleteSingle(File file) {
		if (!file.exists())
			return; // 不存在
		// Renames to the absolute path plus the current time in milliseconds and deletes the new
		// name; if the rename fails, the original is deleted directly, and neither outcome is
		// reported.
		File cur = new File(String.format("%s%d", file.getAbsolutePath(),
				System.currentTimeMillis()));
		if (file.renameTo(cur))
			cur.delete();
		else
			file.delete();
	}

	/**
	 * 计算文件的 MD5
	 */
	public static String computeMd5(final File targetFile) throws IOException,
			NoSuchAlgorithmException {
		MessageDigest messageDigester = MessageDigest.getInstance("MD5");
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(targetFile);
			// Reads 24 KiB at a time; the loop ends when read returns -1 at end of file.
			byte[] buffer = new byte[1024 * 24];
			int readLen = -1;
			while ((readLen = inputStream.read(buffer)) > 0)
				messageDigester.update(buffer, 0, readLen);

			// convert the byte to hex format
			byte[] digestBytes = messageDigester.digest();
			return FormatUtil.toHexString(digestBytes);
		} finally {
			// Closes the stream even when reading throws; exceptions propagate to the caller.
			if (inputStream != null)
				inputStream.close();
		}
	}
}
