/*
 * Implements the DownloadManager operations over two in-memory maps of live task objects and a
 * persistent store that subclasses supply through getTaskStore(). Adding or resuming goes through
 * prepareTask, which reuses the stored record or writes a new one with one SubTask per chunk,
 * wraps it in an XpkDownloadTask or ApkDownloadTask and registers it as running. Pausing moves the
 * object to the paused map, and deleting destroys it. Status and byte queries read only the
 * store's records, folding every sub-task's download and unzip status into one integer code.
 */
package com.prirevo.gamepad.service.fastdown.task;

import com.prirevo.gamepad.service.fastdown.DownloadManager;
import com.prirevo.gamepad.service.fastdown.DownloadTask;
import com.prirevo.gamepad.service.fastdown.FileInfo;
import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;
import com.prirevo.gamepad.service.fastdown.model.SubTask;
import com.prirevo.gamepad.service.fastdown.util.PathUtil;
import com.prirevo.gamepad.service.util.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks tasks by the key "id_packageName" in a running map and a paused map; the methods that
 * change both maps together hold lock. Stored records come from getTaskStore().
 */
public abstract class DownloadTaskManager implements DownloadManager {
    private final Map runningTasks = new ConcurrentHashMap(); //运行中的任务列表
    private final Map pausedTasks = new ConcurrentHashMap();//暂停的任务列表
    /**
     * Also held by removeTask, which touches neither map; createTask, countActiveTasks and
     * setBasePath run without it.
     */
    private final Object lock = new Object();

    public DownloadTaskManager() {

    }

    /**
     * Only asks the store to stop everything; entries in both maps stay, so a later addTask for
     * the same key still returns false.
     */
    public final void cancelAll() {
        this.getTaskStore().stopAll();
    }

    @Override
    public final boolean addTask(DownloadTask spec) {
        // Removing the paused entry first means a paused task is replaced by a fresh object from
        // prepareTask rather than reused; a key already running returns false without starting
        // anything, though its paused entry is dropped all the same.
        synchronized (lock) {
            String key = taskKey(spec);
            this.pausedTasks.remove(key);
            if (this.runningTasks.containsKey(key)) {
                return false;
            } else {
                DownloadTaskBase task = this.prepareTask(spec);
                this.runningTasks.put(key, task);
                task.checkAndDownload();
                return true;
            }
        }
    }

    /**
     * Builds a task object only around a record the store already has and returns null otherwise,
     * whereas prepareTask creates and stores a new record; the resumable flag picks
     * XpkDownloadTask or ApkDownloadTask.
     */
    private DownloadTaskBase findExistingTask(DownloadTask spec) {
        DownloadTaskRecord record = this.getTaskStore().findTask(spec.getId(), spec.getPackageName());
        return record != null
                ? (
                        spec.isResumable()
                                ? new XpkDownloadTask(record, spec.getListener(), this.getTaskStore(), this)
                                : new ApkDownloadTask(record, spec.getListener(), this.getTaskStore(), this))
                : null;
    }

