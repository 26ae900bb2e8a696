/*
 * Limits reads of the zip file to what the download has already reached, for the unzip worker.
 * Each read loops: it throws if the owner has a stop request, and reads directly once the previous
 * worker is absent or finished. Otherwise it compares the bytes passed through plus the requested
 * length against the task's resume position, sleeping one second when ahead. bytesRead counts the
 * bytes returned so far.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import com.prirevo.gamepad.service.util.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解压inputstream，下载未完成时，等待下载进度超过要读取的位置后再读取。
 */
final class WarpZipInputStream extends FilterInputStream {
    final UnzipWorker owner;
    private volatile long bytesRead;

    protected WarpZipInputStream(UnzipWorker owner, InputStream in) {
        super(in);
        this.bytesRead = 0;
        this.owner = owner;
    }


    @Override
    public final int read(byte[] buffer, int offset, int len) throws IOException {
        while (true) {
            // 1. 如果下载任务检查发现任务被停止，也应该停止我们解压逻辑
            if (owner.stopRequested == true) {
                Logger.getInstance().error("WarpZipInputStream  check running false !");
                throw new WarpZipStopException(" warp not running exception!");
            }

            // 2. 下载worker完成标识
            boolean unzipWorkerIsfinished = owner.prevWorker == null || owner.prevWorker.isFinished();

            // 3. 毕竟下载完成了，不需要在去check有没有滞后于解压逻辑
            if (unzipWorkerIsfinished) {
                // End of file returns -1, so the zip reader keeps the bytes it has pushed back.
                int readbytes = super.read(buffer, offset, len);
                if (readbytes == -1) {
                    return -1;
                }
                bytesRead += readbytes;
                return readbytes;
            } else {
                // 4. 由于解压逻辑仅仅和任务相关，所以我们需要看看解压逻辑是否滞后于task下载逻辑。先从task获取读多少字节，然后我们看看是否滞后task的进度
                long byteNeedToRead = owner.task.getResumePosition();
                // The whole requested len must fit below the downloaded position: with bytesRead
                // 10000, len 8192 and position 16000, the sum 18192 is too far and the read waits.
                if (bytesRead + len > byteNeedToRead) {
                    try {
                        // 5. 等待1s，让worker多下载一点数据
                        Logger.getInstance().error("WarpZipInputStream  waiting byte! sleep 1s .min pos:" + byteNeedToRead);
                        // An interrupt is swallowed and the loop re-checks the stop flag on its
                        // next pass.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                } else {
                    //6. 到这里说明下载未完成，但已经足够满足我们一次需求，那么我们进行一次数据读取
                    int readbytes = super.read(buffer, offset, len);
                    if (readbytes == -1) {
                        // End of file before the download finishes is reported to UnzipWorker as
                        // UnzipFinishedException, not as -1.
                        throw new UnzipFinishedException();
                    }
                    bytesRead += readbytes;
                    return readbytes;
                }
            }
        }
    }
}
