/*
 * Polls a DownloadTaskBase once a second while its running flag is set, pushing each sub-task's
 * downloaded and total size to the task's callback and reporting totals and speed to the task's
 * listener. Speed comes from a sliding window of up to five timestamped byte samples, so it spans
 * about the last four seconds.
 */
package com.prirevo.gamepad.service.fastdown.task;

import com.prirevo.gamepad.service.util.Logger;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

final class ProgressNotifier implements Runnable {
    final DownloadTaskBase task;
    private Deque statQueue;

    private ProgressNotifier(DownloadTaskBase task) {
        this.task = task;
        this.statQueue = new LinkedList();
    }

    ProgressNotifier(DownloadTaskBase task, byte unused) {
        this(task);
    }

    @Override
    public final void run() {
        // Clearing first lets a rerun start a new window instead of measuring against samples from
        // an earlier run.
        this.statQueue.clear();

        while(this.task.running) {
            long completedBytes = 0L;
            long downloadBytes = 0L;
            for (SubTaskDownloader downloader : (List<SubTaskDownloader>) this.task.subTasks){
                completedBytes= completedBytes+downloader.getDownloadedSize();
                downloadBytes=downloadBytes+downloader.getZipSize();
                //更新子任务下载进度
                this.task.getCallback().updateSubTaskProgress(downloader.getTaskId(), downloader.getDownloadedSize(), downloader.getZipSize());

            }
            // Trimming before the offer keeps at most five samples, so the speed below spans up to
            // four one-second gaps.
            if (this.statQueue.size() >= 5) {
                this.statQueue.removeFirst();
                Logger.getInstance().error(" dowloadStatQueue is full removeFirst");
            }

            DownloadTaskBase.DownloadStatData newStat = new DownloadTaskBase.DownloadStatData(this.task, (byte) 0);
            newStat.setLogTime(System.currentTimeMillis());
            newStat.setReceiveData(completedBytes);
            this.statQueue.offer(newStat);
            Logger.getInstance().error(" offer new datastate ,currentDownloadBytes:"+completedBytes);
            // With only one sample there is no interval yet, so the first pass sleeps and skips
            // the listener; an interrupt here is ignored, and the loop rechecks running.
            if (this.statQueue.size() == 1) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                continue;
            }

            DownloadTaskBase.DownloadStatData lastStat = (DownloadTaskBase.DownloadStatData)this.statQueue.getFirst();
            DownloadTaskBase.DownloadStatData currentStat = (DownloadTaskBase.DownloadStatData)this.statQueue.getLast();
            Logger.getInstance().error("currentDownloadBytes:"+currentStat.getReceiveData()+",currentStateTime:"+currentStat.getLogTime()+",lastDownloadBytes:"+lastStat.getReceiveData()+",lastStateTime:"+lastStat.getLogTime());
            // 每秒下载字节数，按队列首尾两次统计计算
            int downloadSpeed = (int)((currentStat.getReceiveData() - lastStat.getReceiveData()) * 1000L / Math.max(1L, currentStat.getLogTime() - lastStat.getLogTime()));
            Logger.getInstance().error("dowloadStatQueue size :"+this.statQueue.size()+",downloadSpeed:"+downloadSpeed);
            if (this.task.listener != null) {
                // The listener hears only while the task's initialized flag is false, and each
                // call only once its sum is above 0; onProgress gets the summed zip sizes, and
                // onSpeedUpdate gets the summed downloaded sizes.
                if(!this.task.initialized && downloadBytes > 0L){
                    this.task.listener.onProgress(downloadBytes);
                }

                if(!this.task.initialized && completedBytes>0L){
                    this.task.listener.onSpeedUpdate(completedBytes, downloadSpeed);
                }
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Logger.getInstance().logFormatted("%s progress notify exit!", this.task.getTag());
    }
}