    /**
     * Never returns null: it reuses a stored record that has at least one sub-task or a null
     * sub-task list, and otherwise stores a new record plus one SubTask per chunk of the spec.
     */
    private DownloadTaskBase prepareTask(DownloadTask spec) {
        DownloadTaskRecord recordPlus = this.getTaskStore().findTask(spec.getId(), spec.getPackageName());
        // A stored record whose sub-task list exists but is empty is deleted, so it is rebuilt
        // from the spec's chunks instead of being started with nothing to fetch.
        if (recordPlus != null && recordPlus.getSubTasks() != null && recordPlus.getSubTasks().size() == 0) {
            this.getTaskStore().deleteTask(recordPlus.getId());
            recordPlus = null;
        }

        if (recordPlus == null) {
            recordPlus = new DownloadTaskRecord();
            recordPlus.setGroupId(spec.getId());
            recordPlus.setAppName(spec.getAppName());
            recordPlus.setPackageName(spec.getPackageName());
            recordPlus.setDownloadPath(spec.getFileName());
            recordPlus.setXpk(spec.isResumable());
            recordPlus.resetUserPause();
            // The record is stored before its sub-tasks are built, and each SubTask takes
            // recordPlus.getId() as read after this store, together with the chunk index i.
            this.getTaskStore().updateTask(recordPlus);

            for (int i = 0; i < spec.getChunks().size(); ++i) {
                FileInfo fileInfo = (FileInfo) spec.getChunks().get(i);
                SubTask subTask = new SubTask(
                        recordPlus.getId(),
                        fileInfo.getUrl(),
                        fileInfo.isResumable(),
                        fileInfo.getFileName(),
                        recordPlus, i);
                subTask.setMd5(fileInfo.getMd5());
                String subTaskName = PathUtil.getDownloadFilePath(subTask);
                subTask.setDownloadFilePath(subTaskName);
                subTask.setFileSize(fileInfo.getSize());
                recordPlus.getSubTasks().add(subTask);
                // Each sub-task is appended to the record that the returned task wraps and is also
                // written to the store one at a time.
                this.getTaskStore().updateSubTask(subTask);
            }
        }
        return spec.isResumable()
                ? new XpkDownloadTask(recordPlus, spec.getListener(), this.getTaskStore(), this)
                : new ApkDownloadTask(recordPlus, spec.getListener(), this.getTaskStore(), this);
    }

