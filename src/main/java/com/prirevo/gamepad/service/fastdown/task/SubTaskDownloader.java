/*
 * Runs one sub-task of a download. start calls prepareDownload to probe the URL, then stores each
 * worker's byte range both in the sub-task's extras and in a memory-mapped .cfg progress file. It
 * then creates the HTTP download workers, a DiskWriteWorker that shares the RingBuffer workerPool
 * with them, and, for zip sub-tasks, an UnzipWorker, and submits them in that order. The workers
 * report back through the WorkerListener callbacks, which run under the externally supplied lock;
 * each callback recomputes download and unzip status from every worker's state, saves it through
 * the DownloadCallback and notifies the TaskListener. pause2, delete and start are the outside
 * controls, and the paused, errored, pauseNotified and destroyed flags keep each notification from
 * repeating within one run.
 */
package com.prirevo.gamepad.service.fastdown.task;

import android.os.Environment;

import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.fastdown.util.PathUtil;
import com.prirevo.gamepad.service.fastdown.workers.DiskWriteWorker;
import com.prirevo.gamepad.service.fastdown.workers.DownloadProgress;
import com.prirevo.gamepad.service.fastdown.workers.DownloadWorker;
import com.prirevo.gamepad.service.fastdown.workers.HttpDownloadWorker;
import com.prirevo.gamepad.service.fastdown.workers.ProgressListener;
import com.prirevo.gamepad.service.fastdown.workers.UnzipWorker;
import com.prirevo.gamepad.service.fastdown.workers.WorkerListener;
import com.prirevo.gamepad.service.fastdown.workers.ringbuffer.RingBuffer;
import com.prirevo.gamepad.service.net.state.NetworkState;
import com.prirevo.gamepad.service.net.state.NetworkStateDetector;
import com.prirevo.gamepad.service.util.FatVolumeScanner;
import com.prirevo.gamepad.service.util.FileUtil;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.LongBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个下载任务的包括的子任务下载类 包括download，zip , download+zip
 */
public final class SubTaskDownloader implements WorkerListener, ProgressListener {

    /**
     * 子任务信息
     */
    private SubTask info;
    /**
     * 最大链接数
     */
    private final int maxWorkers = 3;
    /**
     * 环形缓冲队列
     */
    private RingBuffer workerPool = new RingBuffer();
    /**
     * 工作线程列表
     */
    private List workers = new CopyOnWriteArrayList();//保证数据更新的线程安全，遍历没有同步用这个
    /**
     * 进度更新文件句柄
     */
    private volatile RandomAccessFile progressFile = null;
    /**
     * Persistence callback: every status change, pause, save and delete of the sub-task row below
     * goes through it.
     */
    private DownloadCallback database = null;
    /**
     * 进度更新文件通道
     */
    private FileChannel progressChannel;
    /**
     * 进度更新文件内存缓冲
     */
    private LongBuffer progressBuffer;
    /**
     * 错误信息
     */
    private volatile Throwable error = null;
    /**
     * 是否错误
     */
    private volatile boolean errored = false;
    /**
     * 是否暂停
     */
    private volatile boolean paused = false;
    /**
     * 是否已经通知了暂停
     */
    private volatile boolean pauseNotified = false;
    /**
     * 暂停时间
     */
    private volatile long pauseTime = 0L;
    /**
     * 是否开始下载
     */
    private volatile boolean started = false;
    /**
     * 是否销毁
     */
    private volatile boolean destroyed = false;

    /**
     * 对外的状态回调接口
     */
    private TaskListener listener;
    /**
     * Lock owned outside this class; every WorkerListener callback synchronizes on it, so status
     * updates here serialize with any other code that locks the same object.
     */
    private Object lock;

    /**
     * 
     * @param info 下载任务需要的子任务详细信息
     * @param listener 回调
     * @param lock 包外的锁
     * @param callback 数据库回调
     */
    public SubTaskDownloader(SubTask info, TaskListener listener, Object lock, DownloadCallback callback) {
        // Only stores references; probing, file work and worker threads all begin in start().
        this.info = info;
        this.lock = lock;
        this.listener = listener;
        this.database = callback;
    }

