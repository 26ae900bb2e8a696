/*
 * Keeps one device UUID consistent across two stores: a serialized String in a uuid file under the
 * .padlink directory, and DeviceInfo. getUuid tries the file first, then DeviceInfo, and only then
 * generates a new value. It writes the value into whichever store lacked it and caches it in a
 * static field. initDir must run first, because readUuid and saveUuid build their path from
 * dirPath; if dirPath is still null, the path becomes the relative null/uuid.
 */
package com.prirevo.gamepad.service.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public final class UuidStore {
	private static String cachedUuid = null;

	private static String dirPath;
	
	public static void initDir(){
		dirPath  = String.format("%s/.padlink/", Environment.getExternalStorageDirectory().getAbsolutePath());
		File dir = new File(dirPath);
		if(!dir.exists()){
			// mkdir creates only the final .padlink level, so the external storage root must
			// already exist.
			dir.mkdir();
		}
	}

	public static String getUuid() {
		// Once the cache is non-null it is returned without touching either store again.
		if (cachedUuid == null) {
            // readUuid gives null on any failure, which TextUtils.isEmpty treats the same as a
            // missing value.
            cachedUuid = readUuid();
			if(TextUtils.isEmpty(cachedUuid)){
                //判断 DeviceInfo 中是否存储了 id
                String did = DeviceInfo.getUuid();
                if(!TextUtils.isEmpty(did)){
                    cachedUuid = did;
                    saveUuid(cachedUuid);
                }else{
                    //生成一个，分别保存到 DeviceInfo 和 文件中
                    cachedUuid = DeviceInfo.generateUuid();
                    DeviceInfo.saveUuid(cachedUuid);
                    saveUuid(cachedUuid);
                }
			}else if(TextUtils.isEmpty(DeviceInfo.getUuid())){
                //判断 DeviceInfo 中是否存储了 id
                //从文件中读取出id，并保存到 DeviceInfo 中
                DeviceInfo.saveUuid(cachedUuid);
            }
		}

		return cachedUuid;
	}

	/**
	 * The loop body runs once, and break only skips to the return. A missing file, a read error or
	 * a non-String object all leave the result null.
	 */
	private static String readUuid() {
		String result = null;

		do {
			try {
				String file = String.format("%s/uuid", dirPath);
				File f = new File(file);
				FileInputStream fis = new FileInputStream(f);
				ObjectInputStream is = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// resolveClass rejects every class but String and resolveProxyClass
						// rejects all proxies, so deserialization can only produce a String.
						if (!String.class.getName().equals(desc.getName())) {
							throw new InvalidClassException(desc.getName());
						}
						return super.resolveClass(desc);
					}

					@Override
					protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
						throw new InvalidClassException("proxy");
					}
				};
				Object obj = is.readObject();
				is.close();

				result = obj.toString();
			} catch (Exception e) {
				break;
			}
		} while (false);

		return result;
	}

	/**
	 * Creates the file if it is absent, then deletes it for a null uuid or overwrites it with the
	 * serialized String; write errors are silently ignored.
	 */
	private static void saveUuid(String uuid) {
		String file = String.format("%s/uuid", dirPath);
		File f = new File(file);

		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(uuid == null){
			f.delete();
		}else{
			try {
				FileOutputStream fos = new FileOutputStream(f, false);
				ObjectOutput os = new ObjectOutputStream(fos);
				os.writeObject(uuid);
				os.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}
	}
}
