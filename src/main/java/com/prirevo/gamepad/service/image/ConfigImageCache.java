/*
 * Manages the PNG images stored for key and game configurations. It builds their file names from a
 * config's type name, id, version, ranking and deleted flag, moves the files when a config's id or
 * version changes, and deletes them. It also checks whether they exist and encodes a scaled-down
 * copy as Base64. Paths are ConfigFileManager.getBmDir for the package and type plus the file
 * name; the singleton itself only makes sure a cache directory exists. Changing any name field
 * without moving the files leaves the images under the old name.
 */
package com.prirevo.gamepad.service.image;

import android.graphics.Bitmap;
import android.util.Base64;

import com.prirevo.gamepad.service.configmanager.ConfigFileManager;
import com.prirevo.gamepad.service.configmanager.ConfigType;
import com.prirevo.gamepad.service.configmanager.KeyConfigModel;
import com.prirevo.gamepad.service.db.model.BaseConfigItem;
import com.prirevo.gamepad.service.db.model.GameConfigItem;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.FileUtil;
import com.prirevo.gamepad.service.util.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ConfigImageCache {
	private static ConfigImageCache instance = null;
	private ConfigImageCache() {
		File f = new File("/sdcard/.padhub/s/");
		if(!f.exists())
			f.mkdirs();
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static ConfigImageCache getInstance() {
		if(null==instance)
			instance = new ConfigImageCache();
		return instance;
	}
	
	public static void renameKeyConfigImages(KeyConfigModel cfg, String id, int version, String pkgName)
	{
		// Both old names are captured before setId and setVersion because the names are derived
		// from those fields; cfg is changed in place.
		String fromName = cfg.getImageName();
		String fromConfigName = cfg.getConfigImageName();
		cfg.setId(id);
		cfg.setVersion(version);
		String toName = cfg.getImageName();
		String toConfigName = cfg.getConfigImageName();
		
		moveImageFile(cfg.getType().getCode(), pkgName, fromName, toName);
		moveImageFile(cfg.getType().getCode(),pkgName, fromConfigName, toConfigName);
	}
	
	/**
	 * A missing source does nothing. If renameTo fails, an existing target is removed and the
	 * bytes are copied in 2048-byte chunks; a failed copy deletes the partial target, and the
	 * source is then deleted.
	 */
	private static void moveImageFile(int configType, String pkgName, String fromName, String toName)
	{
		String bmDir = ConfigFileManager.getInstance().getBmDir(pkgName, configType);
		String fromPath = String.format("%s%s", bmDir, fromName);
		String toPath = String.format("%s%s", bmDir, toName);
		File imgFile = new File(fromPath);
		if( imgFile.isFile() && imgFile.exists() )
		{
			File toImgFile = new File(toPath);
			if(!imgFile.renameTo(toImgFile))
			{
				//rename failed, copy and delete
				if( toImgFile.exists() )
					toImgFile.delete();
				
				
				FileInputStream fis = null;
				FileOutputStream fos = null;
				try
				{
					fis = new FileInputStream(imgFile);
					fos = new FileOutputStream(toImgFile);
					byte[] buffer = new byte[2048];
					int len = 0;
					while( (len=fis.read(buffer)) != -1 )
					{
						fos.write(buffer, 0, len);
					}
				}catch(Exception e)
				{
					// drop the partial copy
					if( toImgFile.exists() )
						toImgFile.delete();
				}finally{
					try
					{
						if( null!=fis )
							fis.close();
						if( null!=fos )
							fos.close();
					}catch(IOException e){}
				}
				
				imgFile.delete();
			}
		}
	}
	
	public static void renameGameConfigImages(GameConfigItem cfg, String id, int version, String pkgName)
	{
		// Same capture-then-update order as for key configs, using the game config's id and
		// version setters.
		String fromName = getFileName((BaseConfigItem)cfg);
		String fromConfigName = getGameConfigFileName(cfg);
		cfg.setConfigId(id);
		cfg.setConfigVersion(version);
		String toName = getFileName((BaseConfigItem)cfg);
		String toConfigName = getGameConfigFileName(cfg);
		
		moveImageFile(cfg.getConfigType(), pkgName, fromName, toName);
		moveImageFile(cfg.getConfigType(), pkgName, fromConfigName, toConfigName);
	}
	
	public static void deleteConfigImage(BaseConfigItem cfg)
	{
		// Null configs are ignored; both the plain image and the _cfg image are removed.
		if( null!=cfg )
		{
			String fileName = getFileName(cfg);
			String bmDir = ConfigFileManager.getInstance().getBmDir(cfg.getPackageName(), cfg.getConfigType());
			String filePath = String.format("%s%s", bmDir, fileName);
			FileUtil.deleteByPath(filePath);
			filePath = String.format("%s%s", bmDir, getConfigFileName(cfg));
			FileUtil.deleteByPath(filePath);
		}
	}
	
	public static boolean hasConfigImage(GameConfigItem cfg)
	{
		boolean bRet = false;
		if( null!=cfg )
		{
			// Only the _cfg image is checked.
			String filePath = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(cfg.getPackageName(), cfg.getConfigType()), getGameConfigFileName(cfg));
			File file = new File(filePath);
			bRet = file.exists();
		}
		
		return bRet;
	}
	
	public static String getFileName(BaseConfigItem cfg)
	{
		// With type name T, id abc, version 3, ranking 1 and deleted 0, this gives
		// T_abc_3_1_0.png.
		return String.format("%s_%s_%d_%d_%d.png", ConfigType.nameOf(cfg.getConfigType()), cfg.getConfigId(), cfg.getConfigVersion(), cfg.getConfigRanking(), cfg.getIsDeleted());
	}
	
	private static String buildConfigFileName(int type, String id, int version, int ranking, int deleted) {
		// Same fields as getFileName with a _cfg suffix, for example T_abc_3_1_0_cfg.png; the two
		// public wrappers below produce identical names for the same field values.
		return String.format("%s_%s_%d_%d_%d_cfg.png", ConfigType.nameOf(type), id, version, ranking, deleted);
	}
	
	public static String getConfigFileName(BaseConfigItem cfg)
	{
		return buildConfigFileName(cfg.getConfigType(), cfg.getConfigId(), cfg.getConfigVersion(), cfg.getConfigRanking(), cfg.getIsDeleted());
	}
	
	public static String getGameConfigFileName(GameConfigItem cfg)
	{
		return buildConfigFileName(cfg.getConfigType(), cfg.getConfigId(), cfg.getConfigVersion(), cfg.getConfigRanking(), cfg.getIsDeleted());
	}
	
	public static String getImageBase64(GameConfigItem cfg)
	{
		String filePath = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(cfg.getPackageName(), cfg.getConfigType()), getGameConfigFileName(cfg));
		return ConfigImageCache.encodeImageToBase64(filePath);
	}
	
	public static String getFullPath(GameConfigItem cfg)
	{
		String filePath = String.format("%s%s", ConfigFileManager.getInstance().getBmDir(cfg.getPackageName(), cfg.getConfigType()), getGameConfigFileName(cfg));
		return filePath;
	}
	
	public static String encodeImageToBase64(String filePath)
	{
		Bitmap bm = null;
		File cacheBmp = new File(filePath);
		// Missing or empty files are skipped, and the image is decoded at a reduced size requested
		// as 80 dp on each side, which keeps the string short.
		if( cacheBmp.exists() && cacheBmp.length() > 0 )
		{
			int px = DeviceInfo.dipToPx(80f);
			bm = ImageUtil.decodeSampledFile(filePath, px, px);
		}
		
		if( null!=bm && null!=bm )
		{
			ByteArrayOutputStream baos = null;
			try{
				baos = new ByteArrayOutputStream();
				// PNG is lossless, so Android ignores the quality argument; Base64.DEFAULT inserts
				// line breaks into long output.
				bm.compress(Bitmap.CompressFormat.PNG, 1, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// An empty string means no image: the file was missing or empty, could not be decoded, or
		// failed to compress.
		return "";
	}
}
