/*
 * Adapts the WA logging SDK's uploader base class to this app. init registers the app key, a
 * versioned "corepv" config, header keys, a "forced" listener and a parameter provider with
 * WaLogger. The other overrides supply the storage, network and device facts the SDK asks for. Log
 * caches move through writeFile and readFile as raw bytes, since compress passes data through
 * unchanged. upload posts bytes to an address from getUploadUrls through Apache HttpClient and
 * reports the status, body or exception in an UploadResult. The send and check timestamps sit in
 * static fields that every instance shares, while the quota persists through ReferenceStore.
 */
package com.prirevo.gamepad.service.wa;

import com.prirevo.sdk.wa.WaLogger;
import com.prirevo.sdk.wa.upload.AbstractLogUploader;
import com.prirevo.sdk.wa.upload.UploadResult;
import com.prirevo.sdk.wa.config.WaConfig;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.AppInfo;
import com.prirevo.gamepad.service.util.DeviceInfo;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.ReferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WaLogUploader extends AbstractLogUploader {
	@Override
	public void init() {
		//用你的appKey 替换 YOUR_APP_KEY
		WaLogger.init("YOUR_APP_KEY");
		
		WaConfig config = new WaConfig();
	    config.setVersion(1);

	    WaLogger.setConfig("corepv", config);
	    
	    //初始化headerKeys
	    WaLogger.setHeaderKeys(new String[] { "ver", "sver" }, new String[] { "tm" });

		// The listener and the provider both receive this uploader, so they can call back into its
		// overrides.
		WaLogger.addListener("forced",new ForcedConfigListener(this));

		WaParamProvider provider = new WaParamProvider(this);
		WaLogger.setParamProvider(provider);
		
		//调试模式才写日志文件，该日志为上传的原始数据
		if (Logger.isEnabled()) {
			// The raw-data writer is attached only when logging is enabled and this marker file
			// exists and is readable; otherwise no callback is set.
			File file = new File("/sdcard/data/WaTest.ini");
			if (file.exists() && file.canRead()) {
				WaLogger.setLogCallback(new WaLogWriter(this));
			}
		}
	}
	
	@Override
	public boolean writeFile(byte[] caches, File file){
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(caches);
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing caches carries the failure to the check below: a failed write returns
			// false, while a failure only in close still returns true.
			caches = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(caches != null){
			return true;
		}
		return false;
	}
	
	@Override
	public byte[] readFile(File file){
		FileInputStream input = null;
		byte[] datas = null;
		try {
			// A missing file has length 0, so opening it throws and the method returns an empty
			// array, not null.
			datas = new byte[(int) file.length()];
			input = new FileInputStream(file);
			input.read(datas);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return datas;
	}
	
	@Override
	public byte[] compress(byte[] datas){
		// Returns its input unchanged, so the bytes written and uploaded are exactly those cached.
		return datas;
	}
	
	@Override
	 public String getAppKey(){
		return null;
	}
	
	static int logSequence = 0;
	
	/** 缓存最后上传的时间 */
	private static long lastSendTime = 0;
	@Override
	public long getLastSendTime() {
		return lastSendTime;
	}
	
	@Override
	public void setLastSendTime(long lastSendTime) {
		// The field is static, so a value set here is seen by every instance.
		this.lastSendTime = lastSendTime;
	}
	
	private static long lastCheckTime = 0;
	@Override
	public long getLastCheckTime() {
		return lastCheckTime;
	}
	
	@Override
	public void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}
	
	@Override
	public long getQuota() {
		// Unlike the timestamps, the quota is stored under the key "wa_quota" and so outlives the
		// process.
		return ReferenceStore.getInstance(getContext()).getLong2("wa_quota");
	}
	
	@Override
	public void setQuota(long quota) {
		ReferenceStore.getInstance(getContext()).putLong("wa_quota", quota);
	}
	
	@Override
	public void logError(String message) {
		Logger.getInstance().error(message);
	}
	
	@Override
	public boolean isWifi() {
		return NetworkStateDetector.detectNetworkState() == NetworkState.WIFI;
	}
	
	@Override
	public boolean isMobileNetwork(){
		NetworkState detectNetworkState = NetworkStateDetector.detectNetworkState();
		// Any state other than WIFI or UNAVAILABLE counts as mobile, so isWifi and isMobileNetwork
		// are never both true.
		return detectNetworkState != NetworkState.WIFI && detectNetworkState != NetworkState.UNAVAILABLE;
	}
	
	@Override
	public String getLogDir(){
		return "/sdcard/.prirevo/";
	}
	
	@Override
	public String getDeviceImei(){
		return DeviceInfo.getImei();
	}

	@Override
	public String[] getUploadUrls(){
		return new String[]{
				"http://applog.uc.cn:9081/collect?uc_param_str="
		};
	}
	
	@Override
	public UploadResult upload(String url, byte[] data) {
		UploadResult result = new UploadResult();
		
		Logger.getInstance().logFormatted("upload url %s", url);
		
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Both the connect and read timeouts are 5000 ms, so a stalled server ends in an
			// exception that is stored in result.error.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost postRequest = new HttpPost();
			postRequest.setURI(new URI(url));
			postRequest.setEntity(new ByteArrayEntity(data));
			HttpResponse response = httpClient.execute(postRequest);
			if (response == null) {
				// A null response returns null rather than a result, so callers must handle both.
				return null;
			}

			// 返回码
			result.requestLength = data.length;
			result.statusCode = response.getStatusLine().getStatusCode();

			// Only a 200 reply has its body read; other codes leave body unset and keep only
			// statusCode and requestLength.
			if (result.statusCode == 200) {
				// read the input stream
				bos = new ByteArrayOutputStream();
				is = response.getEntity().getContent();

				byte[] ch = new byte[1024];
				int read;
				// Reads at most 1024 bytes per call until read returns -1; for example, a
				// 2500-byte body needs at least three reads.
				while ((read = is.read(ch)) >= 0) {
					bos.write(ch, 0, read);
				}

				result.body = bos.toByteArray();
				Logger.getInstance().logFormatted("return %s", new String(result.body));
			}
		} catch (Exception e) {
			// Any failure, including a malformed URI, goes into result.error, so the method still
			// returns a result.
			result.error = e;

			Logger.getInstance().logThrowable(e);
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				Logger.getInstance().logThrowable(e);
			}

			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Logger.getInstance().logThrowable(e);
			}

		}

		return result;
	}
	
	@Override
	public String getUserAgent(){
		// Fields are separated by backticks; for example, version name 1.2 and code 12 give
		// fr=android`cc=china`ve=1.2`sv=12.
		return String.format("fr=android`cc=china`ve=%s`sv=%d", AppInfo.getVersionName(), AppInfo.getVersionCode());
	}
}