    /**
     * 开始下载
     */
    public void start() {
        // Its workers already out and not paused: a zip's unzip that finishes during the hand-over
        // to this sub-task starts it again, and nothing more is started.
        if (!this.paused && !this.workers.isEmpty()) {
            return;
        }
        try {
            Logger.getInstance().error("execute runTask ");
            // Every flag is cleared on each run, so a restart after a pause, an error or a delete
            // begins with nothing marked as notified, errored or destroyed.
            this.error = null;
            this.errored = false;
            this.started = false;
            this.destroyed = false;
            this.pauseNotified = false;
            this.pauseTime = 0L;
            this.paused = false;

            // prepareDownload returns false only when pause2 arrived during the probe; in that
            // case no workers are created or submitted.
            if (this.prepareDownload()) {
                Logger.getInstance().error("create workers");
                // The shared ring buffer is reset before any worker is built on it, because start
                // can run again on the same object after a pause or an error.
                this.workerPool.reset();
                if (info.isPartialDownload()) {
                    Iterator iter = this.info.getExtras().values().iterator();
                    while (iter.hasNext()) {
                        // Each extras entry becomes one ranged worker that resumes at its saved
                        // startOffset and stops at endOffset; beginOffset keeps where its range
                        // began.
                        DownloadProgress dp = (DownloadProgress) iter.next();
                        HttpDownloadWorker worker = new HttpDownloadWorker(dp.getWorkerNo(), true, this.workerPool, info.getOriginalUrl(), info.getWorkingUrl(), info.getRefererUrl(), dp.getBeginOffset(), dp
                                .getStartOffset(), dp.getEndOffset(), this);
                        this.workers.add(worker);
                        Logger.getInstance().debug("create partialDownload download success , worker no:" + dp.getWorkerNo());
                    }
                } else {
                    // Without range support, a single worker covers the whole file, from offset 0
                    // to fileLength.
                    HttpDownloadWorker worker = new HttpDownloadWorker(0, false, this.workerPool, info.getOriginalUrl(), info.getWorkingUrl(), info.getRefererUrl(), 0L, 0L, info.getFileLength(), this);
                    this.workers.add(worker);
                    Logger.getInstance().debug("create single download success , worker count:" + info.getWorkerCount());
                }

                // The disk writer shares workerPool with the HTTP workers and writes to the
                // download file path; this object is passed to it twice, as both callback targets.
                DiskWriteWorker diskWriterWorker = new DiskWriteWorker(this.workerPool, info.getDownloadFilePath(), this, this);

                this.workers.add(diskWriterWorker);
                // 如果是zip包，则创建unzipworker
                if (info.isZip()) {
                    if(info.getTask().isXpk()){
                        String obbRootPath = Environment
                                .getExternalStorageDirectory().getAbsolutePath()
                                + "/Android/obb/";
                        // Builds downloadPath + groupId + '/' + packageName + '/', the folder
                        // under which the apk target path below is placed.
                        String packagePath = String.format("%s%d/%s/",
                                info.getTask().getDownloadPath(),
                                Integer.valueOf(info.getTask().getGroupId()),
                                info.getTask().getPackageName());
                        String configPath = PathUtil.getDownloadFilePath(info);
                        File configFile = new File(configPath);
                        // Makes sure the parent folder of the path from PathUtil exists before any
                        // worker runs.
                        if(!configFile.getParentFile().exists()){
                            configFile.getParentFile().mkdirs();
                        }
 
                        UnzipParameter parameter = new UnzipParameter();
                        // With matchAny off, the parameter lists two numbered extraction targets,
                        // spec 0 at the obb root and spec 1 at the package's apk path, and puts
                        // manifest.json in the filter list.
                        parameter.setMatchAny(false);
                        parameter.setExtractPath(obbRootPath);
                        TaskSpec obbSpec = new TaskSpec();
                        obbSpec.setTaskId(0);
                        obbSpec.setName("iso");
                        obbSpec.setPath(obbRootPath);
                        parameter.getExtractPathParameter().add(obbSpec);
                        
                        TaskSpec apkSpec = new TaskSpec();
                        apkSpec.setTaskId(1);
                        apkSpec.setName("apk");
                        apkSpec.setPath(packagePath + File.separator + info.getTask().getPackageName() + ".apk");
                        parameter.getExtractPathParameter().add(apkSpec);
                        
                        parameter.getFilterEntry().add("manifest.json");
                        
                        // The unzip worker receives the disk writer as well as the download file
                        // path, so it is tied to that writer's output.
                        UnzipWorker unzipWorker = new UnzipWorker(info.getDownloadFilePath(), this, parameter, diskWriterWorker, this);
                        this.workers.add(unzipWorker);
                    }else{
                        UnzipParameter parameter = new UnzipParameter();
                        // Zips that are not xpk use matchAny with one extract path, the sub-task's
                        // apk data install path.
                        parameter.setMatchAny(true);
                        parameter.setExtractPath(info.getApkDataInstallPath());
                        
                        UnzipWorker unzipWorker = new UnzipWorker(info.getDownloadFilePath(), this, parameter, diskWriterWorker, this);
                        this.workers.add(unzipWorker);
                    }
                }
                Logger.getInstance().error("create workers finished!");
                this.startWorkers();//创建好所有任务之后，执行run，并监控相关的回调执行结果
            }



        } catch (HttpCodeErrorException e) {
            Logger.getInstance().logThrowable(e);
            if (this.listener != null) {
                // Failures before the workers start land here. Status goes to 0 only for the first
                // sub-task (index 0) with no downloaded bytes; otherwise it goes to 2 and the task
                // is paused in the database. The listener then gets onPause before onError.
                // Nothing is recorded when no listener is set.
                this.error = e;
                // 如果文件没有下载过任何东西,此时的状态为停止.
                if (info.getIndex() == 0 && info.getDownloadBytes() <= 0) {
                    info.setDownloadStatus(0);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                    }
                } else {
                    info.setDownloadStatus(2);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                        this.database.pauseTask(info.getId().intValue(), false);
                    }
                }
                this.listener.onPause();
                this.listener.onError(this);
            }
        } catch (DownloadTaskException e) {
            // The probe's retries-exhausted, changed-file and progress-file failures arrive
            // wrapped as DownloadTaskException and are handled the same way.
            Logger.getInstance().logThrowable(e);
            if (this.listener != null) {
                this.error = e;
                // 如果文件没有下载过任何东西,此时的状态为停止.
                if (info.getIndex() == 0 && info.getDownloadBytes() <= 0) {
                    info.setDownloadStatus(0);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                    }
                } else {
                    info.setDownloadStatus(2);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                        this.database.pauseTask(info.getId().intValue(), false);
                    }
                }
                this.listener.onPause();
                this.listener.onError(this);
            }
        } catch (Throwable t) {
            // Any other throwable, including one from worker construction or submission, follows
            // the same status rules.
            Logger.getInstance().logThrowable(t);
            if (this.listener != null) {
                this.error = t;
                if (info.getIndex() == 0 && info.getDownloadBytes() <= 0) {
                    info.setDownloadStatus(0);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                    }
                } else {
                    info.setDownloadStatus(2);
                    if (info.getId() != null) {
                        this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());
                        this.database.pauseTask(info.getId().intValue(), false);
                    }
                }
                this.listener.onPause();
                this.listener.onError(this);
            }
        }
    }

    /**
     * 执行暂停操作，暂停所有工作线程，关闭缓存控制文件。
     */
    public void pause2() {
        // pauseTime lets waitPauseNotify delay the pause notice. paused is also read by
        // prepareDownload after its probe and by start's early-return check.
        this.paused = true;
        this.pauseTime = System.currentTimeMillis();
        Logger.getInstance().error("task " + this.info.getTask().getId() + "task pause() ");
        for (DownloadWorker worker : (List<DownloadWorker>) this.workers) {
            worker.pause();
        }

        // The progress file is closed right after every worker is asked to pause; positions
        // already written stay in the file for the next resume.
        this.closeProgressFile();
    }

    /**
     * 判断workers是否都已停止，是则直接删除，否则杀死所有工作线程
     */
    public void delete() {
        Logger.getInstance().error(" download sub task delete !");
        // A worker that reports isRunning sends the method down the kill path; otherwise the
        // record is removed at once.
        boolean bFinished = true;
        for (DownloadWorker worker : (List<DownloadWorker>) workers) {
            boolean state = worker.isRunning();
            if (state) {
                bFinished = false;
                break;
            }
        }

        // An empty worker list also counts as finished, so a sub-task that never created workers
        // is deleted directly.
        if (this.workers.size() == 0 ? true : bFinished) {
            Logger.getInstance().error(" download sub task try direct delete !");
            onWorkerKilled(null);//直接删除
        } else {
            // destroy all threads
            Logger.getInstance().error(" download sub task try pause worker delete !");
            // Each worker is asked to die; the record is removed later, in onWorkerKilled, once
            // every worker reports isKilled.
            for (DownloadWorker worker : (List<DownloadWorker>) workers) {
                worker.kill();//杀死工作线程
            }
        }
    }

    /**
     * 执行请求，分析并填充realLocation,workers 和 fileLength
     * 
     * @return 是否需要启动工作线程
     * @throws DownloadTaskException
     */
    private boolean prepareDownload() throws DownloadTaskException {
        // The probe starts with HEAD and switches to GET only if the server answers 405.
        String reqMethod = "HEAD";


        // Both the resume branch and the fresh-start branch set this to true; it stays false only
        // when a pause arrived during the probe.
        boolean isStartCalled = false;
        int workersCount = 1;
        boolean isParticalDownload = true;
        long fileLength = 0L;
        String sourceURL = info.getOriginalUrl();
        String refererUrl = null;
        HttpURLConnection conn = null;
        String newUrl;

        try {
            // The loop has no bound of its own. Redirects and the 405 switch continue it without
            // counting, and only exceptions advance i.
            for (int i = 0; ; ) {
                try {

                    URL url = new URL(sourceURL);
                    conn = (HttpURLConnection) url.openConnection();

                    // Asking for identity encoding keeps the reported lengths in raw file bytes
                    // rather than in compressed bytes.
                    conn.setRequestProperty("Accept-Encoding", "identity");

                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    conn.setRequestMethod(reqMethod);

                    // An open range from byte 0 tests range support: a 206 reply carries the total
                    // length in Content-Range.
                    conn.addRequestProperty("Range", "bytes=" + 0 + "-");
                    if (!StringUtils.isEmpty(refererUrl)) {
                        conn.addRequestProperty("Referer", refererUrl);
                    }

                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // break ends only the switch and falls through to the loop break below, while
                    // continue restarts the for loop with the new URL or method.
                    switch(responseCode) {
                        case 202:
                            // A 202 is treated as no range support: one worker, a whole-file
                            // download, and a length from Content-Length, which is -1 when the
                            // header is absent.
                            fileLength = (long)conn.getContentLength();
                            isParticalDownload = false;
                            Logger.getInstance().error(" http entity not support multi thread download. filelength:" + fileLength);
                            conn.disconnect();
                            conn = null;
                            workersCount = 1;
                            break;
                        default: {
                            // Any code not listed here is logged and raised as
                            // HttpCodeErrorException carrying the message and the code.
                            String responseMessage = conn.getResponseMessage();
                            Logger.getInstance().error("http return code error! rspCode:" + responseCode + ",rspMsg:" + responseMessage);
                            conn.disconnect();
                            conn = null;
                            throw new HttpCodeErrorException(responseMessage, responseCode);
                        }
                        case 206: {
                            String contentRange = conn.getHeaderField("Content-Range");

                            // 47 is the character code of '/', so the total after the last slash
                            // is taken; for example, "bytes 0-4999/5000" gives 5000.
                            fileLength = Long.parseLong(contentRange.substring(contentRange.lastIndexOf(47) + 1));
                            // On a FAT volume one worker is used; elsewhere maxWorkers, which is
                            // 3.
                            if (FatVolumeScanner.isOnFatVolume(info.getDownloadFilePath())) {
                                Logger.getInstance().error(" is fat filesystem. just create 1 worker.");
                                workersCount = 1;
                            } else {
                                Logger.getInstance().error(" is not fat filesystem. just create 3 workers.");
                                workersCount = this.maxWorkers;
                            }

                            Logger.getInstance().error(" http entity support multi thread download. filelength:" + fileLength + ",workerCount:" + workersCount);
                            conn.disconnect();
                            conn = null;
                            break;
                        }
                        case 201:
                        case 301:
                        case 302:
                        case 303:
                        case 307:
                            // The current URL becomes the Referer for the next request, and the
                            // Location header becomes the new URL.
                            refererUrl = sourceURL;
                            newUrl = conn.getHeaderField("Location");
                            sourceURL = newUrl;
                            conn.disconnect();
                            conn = null;

                            continue;
                        case 405:
                            // Once switched, GET stays in use for all later requests, including
                            // those after redirects.
                            reqMethod = "GET";
                            conn.disconnect();
                            conn = null;
                            continue;
                    }
                    break;
                } catch (Exception e) {
                    // Retries happen only on Wi-Fi. For failures at i from 0 through 20, i rises
                    // and the probe runs again after 100 ms, so at most 22 failing attempts; the
                    // last one, or any failure off Wi-Fi, becomes DownloadTaskException.
                    boolean wifiEnabled = NetworkStateDetector.getCurrentState() == NetworkState.WIFI;
                    Logger.getInstance().error("initdownloadsubtask retry time :" + i + ", wifi enable:" + wifiEnabled);
                    if (i <= 20 && wifiEnabled) {
                        try {
                            ++i;
                            Thread.sleep(100L);
                        } catch (Exception ignored) {
                            ;
                        }
                    } else {
                        throw new DownloadTaskException("init task error!", e);
                    }
                }
            }

            Logger.getInstance().error(" final download url:" + sourceURL);

            // A pause2 that arrived during probing wins: the listener gets onPause, false is
            // returned, and start builds no workers.
            if (this.paused && this.listener != null) {
                this.listener.onPause();
            } else if (info.getId() != null && info.getDownloadStatus() != 0) {
                // load downloadInfo and workerprogress from database
                Logger.getInstance().debug(" an resume downloadtask load downloadInfo and workerprogress from database ");
                // A sub-task with an id and a non-zero status resumes. The probed length must
                // equal the stored one, otherwise the saved ranges would not match the file, so
                // the resume is refused.
                if (info.getFileLength() != fileLength && this.listener != null) {
                    Logger.getInstance().error("file size not equal to lastdownload");
                    throw new DownloadTaskException(" not the same file!");
                }
                // 打开进度文件
                this.openProgressFile(info.getWorkerCount());
                // Resume ranges come from the mapped .cfg file, not from the database; each entry
                // replaces the extras entry with the same worker number.
                List progressList = loadProgressList(info.getWorkerCount());
                for (int i1 = 0; i1 < progressList.size(); ++i1) {
                    info.getExtras().put(i1, (DownloadProgress) progressList.get(i1));
                }

                isStartCalled = true;
            } else {
                // create downloadInfo and workerprogress make download info to
                // database
                Logger.getInstance().debug(" new downloadtask create a new downloadInfo and workerprogress current status:" + info.getDownloadStatus());
                // A fresh start first closes and removes any old progress file, then rewrites the
                // sub-task row with the probe results.
                this.deleteConfig();
                info.setWorkerCount(workersCount);
                info.setWorkingUrl(sourceURL);
                info.setPartialDownload(isParticalDownload);
                info.setFileLength(fileLength);
                info.setRefererUrl(refererUrl);
                info.resetDownloadBytes();
                info.resetUnzipedBytes();
                info.setDownloadStatus(0);
                if (info.isZip()) {
                    info.setUnzipStatus(0);
                } else {
                    info.setUnzipStatus(-1);
                }

                // The row is saved before the progress file is opened, and the file name built
                // there reads info.getId().
                this.database.saveSubTask(info);

                DownloadProgress downloadProgress = null;
                // The cfg path is downloadFilePath + id + ".cfg". deleteConfig removes this same
                // file and resume reopens it.
                this.openProgressFile(info.getWorkerCount());

                for (int i1 = 0; i1 < info.getWorkerCount(); ++i1) {
                    // Example: fileLength 1000 with 3 workers gives 1000/3 = 333, so the ranges
                    // are 0..332, 333..665 and 666..999, the last one taking the remainder.
                    long progress = info.getFileLength() / (long) info.getWorkerCount() * (long) i1;
                    long endoffset = (long) (i1 + 1) * (info.getFileLength() / (long) info.getWorkerCount());
                    if (i1 == info.getWorkerCount() - 1) {
                        endoffset = info.getFileLength();
                    }

                    // Ends are inclusive, hence the -1; the last worker always ends at fileLength
                    // - 1.
                    endoffset = endoffset - 1L;
                    downloadProgress = new DownloadProgress();
                    downloadProgress.setWorkerNo(i1);
                    downloadProgress.setBeginOffset(progress);
                    downloadProgress.setStartOffset(progress);
                    downloadProgress.setEndOffset(endoffset);

                    // Each worker owns three longs in the mapped buffer: begin at i*3, current
                    // position at i*3+1 (written through updateProgressPosition) and end at i*3+2.
                    this.progressBuffer.put(i1 * 3 + 0, progress);
                    this.updateProgressPosition(i1, progress);
                    this.progressBuffer.put(i1 * 3 + 2, endoffset);
                    info.getExtras().put(i1, downloadProgress);
                }

                isStartCalled = true;
            }

            return isStartCalled;
        } catch (IOException e) {
            Logger.getInstance().logThrowable(e);
            throw new DownloadTaskException("init task error!", e);
        } catch (Exception e) {
            Logger.getInstance().logThrowable(e);
            throw new DownloadTaskException("unknow exception!", e);
        } finally {
            // Only a connection left open by an exception reaches here; every normal path has
            // already set conn to null.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 顺序启动所有工作线程
     */
    private void startWorkers() {
        // Workers are submitted in the order they were added: the HTTP workers, then the disk
        // writer, then the unzip worker if there is one.
        Iterator iter = this.workers.iterator();

        while (iter.hasNext()) {
            DownloadWorker worker = (DownloadWorker) iter.next();
            worker.submit();
        }

    }

    /**
     * 每个线程开始执行的时候的回调
     */
    @Override
    public void onWorkerStart(DownloadWorker worker) {
        // The lock makes reading every worker's state and writing the status one step with respect
        // to other callbacks on the same lock.
        synchronized (this.lock) {
            Logger.getInstance().error("worker no:" + worker.getWorkerNo() + " , worker is start success!");
            //如果当前状态已经是开始了，直接返回
            if (info.isZip() && info.getDownloadStatus() == 1 && info.getUnzipStatus() == 1) {
                return;
            }

            if (!info.isZip() && info.getDownloadStatus() == 1) {
                return;
            }
            // Download counts as started once every type 1 or type 2 worker is running or
            // finished. For zips, unzip counts as started unless some type 3 worker is neither;
            // for non-zip sub-tasks, unzip status is never set here.
            boolean downloadState = true;
            boolean unzipState = true;
            for (DownloadWorker subTask : (List<DownloadWorker>) workers) {
                if (info.isZip()) {
                    if (subTask.getType() == 3 && !subTask.isRunning() && !subTask.isFinished()) {
                        unzipState = false;
                    }
                } else {
                    unzipState = false;
                }
                if (subTask.getType() == 1 || subTask.getType() == 2) {
                    if (!(subTask.isRunning() || subTask.isFinished())) {
                        downloadState = false;
                    }
                }
            }

            if (downloadState) {
                Logger.getInstance().error("set downloading success!");
                info.setDownloadStatus(1);
            }

            if (unzipState) {
                info.setUnzipStatus(1);
            }
            this.database.updateSubTaskStatus(info.getId().intValue(), info.getDownloadStatus(), info.getUnzipStatus());

            if (this.listener != null) {
                if (info.isZip() && downloadState && unzipState) {
                    Logger.getInstance().error(" zip download task start success! downloadsubtask notify ");
                    // onComplete reports that the sub-task has started; the end of the download is
                    // reported through onDownloadFinished.
                    this.listener.onComplete();
                } else if (!info.isZip() && downloadState) {
                    Logger.getInstance().error(" apk download task start success! downloadsubtask notify ");
                    this.listener.onComplete();
                }
            }
        }


    }

    /**
     * Writes pause status 2 only when every type 1 and type 2 worker, and for zips every type 3
     * worker, is paused or finished. While any worker is still going, nothing is written, and the
     * callback of a later worker repeats the check.
     */
    @Override
    public void onWorkerPaused(DownloadWorker worker) {
        synchronized (this.lock) {
            Logger.getInstance().error("worker no:" + worker.getWorkerNo() + " , worker is stop success!");

            //如果当前状态已经是暂停了，直接返回
            if (info.isZip() && info.getDownloadStatus() == 2 && info.getUnzipStatus() == 2) {
                return;
            }

            if (!info.isZip() && info.getDownloadStatus() == 2) {
                return;
            }
            boolean downloadThreadPause = true;//下载工作线程状态
            // For non-zip sub-tasks this flag starts false, but only the zip branch reads it.
            boolean unzipThreadPause = info.isZip() ? true : false;//解压工作线程状态
            for (DownloadWorker subTask : (List<DownloadWorker>) workers) {
                //判断压缩线程
                if (subTask.getType() == 3) {
                    if (!subTask.isPaused() && !subTask.isFinished()) {
                        unzipThreadPause = false;//如果有一个线程不暂停，那么就不认为这一个暂停
                        continue;
                    }
                } else {//判断下载线程
                    if ((subTask.getType() == 1 || subTask.getType() == 2)) {
                        if (!subTask.isPaused() && !subTask.isFinished()) {
                            downloadThreadPause = false;
                            continue;
                        }
                    }
                }
            }
            //压缩任务
            if (info.isZip() && downloadThreadPause && unzipThreadPause) {
                Logger.getInstance().error(" all zip relate thread is exist set download status pause! taskId:" + info.getId() + ", index:" + info.getIndex());
                info.setDownloadStatus(2);
                info.setUnzipStatus(2);
                database.updateSubTaskStatus(info.getId(), info.getDownloadStatus(), info.getUnzipStatus());
                if (this.listener != null) {
                    //已通知过暂停或已出错则不再通知
                    if (pauseNotified || errored) {
                        Logger.getInstance().error(" worker no:" + worker.getWorkerNo() + " zip package pause already or not notify skip it!");
                    } else {
                        Logger.getInstance().error(" worker no:" + worker.getWorkerNo() + " zip package pause notify!");
                        // onPause may be held back until one second after pause2; pauseNotified is
                        // set afterwards, so callbacks from the remaining workers skip the notice.
                        waitPauseNotify();
                        this.listener.onPause();
                        pauseNotified = true;
                    }
                }
            } else if (!info.isZip() && downloadThreadPause) {//仅下载任务
                Logger.getInstance().error(" all downloadThreadPause set download status pause!");
                info.setDownloadStatus(2);
                database.updateSubTaskStatus(info.getId(), info.getDownloadStatus(), info.getUnzipStatus());
                // After a failure, onError has already gone out, so the non-zip pause notice is
                // skipped while errored is set; the status is still written.
                if (this.listener != null && !errored) {
                    if (!pauseNotified) {
                        Logger.getInstance().error(" worker no:" + worker.getWorkerNo() + " apk package pause notify!");
                        waitPauseNotify();
                        this.listener.onPause();
                        pauseNotified = true;
                    } else {
                        Logger.getInstance().error(" worker no:" + worker.getWorkerNo() + " apk package pause already notify skip it!");
                    }
                }
            }
        }
    }

    /**
     * 工作线程出错回调。解压线程出错时通知解压错误并设置解压状态为暂停；下载线程出错时关闭进度文件，通知错误并按暂停处理
     */
    @Override
    public void onWorkerFailed(DownloadWorker worker) {
        synchronized (this.lock) {
            Logger.getInstance().error("worker no:" + worker.getWorkerNo() + ", error:" + worker.getLastError());
            // A type 3 failure changes only the unzip status, to 2, and leaves errored and the
            // other workers untouched.
            if (worker.getType() == 3) {
                this.error = worker.getLastError();
                this.listener.onUnzipError(this);
                info.setUnzipStatus(2);
                database.updateSubTaskStatus(info.getId(), info.getDownloadStatus(), info.getUnzipStatus());
            } else {
                this.error = worker.getLastError();
                // errored makes the onWorkerPaused call below write the pause status without
                // sending a second notice to the listener.
                errored = true;
                this.closeProgressFile();
                if (this.listener != null) {
                    this.listener.onError(this);
                }

                Logger.getInstance().error(" worker error send onWokerPauseSuccess " + this.listener);
                this.onWorkerPaused(worker);// 出错则状态前进到暂停
            }
        }
    }

    /**
     * 判断状态，在下载任务和ZIP任务完成之后，分别设置状态完成
     */
    @Override
    public void onWorkerFinished(DownloadWorker worker) {
        synchronized (this.lock) {
            Logger.getInstance().error("worker no " + worker.getWorkerNo() + " is complete");

            // -1 means complete; once it is reached, later finish callbacks return early. A zip
            // whose download is complete still waits for its unzip worker, and only for that.
            if (info.isZip() && info.getDownloadStatus() == -1 && (info.getUnzipStatus() == -1 || worker.getType() != 3)) {
                return;
            }

            if (!info.isZip() && info.getDownloadStatus() == -1) {
                return;
            }
            // For non-zip sub-tasks unzipFinished is forced to false, so unzip status is not
            // touched here. Type 1 workers decide isAllFinished and type 2 workers decide
            // downloadFinished.
            boolean unzipFinished = true;//如果是zip任务，则需要判断解压完成状态
            boolean downloadFinished = true;//类型2线程状态
            boolean isAllFinished = true;//类型1下载线程状态
            for (DownloadWorker subTask : (List<DownloadWorker>) workers) {
                //判断压缩线程
                if (info.isZip()) {
                    if (subTask.getType() == 3) {
                        if (!subTask.isFinished()) {
                            unzipFinished = false;//有一个解压线程没完成，就不认为解压完成
                            continue;
                        }
                    }
                } else {
                    unzipFinished = false;
                }
                //判断下载线程
                if (subTask.getType() == 1) {
                    if (!subTask.isFinished()) {
                        isAllFinished = false;
                    }
                }
                if (subTask.getType() == 2) {
                    if (!subTask.isFinished()) {
                        downloadFinished = false;
                    }
                }
            }

            if (isAllFinished) {//如果下载线程都结束了那么就停止缓存队列
                workerPool.stop();
            }


            // Download becomes complete (-1) only when both kinds of download worker are finished,
            // so the finish callback of the last such worker is the one that sets it.
            if (isAllFinished && downloadFinished) {
                Logger.getInstance().error(" download finished set download complete!");
                info.setDownloadStatus(-1);
            }
            // For a zip, unzip becomes complete (-1) once every type 3 worker reports isFinished.
            if (unzipFinished) {
                Logger.getInstance().error(" unzip finished set unzipcomplete!");
                info.setUnzipStatus(-1);
            }

            this.database.updateSubTaskStatus(info.getId(), info.getDownloadStatus(), info.getUnzipStatus());

            // For a zip, a type 3 finish that arrives after the download is complete passes the
            // early return, so onDownloadFinished is sent again then.
            if (this.listener != null && isAllFinished && downloadFinished) {
                Logger.getInstance().error("worker no :" + worker.getWorkerNo() + ", download  complete  notify ");
                this.listener.onDownloadFinished();
            }
        }
    }

    /**
     * 删除处理：worker为null时直接删除记录，否则等所有工作线程都销毁后删除记录并通知
     */
    @Override
    public void onWorkerKilled(DownloadWorker worker) {
        synchronized (this.lock) {
            if (this.info != null) {
                boolean isFinished = true;
                // The progress file is closed and removed on every call, even when the record is
                // not yet deleted.
                this.deleteConfig();
                // null comes from delete when no worker was running, so the record is removed at
                // once.
                if (worker == null) {
                    Logger.getInstance().error("main task destory ");
                    this.deleteRecord();
                    // info is cleared only after deleteRecord has read it; later calls then skip
                    // everything through the info null check.
                    this.info = null;
                    if (this.listener != null) {
                        Logger.getInstance().error(" main task destory notify !");
                        this.listener.onProgressDone();
                    }
                } else {
                    Logger.getInstance().error("worker no " + worker.getWorkerNo() + " is destory ");

                    // Every worker must report isKilled before the record goes; destroyed keeps
                    // deleteRecord and onProgressDone to a single call.
                    for (DownloadWorker subTask : (List<DownloadWorker>) workers) {
                        if (!subTask.isKilled()) {
                            Logger.getInstance().error(" not destory workerno :" + subTask.getWorkerNo() + ",state:" + subTask.getState());
                            isFinished = false;
                        }
                    }

                    if (isFinished && !destroyed) {
                        // all threads is destroyed, delete database records from
                        // db
                        deleteRecord();
                        this.info = null;
                        if (this.listener != null) {
                            Logger.getInstance().error(" worker destory notify ");
                            this.listener.onProgressDone();
                        }
                        destroyed = true;
                    }

                }
            }
        }
    }

    /**
     * The row is deleted only if the sub-task was ever saved, that is, if it has an id.
     */
    private void deleteRecord() {
        if (this.info.getId() != null) {
            this.database.deleteSubTask(this.info.getId().intValue());
        }
    }

    /**
     * Workers report their current byte position here. It updates both the extras entry and the
     * worker's slot 1 in the mapped file, without taking the lock.
     */
    @Override
    public void onProgress(int workerNo, long progress) {
        DownloadProgress downloadProgress = (DownloadProgress) this.info.getExtras().get(workerNo);
        downloadProgress.setStartOffset(progress);
        this.updateProgressPosition(workerNo, progress);
    }

    /**
     * 获得当前下载线程的最小进度
     */
    public long getResumePosition() {
        // Returns the smallest start among unfinished ranges, or the largest start when all ranges
        // are done. For example, (start, end) pairs (100,332), (665,665) and (800,999) give 100.
        // With no extras it returns -1.
        long position = -1L;
        long resumePosition = Long.MAX_VALUE;
        Iterator iter = this.info.getExtras().values().iterator();

        while (iter.hasNext()) {
            DownloadProgress progress = (DownloadProgress) iter.next();
            long start = progress.getStartOffset();
            long end = progress.getEndOffset();
            if (start > position) {
                position = start;
            }

            if (start != end) {
                resumePosition = start < resumePosition ? start : resumePosition;
            }
        }

        if (resumePosition != Long.MAX_VALUE) {
            position = resumePosition;
        }

        return position;
    }

    /**
     * 根据进度文件获取，当前进度备份
     * 
     * @param workerCount 子线程个数
     * @return 各线程的进度列表
     */
    private List loadProgressList(int workerCount) {
        // Reads slots i*3 to i*3+2 for each worker, the same layout prepareDownload writes; with 3
        // workers that is the 9 longs of a 72-byte file.
        List progress = new LinkedList();

        for (int i = 0; i < workerCount; ++i) {
            long begin = this.progressBuffer.get(i * 3 + 0);
            long start = this.progressBuffer.get(i * 3 + 1);
            long end = this.progressBuffer.get(i * 3 + 2);
            DownloadProgress dp = new DownloadProgress();
            dp.setWorkerNo(i);
            dp.setBeginOffset(begin);
            dp.setStartOffset(start);
            dp.setEndOffset(end);
            progress.add(dp);
        }

        return progress;
    }

    private void deleteConfig() {
        // Closing first means progressFile no longer refers to the file that is deleted next.
        this.closeProgressFile();
        FileUtil.deleteFile(new File(new StringBuilder().append(info.getDownloadFilePath()).append(info.getId()).append(".cfg").toString()));
    }

    private void updateProgressPosition(int workerNo, long progress) {
        // Slot 1 of each three-long group holds the current position; for example, worker 2 writes
        // index 7.
        byte offset = 1;
        this.progressBuffer.put(workerNo * 3 + offset, progress);
    }

    private void openProgressFile(int workerCount) throws IOException {
        // The path is the download file path with the sub-task id and ".cfg" appended; parent
        // folders and the file are created when missing.
        File cfgFile = new File(info.getDownloadFilePath() + info.getId() + ".cfg");
        if (!cfgFile.getParentFile().exists()) {
            cfgFile.getParentFile().mkdirs();
        }

        if (!cfgFile.exists()) {
            cfgFile.createNewFile();
        }

        this.progressFile = new RandomAccessFile(cfgFile, "rw");
        this.progressChannel = this.progressFile.getChannel();
        // Mapping READ_WRITE beyond the file's end grows the file to workerCount * 3 * 8 bytes,
        // for example 72 for three workers, and a new file's slots read as zero.
        MappedByteBuffer buffer = this.progressChannel.map(FileChannel.MapMode.READ_WRITE, 0L, (long) (workerCount * 3 * 8));
        this.progressBuffer = buffer.asLongBuffer();
    }

    /**
     * 关闭缓存控制文件
     */
    private void closeProgressFile() {
        Logger.getInstance().error(" closeWorkProgressMmap execute! ");
        if (this.progressFile != null) {
            try {
                // The file is synced to disk before closing; a sync failure is logged, and the
                // close still runs.
                this.progressFile.getFD().sync();
            } catch (Exception syncError) {
                Logger.getInstance().logThrowable(syncError);
            } finally {
                if (this.progressFile != null) {
                    try {
                        this.progressFile.close();
                    } catch (IOException closeError) {
                        Logger.getInstance().logThrowable(closeError);
                    }
                }

                // The field is set to null even if the close fails, so a second call does nothing.
                this.progressFile = null;
            }
        }

    }

    /**
     * Holds the last start failure or worker failure; start clears it at the beginning of each
     * run.
     */
    public Throwable getError() {
        return this.error;
    }

    /**
     * Sums getDownloadedBytes of the type 1 workers. When the sum is 0, for example before any
     * worker has been created, it falls back to the stored info.getDownloadBytes().
     */
    public long getDownloadedSize() {
        long downloadedBytes = 0L;
        DownloadWorker worker;
        for (Iterator iter = this.workers.iterator(); iter.hasNext(); ) {
            worker = (DownloadWorker) iter.next();
            if (worker.getType() == 1) {
                downloadedBytes += worker.getDownloadedBytes();
            }
        }

        if (downloadedBytes == 0L) {
            downloadedBytes = info.getDownloadBytes();
        }
        return downloadedBytes;
    }

    /**
     * Uses only the first type 3 worker, and returns 0 when there is none, as for non-zip
     * sub-tasks.
     */
    public long getZipSize() {
        long unzipedBytes = 0L;
        DownloadWorker worker;
        for (Iterator iter = this.workers.iterator(); iter.hasNext(); ) {
            worker = (DownloadWorker) iter.next();
            if (worker.getType() == 3) {
                unzipedBytes += worker.getDownloadedBytes();
                break;
            }
        }

        return unzipedBytes;
    }

    /**
     * These getters read info, which onWorkerKilled sets to null once the record is deleted.
     */
    public int getDownloadStatus() {
        return this.info.getDownloadStatus();
    }

    public int getUnzipStatus() {
        return this.info.getUnzipStatus();
    }

    public boolean isZipTask() {
        return this.info.isZip();
    }

    /**
     * getId returns an Integer, and unboxing here throws if the sub-task was never saved.
     */
    public int getTaskId() {
        return this.info.getId();
    }

    public long getFileSize() {
        return this.info.getFileLength();
    }

    /**
     * Keeps onPause at least one second after pause2: if pause2 ran 300 ms ago, it sleeps 700 ms.
     * It runs inside the callers' lock, so other callbacks on that lock wait as well.
     */
    private void waitPauseNotify() {
        if (this.pauseTime > 0) {
            long timepass = System.currentTimeMillis() - this.pauseTime;
            if (timepass < 1000) {
                try {
                    Logger.getInstance().error("hit pause notify wait!");
                    Thread.sleep(1000 - timepass);
                } catch (InterruptedException e) {
                }
                // pauseTime is cleared only after such a wait; an interrupt just ends the sleep
                // early.
                this.pauseTime = 0;
            }
        }
    }

    /**
     * The sub-task's position within its task; start's failure handling treats index 0 as the
     * first sub-task.
     */
    public int getIndex() {
        return info.getIndex();
    }
}