    @Override
    public final boolean pauseTask(DownloadTask spec) {
        synchronized (this.lock) {
            String key = taskKey(spec);
            // Only a running task can be paused; a key that is only paused or unknown returns
            // false. userPause runs before the move, and the same object is kept so that
            // deleteTask can still destroy it.
            if (this.runningTasks.containsKey(key)) {
                ((DownloadTaskBase)this.runningTasks.get(key)).userPause();
                this.pausedTasks.put(key, this.runningTasks.get(key));
                this.runningTasks.remove(key);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean deleteTask(DownloadTask spec) {
        synchronized (this.lock) {
            String key = taskKey(spec);
            boolean removed = false;
            // A key can sit in both maps, because resumeTask does not clear the paused entry, so
            // each map is checked and destroyed on its own.
            if (this.runningTasks.containsKey(key)) {
                ((DownloadTaskBase) this.runningTasks.get(key)).destroy();
                this.runningTasks.remove(key);
                removed = true;
            }

            if (this.pausedTasks.containsKey(key)) {
                ((DownloadTaskBase)this.pausedTasks.get(key)).destroy();
                this.pausedTasks.remove(key);
                removed = true;
            }

            // A task in neither map is rebuilt from its stored record, if there is one, so destroy
            // still runs for it; true is returned even when nothing was found.
            if (!removed) {
                DownloadTaskBase task = this.findExistingTask(spec);
                if (task != null) {
                    task.destroy();
                }
            }

            return true;
        }
    }

    @Override
    public final boolean resumeTask(DownloadTask spec) {
        synchronized (this.lock) {
            String key = taskKey(spec);
            // A running task is resumed in place; otherwise prepareTask builds or rebuilds one,
            // which is registered as running before it resumes, and true is returned either way.
            if (this.runningTasks.containsKey(key)) {
                ((DownloadTaskBase)this.runningTasks.get(key)).checkAndResume();
            } else {
                DownloadTaskBase task = this.prepareTask(spec);
                this.runningTasks.put(key, task);
                task.checkAndResume();
            }

            return true;
        }
    }

    @Override
    public final boolean removeTask(DownloadTask spec) {
        synchronized (this.lock) {
            // When no record is stored, prepareTask writes a new one first, so clearTask runs on
            // some task even for a spec that was never added.
            DownloadTaskBase task = this.findExistingTask(spec);
            if (task == null) {
                task = this.prepareTask(spec);
            }

            if (task != null) {
                task.clearTask();
            }

            return true;
        }
    }

    /**
     * Reads the stored record for id, treating the string as its package name, and returns a code
     * chosen by the highest download status and highest unzip status over its sub-tasks; with no
     * record or a null sub-task list the code is 0.
     */
    @Override
    public final int createTask(int id, String url) {
        int status = 0;
        DownloadTaskRecord taskFile = this.getTaskStore().findTask(id, url);
        if (taskFile != null && taskFile.getSubTasks() != null) {
            // -999 is below every status tested, so an empty sub-task list leaves both at -999,
            // matches no branch and returns 0 after the unknown-state log.
            int max = -999;
            int downloadState = -999;
            int undownloadCount = 0;

            // 取子任务中最大的解压、下载状态，并统计下载状态为 -1 的子任务数
            for (SubTask subTask : (List<SubTask>) taskFile.getSubTasks()) {
                if (subTask.getUnzipStatus() > max) {
                    max = subTask.getUnzipStatus();
                }

                if (subTask.getDownloadStatus() > downloadState) {
                    downloadState = subTask.getDownloadStatus();
                }

                // Counts sub-tasks whose download status is exactly -1; only the (-1, 1) branch
                // uses it.
                undownloadCount = subTask.getDownloadStatus() == -1 ? undownloadCount + 1 : undownloadCount;
            }

            // Example: download statuses {1, -1} with unzip statuses {0, 0} give downloadState 1
            // and max 0, which selects the branch returning 1.
            if (downloadState == 0 && max == 0) {
                if (taskFile.getSubTasks().size() > 1) {
                    boolean allUnDownload = true;

                    SubTask sub;
                    Iterator subIterator;
                    // The update clause runs after each next(), so allUnDownload stays true only
                    // when every sub-task's download status is 0; since the maximum is 0, a false
                    // result means some sub-task is below 0.
                    for (subIterator = taskFile.getSubTasks().iterator(); subIterator.hasNext(); allUnDownload = allUnDownload && sub.getDownloadStatus() == 0) {
                        sub = (SubTask) subIterator.next();
                    }

                    if (allUnDownload) {
                        Logger.getInstance().error("下载、解压未启动");
                    } else {
                        // Same shape as taskKey, because getTaskState passes the package name as
                        // the second argument.
                        String key = id + "_" + url;
                        if (this.runningTasks.containsKey(key)) {
                            Logger.getInstance().error("任务运行中，下载、解压未启动");
                            status = 1;
                        } else {
                            Logger.getInstance().error("任务未运行，下载、解压未启动");
                            status = 3;
                        }
                    }
                } else {
                    // A single sub-task in this state only logs, and the code stays 0.
                    Logger.getInstance().error("waring######下载、解压未启动");
                }
            } else if (downloadState == 0 && max == -1) {
                // With one sub-task this pair returns 0; with more it returns 3.
                if (taskFile.getSubTasks().size() > 1) {
                    status = 3;
                }
            } else if (downloadState == 1 && max == 0) {
                Logger.getInstance().error("下载中、解压未启动");
                status = 1;
            } else if (downloadState == 0 && max == 1) {
                Logger.getInstance().error("下载未启动、解压中");
                status = 1;
            } else if (downloadState == 0 && max == 2) {
                // With a single sub-task this pair only adds a warning log, and the result is 3
                // for any count.
                if (taskFile.getSubTasks().size() == 1) {
                    Logger.getInstance().error("waring,staus maybe error,casus sub task size in one");
                }

                Logger.getInstance().error("下载未启动、解压暂停");
                status = 3;
            } else if (downloadState == 1 && max == 1) {
                Logger.getInstance().error("下载中、解压中");
                status = 1;
            } else if (downloadState == 1 && max == -1) {
                Logger.getInstance().error("下载中、解压完成");
                status = 1;
            } else if (downloadState == 2 && max == 2) {
                Logger.getInstance().error("下载暂停、解压暂停");
                status = 3;
            } else if (downloadState == 2 && max == -1) {
                Logger.getInstance().error("下载暂停、解压完成");
                status = 3;
            } else if (downloadState == 2 && max == 0) {
                Logger.getInstance().error("下载暂停、解压未启动");
                status = 3;
            } else if (downloadState == -1 && max == 0) {
                Logger.getInstance().error("下载完成、解压未启动");
                status = 4;
            } else if (downloadState == -1 && max == 2) {
                Logger.getInstance().error("下载完成、解压暂停");
                status = 10;
            } else if (downloadState == -1 && max == -1) {
                Logger.getInstance().error("下载完成、解压完成");
                status = 4;
            } else if (downloadState == -1 && max == 1) {
                // downloadState -1 means no sub-task is above -1; the result is 2 only when all of
                // them are exactly -1, and 1 when some are lower.
                if (undownloadCount == taskFile.getSubTasks().size()) {
                    Logger.getInstance().error("解压中");
                    status = 2;
                } else {
                    Logger.getInstance().error("下载中、解压中");
                    status = 1;
                }
            } else if (downloadState == 3 && max == 3) {
                Logger.getInstance().error(" 安装完成");
                status = 5;
            } else {
                // Any other pair, including the empty-list case, logs both values and returns 0.
                Logger.getInstance().logFormatted("waring status un know downloadStatus %d unzipStatus %d", downloadState, max);
            }
        }

        return status;
    }

    @Override
    public final int getTaskState(DownloadTask spec) {
        // Passes the package name as createTask's second argument, so the running-map key it
        // builds matches taskKey.
        return this.createTask(spec.getId(), spec.getPackageName());
    }

    @Override
    public final long getDownloadedBytes(DownloadTask spec) {
        // Sums getDownloadBytes over the stored sub-tasks, so 100 and 250 give 350; a missing
        // record returns 0 silently, and a null sub-task list logs and returns 0.
        long byteSum = 0L;
        DownloadTaskRecord taskRecord = this.getTaskStore().findTask(spec.getId(), spec.getPackageName());
        if (taskRecord != null) {
            if (taskRecord.getSubTasks() != null) {
                SubTask task;
                for (Iterator iterator = taskRecord.getSubTasks().iterator(); iterator.hasNext(); byteSum += task.getDownloadBytes()) {
                    task = (SubTask) iterator.next();
                    Logger.getInstance().logFormatted("sub task download bytes %d", task.getDownloadBytes());
                }
            } else {
                Logger.getInstance().error("sub task empty");
            }
        }

        return byteSum;
    }

    @Override
    public final long getUnzippedBytes(DownloadTask spec) {
        long unzippedBytes = 0L;
        DownloadTaskRecord record = this.getTaskStore().findTask(spec.getId(), spec.getPackageName());
        // A missing record or a null sub-task list returns 0.
        if (record != null && record.getSubTasks() != null) {
            SubTask val;
            // The sum of getUnzipedBytes over sub-tasks.
            for (Iterator iterator = record.getSubTasks().iterator(); iterator.hasNext(); unzippedBytes += val.getUnzipedBytes()) {
                val = (SubTask) iterator.next();
            }
        }

        return unzippedBytes;
    }

    /**
     * For id 7 and package name "com.example.game" the key is "7_com.example.game".
     */
    private static String taskKey(DownloadTask spec) {
        return spec.getId() + "_" + spec.getPackageName();
    }

    @Override
    public final void setBasePath(String path) {
        Logger.getInstance().error("remove task");
        if (this.runningTasks.containsKey(path)) {
            this.runningTasks.remove(path);
        }

        if (this.pausedTasks.containsKey(path)) {
            this.pausedTasks.remove(path);
        }

    }

    /**
     * Counts running tasks whose code from createTask is 0, 1 or 2, re-reading each task's stored
     * record by group id and package name; 0 is also the code for unknown or empty states, so such
     * tasks are counted too.
     */
    public final int countActiveTasks() {
        Collection value = this.runningTasks.values();
        int count = 0;
        if (value != null && value.size() > 0) {
            DownloadTaskBase val;
            int status;
            for (Iterator iterator = value.iterator(); iterator.hasNext(); count = status != 0 && status != 1 && status != 2 ? count : count + 1) {
                val = (DownloadTaskBase) iterator.next();
                status = this.createTask(val.getTaskRecord().getGroupId(), val.getTaskRecord().getPackageName());
            }
        }

        return count;
    }

    /**
     * Called anew on every access here, and the same store is handed to each task built by this
     * class.
     */
    protected abstract DownloadCallback getTaskStore();

}
