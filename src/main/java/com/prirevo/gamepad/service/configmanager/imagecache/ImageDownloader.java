/*
 * Downloads images in the background and stores each one as a local PNG file. init creates the
 * single instance, and its constructor starts one worker thread. enqueue puts DownloadTask objects
 * on a blocking queue, and run takes them one at a time. For each task, run skips it when the
 * network is unavailable, otherwise fetches the URL over HTTP, decodes the bitmap and writes it to
 * the task's path. pendingUrls, guarded by lock, holds the destination paths that are queued or in
 * progress, so a repeat request for the same path is dropped until the first one finishes.
 */
package com.prirevo.gamepad.service.configmanager.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public final class ImageDownloader implements Runnable {

    private static ImageDownloader instance = null;
    private boolean running = false;
    private Thread worker;
    private Context context;
    /**
     * Unbounded FIFO of DownloadTask objects, filled by enqueue and drained by the worker thread.
     */
    private LinkedBlockingQueue queue;
    private Object lock = new Object();
    /**
     * Holds destination paths, not URLs. Entries are added in enqueue and removed in run once a
     * task is done or skipped, always while holding lock.
     */
    private ArrayList pendingUrls = new ArrayList();

    /**
     * The worker thread starts immediately, so run is already waiting on the queue when init
     * returns.
     */
    private ImageDownloader(Context context) {
        this.context = context;
        this.queue = new LinkedBlockingQueue();
        this.running = true;
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized ImageDownloader getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls keep it, even when they pass a
     * different Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ImageDownloader(context);
        }
    }

    /**
     * An empty URL or path is ignored. Duplicates are detected by path, so calling enqueue twice
     * for /x/a.png while the first task is pending queues one task only.
     */
    public final void enqueue(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
            return;

        synchronized (lock) {
            if (pendingUrls.contains(path))
                return;
            pendingUrls.add(path);
            DownloadTask task = new DownloadTask(url, path);
            try {
                // The queue has no capacity bound, so put does not wait for space here.
                queue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        while (running) {
            try {
                // Blocks until a task is available.
                DownloadTask task = (DownloadTask) queue.take();
                if (task != null) {
                    Context ctx = context;
                    NetworkState state = NetworkStateDetector.detectNetworkState();
                    // Without a network the task is dropped rather than retried. Its path is
                    // released so a later enqueue can add it again.
                    if (state == NetworkState.UNAVAILABLE) {
                        synchronized (lock) {
                            pendingUrls.remove(task.getPath());
                        }
                        continue;
                    }
                    if (TextUtils.isEmpty(task.getPath()) || TextUtils.isEmpty(task.getUrl()))
                        continue;
                    File file = new File(task.getPath());
                    // Creates any missing parent directories before the file is created below.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Downloads only when the file is missing or empty, or when a refresh is
                    // forced. An existing non-empty file is kept, and the task then just releases
                    // its path.
                    if (!file.exists() || task.isForceRefresh() || file.length() == 0L) {
                        if (file.exists())
                            file.delete();
                        try {
                            file.createNewFile();
                            HttpRequest request = HttpRequest.get(task.getUrl());
                            // code() sends the request and reads the status, which ok() then
                            // checks for 200.
                            request.code();
                            if (request.ok()) {

                                // The response is decoded and re-encoded as PNG, so the saved file
                                // is PNG whatever format the server sent. PNG is lossless, so the
                                // quality argument 1 is ignored.
                                Bitmap bitmap = BitmapFactory.decodeStream(request.stream());
                                FileOutputStream fos = new FileOutputStream(file);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 1, baos);
                                fos.write(baos.toByteArray());
                                fos.close();
                                task.notifyComplete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after a success or a caught failure, so the path can be requested
                    // again.
                    synchronized (lock) {
                        pendingUrls.remove(task.getPath());
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
