/*
 * Stand-in for the WA log SDK (not served by any registry): the app's uploader extends it. The SDK side
 * keeps each category's log lines in a file under getLogDir() (through writeFile/readFile) and sends the
 * files, compressed, to getUploadUrls() through upload(url, data); a file the host took (200) is deleted.
 */
package com.prirevo.sdk.wa.upload;

import android.content.Context;

import com.prirevo.sdk.wa.LogCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

public abstract class AbstractLogUploader {
    private Context context;

    protected Context getContext() {
        return context;
    }

    /** Called by WaAgent.init before init(). */
    public final void attach(Context context) {
        this.context = context;
    }

    public abstract void init();

    public abstract boolean writeFile(byte[] caches, File file);

    public abstract byte[] readFile(File file);

    public abstract byte[] compress(byte[] datas);

    public abstract String getAppKey();

    public abstract long getLastSendTime();

    public abstract void setLastSendTime(long lastSendTime);

    public abstract long getLastCheckTime();

    public abstract void setLastCheckTime(long lastCheckTime);

    public abstract long getQuota();

    public abstract void setQuota(long quota);

    public abstract void logError(String message);

    public abstract boolean isWifi();

    public abstract boolean isMobileNetwork();

    public abstract String getLogDir();

    public abstract String getDeviceImei();

    public abstract String[] getUploadUrls();

    public abstract UploadResult upload(String url, byte[] data);

    public abstract String getUserAgent();

    /** Appends one line to the category's log file. */
    public final synchronized void store(String category, String line) {
        File dir = new File(getLogDir());
        dir.mkdirs();
        File file = new File(dir, "wa_" + category + ".log");
        byte[] old = file.exists() ? readFile(file) : null;
        byte[] add = (line + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        if (old != null) {
            all.write(old, 0, old.length);
        }
        all.write(add, 0, add.length);
        if (!writeFile(all.toByteArray(), file)) {
            logError("wa: cannot write " + file);
        }
    }

    /**
     * Sends the stored logs. Network 2 sends on Wi-Fi only, 1 on any connected network.
     * Each file goes to the first URL that answers 200 and is then deleted.
     */
    public final synchronized void send(int network, LogCallback callback) {
        setLastCheckTime(System.currentTimeMillis());
        if (!(isWifi() || (network == 1 && isMobileNetwork()))) {
            return;
        }
        File[] files = new File(getLogDir()).listFiles((d, name) -> name.startsWith("wa_") && name.endsWith(".log"));
        if (files == null) {
            return;
        }
        for (File file : files) {
            byte[] raw = readFile(file);
            if (raw == null || raw.length == 0) {
                continue;
            }
            byte[] data = compress(raw);
            int code = -1;
            for (String url : getUploadUrls()) {
                UploadResult result = upload(url, data);
                code = result == null ? -1 : result.statusCode;
                if (code == 200) {
                    break;
                }
            }
            if (code == 200) {
                file.delete();
                setLastSendTime(System.currentTimeMillis());
                if (callback != null) {
                    ByteArrayOutputStream sent = new ByteArrayOutputStream();
                    sent.write(raw, 0, raw.length);
                    callback.onUploaded(0, sent);
                }
            } else {
                logError("wa: upload failed " + code);
                if (callback != null) {
                    callback.onUploaded(code, null);
                }
            }
        }
    }
}
