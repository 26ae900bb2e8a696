/*
 * Extracts a zip file that may still be downloading, reading it through WarpZipInputStream so
 * reads wait until the download has reached them. Each entry that is not filtered out is written
 * to a path resolved from UnzipParameter. Progress for each entry is kept in a small state file so
 * a later run can skip finished entries and resume partial ones. prepare builds the state
 * directory and scans it into finishedEntries and resumePositions, which work then consults, and
 * onKill deletes that directory. A state file holds a boolean done flag followed by a long byte
 * count, written by writeState and read back in the same order by scanUnzipStates.
 */
package com.prirevo.gamepad.service.fastdown.workers;

import com.prirevo.gamepad.service.fastdown.task.SubTaskDownloader;
import com.prirevo.gamepad.service.fastdown.task.TaskSpec;
import com.prirevo.gamepad.service.fastdown.task.UnzipParameter;
import com.prirevo.gamepad.service.util.FileUtil;
import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压worker
 */
public final class UnzipWorker extends DownloadWorker {
    final SubTaskDownloader task;
    private final String filePath;
    private final UnzipParameter parameter;
    /**
     * Entry names whose state file has the done flag set; these entries are skipped in work.
     */
    private Set finishedEntries = new HashSet();
    /**
     * Entry name to the number of bytes already written for an entry that is not done, used to
     * skip and seek on resume.
     */
    private Map resumePositions = new HashMap();
    /**
     * Set in prepare and cleared in onKill after the directory is deleted.
     */
    private volatile File unzipStateDir = null;
    /**
     * Filled up to its full 32 KiB before each write to the output file, unless the entry ends or
     * a stop is requested first.
     */
    private final byte[] buffer = new byte[32 * 1024];
    /**
     * When this is null or finished, the wrapper stream reads the zip file without waiting for
     * download progress.
     */
    final DownloadWorker prevWorker;
    private volatile WarpZipInputStream warpStream;

    public UnzipWorker(String filePath, SubTaskDownloader task,
                       UnzipParameter parameter, DownloadWorker prevWorker, WorkerListener listener) {
        super(-98, listener);
        this.task = task;
        this.filePath = filePath;
        this.parameter = parameter;
        this.prevWorker = prevWorker;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public final void cleanUp() {
        //do nothing
    }

    @Override
    protected final void onKill() {
        // Removing the state directory drops all resume information, so a later run extracts every
        // entry from the start.
        if (unzipStateDir != null) {
            FileUtil.deleteFile(unzipStateDir);
            unzipStateDir = null;
        }
    }

    @Override
    protected void prepare() {
        File outdir = new File(filePath).getParentFile();
        if (!outdir.exists()) {
            outdir.mkdirs();
        }

        // Per-entry state files live in this fixed subdirectory next to the zip file, mirroring
        // the entry paths.
        unzipStateDir = new File(outdir, "xq_net_decompress");
        if (!unzipStateDir.exists()) {
            unzipStateDir.mkdirs();
        }
        scanUnzipStates();
    }

    /**
     * 重启或者暂停扫描已经下载的文件列表和长度
     */
    private void scanUnzipStates() {
        if (!unzipStateDir.exists()) {
            return;
        }

        // push and poll both work at the head of the list, so the directories are walked
        // depth-first.
        LinkedList dirlist = new LinkedList();
        dirlist.push(unzipStateDir);
        while (true) {
            File curFile = (File) dirlist.poll();
            if (curFile == null) {
                break;
            }
            File[] fileArray = curFile.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File aFileArray : fileArray) {
                    if (aFileArray.isDirectory()) {
                        dirlist.push(aFileArray);
                    } else if (aFileArray.getPath().endsWith("unZipState")) {
                        String path = aFileArray.getPath();
                        // The entry name is the path relative to the state directory, minus the
                        // "." and suffix: with state dir "/d/s" and file "/d/s/a/b.txt.unZipState"
                        // it yields "a/b.txt".
                        String entryName = path.substring(unzipStateDir.getPath().length() + 1, path.indexOf("unZipState") - 1);
                        Logger.getInstance().error("unzip state entry name:" + entryName);
                        RandomAccessFile raf = null;
                        try {
                            raf = new RandomAccessFile(aFileArray, "rw");
                            // Reads in the order writeState writes: the done flag first, then the
                            // byte count.
                            boolean n = raf.readBoolean();
                            long l = raf.readLong();
                            if (n) {
                                finishedEntries.add(entryName);
                            } else {
                                resumePositions.put(entryName, l);
                            }
                        } catch (Exception e) {
                            Logger.getInstance().logThrowable(e);
                        } finally {
                            if (raf != null) {
                                try {
                                    raf.close();
                                } catch (IOException e) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void work() throws IOException {
        Logger.getInstance().error(" unzip thread start! ");
        File zipfile = new File(filePath);
        // Polls every 100 ms until the zip file appears or a stop is requested.
        while (!zipfile.exists() && !stopRequested) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        Logger.getInstance().error(
                "unzipFile file:" + filePath + " size :" + zipfile.length());
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        ZipInputStream zipInputStream = null;

        try {
            // Stream chain: file, then the waiting wrapper, then buffering, then zip decoding; the
            // wrapper sees the raw compressed byte offsets.
            fin = new FileInputStream(zipfile);
            warpStream = new WarpZipInputStream(this, fin);
            bin = new BufferedInputStream(warpStream);
            zipInputStream = new ZipInputStream(bin);
            while (!stopRequested) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null)
                    break;
                Logger.getInstance().debug(" exctract zipEntry:" + zipEntry.getName());
                // 过滤哪些不用解压的文件。
                String resultPath = null;
                String baseDir = null;
                // An entry is skipped if any filter string occurs anywhere in its name; for
                // example, the filter "META" skips "META-INF/x".
                Set filters = parameter.getFilterEntry();
                boolean isExtract = true;
                if (filters != null) {
                    for (Object filterObj : filters) {
                        String filterStr = (String) filterObj;
                        int idx = zipEntry.getName().indexOf(filterStr);
                        if (idx == -1)
                            continue;
                        isExtract = false;
                        break;
                    }
                }

                if (!isExtract) {
                    continue;
                }

                // 如果用户关心绝大多数文件，则只需要用本地路径去拼接包内entry路径即可。
                if (parameter.isMatchAny()) {
                    baseDir = parameter.getExtractPath();
                    resultPath = baseDir + File.separator + zipEntry.getName();
                } else {

                    // 否则逐个匹配路径参数：0表示用该路径拼接entry路径，1表示直接使用该路径
                    List pathParameters = parameter.getExtractPathParameter();
                    // Every spec whose name occurs in the entry name is applied in turn, so the
                    // last match with taskId 0 or 1 decides the path. taskId 0 joins the spec path
                    // with the entry name. taskId 1 uses the spec path as the full destination and
                    // leaves baseDir null.
                    for (Object pathParameter : pathParameters) {
                        TaskSpec taskSpec = (TaskSpec) pathParameter;
                        int index = zipEntry.getName().indexOf(taskSpec.getName());
                        if (index != -1) {
                            if (taskSpec.getTaskId() == 0) {
                                baseDir = taskSpec.getPath();
                                resultPath = baseDir + File.separator + zipEntry.getName();
                                Logger.getInstance().debug("set destunzip path " + resultPath + "  1");
                            } else if (taskSpec.getTaskId() == 1) {
                                baseDir = null;
                                resultPath = taskSpec.getPath();
                                Logger.getInstance().debug("set destunzip path " + resultPath + "  2");
                            }
                        }
                    }
                    // 如果没有任何一个匹配，则使用默认解压路径
                    if (StringUtils.isEmpty(resultPath)) {
                        baseDir = parameter.getExtractPath();
                        resultPath = baseDir + File.separator + zipEntry.getName();
                    }
                }

                // Rejects entries such as "../x" that resolve outside baseDir; there is no check
                // when baseDir is null, as with taskId 1 paths.
                if (baseDir != null && !isWithinDir(baseDir, resultPath)) {
                    Logger.getInstance().error(" zipEntry :" + zipEntry.getName() + " outside extract dir. skip it!");
                    continue;
                }

                //如果顺利解压完成，则直接跳过本文件
                if (finishedEntries.contains(zipEntry.getName())) {
                    Logger.getInstance().error(" zipEntry :" + zipEntry.getName() + " unzip finished . skip it!");
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    File dist = new File(resultPath);
                    if (!dist.exists()) {
                        dist.mkdirs();
                    }
                } else {
                    Logger.getInstance().debug("exact entry :" + zipEntry.getName());
                    File dist = new File(resultPath);
                    // 解压进度保存在一个文件中
                    File distUnzipState = new File(unzipStateDir, zipEntry.getName() + ".unZipState");
                    Logger.getInstance().debug("distUnzipState path : " + distUnzipState);
                    Logger.getInstance().debug("dist entity unzip path : " + resultPath);

                    if (!dist.getParentFile().exists()) {
                        dist.getParentFile().mkdirs();
                    }
                    if (!distUnzipState.getParentFile().exists()) {
                        distUnzipState.getParentFile().mkdirs();
                    }
                    RandomAccessFile distRaf = null;
                    RandomAccessFile unzipRaf = null;
                    try {
                        distRaf = new RandomAccessFile(dist, "rw");
                        unzipRaf = new RandomAccessFile(distUnzipState, "rw");
                        long sumbyte = 0;
                        // 如果解压进度中已经包含该文件，需要先跳过已解压的字节再继续解压
                        if (resumePositions.containsKey(zipEntry.getName())) {
                            long skipByte = (Long) resumePositions.get(zipEntry.getName());
                            Logger.getInstance().error(" resume skip " + skipByte + " on entry:" + zipEntry.getName());
                            sumbyte = skipBytes(zipInputStream, skipByte);
                            Logger.getInstance().error(" zip actual skip:" + sumbyte + " skipByte:" + skipByte);
                            long fileLength = distRaf.length();
                            Logger.getInstance().error("skip length : " + skipByte + ", file length:" + fileLength);
                            distRaf.seek(sumbyte);
                        }
                        // Truncating to sumbyte drops stale tail bytes: a fresh entry is cut to 0,
                        // and a file of 50000 bytes with 40000 saved is cut to 40000.
                        distRaf.setLength(sumbyte);
                        while (!stopRequested) {
                            int length = 0;
                            int readLength = 0;
                            while (true) {
                                try {
                                    // length adds the previous read at the top of each pass (0 on
                                    // the first pass). Reads of 10000 and then 22768 bring it to
                                    // 32768, so remain is 0 and the loop stops.
                                    length += readLength;
                                    int remain = buffer.length - length;
                                    if (stopRequested || remain <= 0) {
                                        break;
                                    }
                                    readLength = zipInputStream.read(buffer, length, remain);
                                    if (readLength == -1) {
                                        break;
                                    }
                                } catch (UnzipFinishedException ue) {
                                    Logger.getInstance().logThrowable(ue);
                                    Logger.getInstance().error(" unzip finished exception break!");
                                    readLength = -1;
                                    break;
                                }
                            }

                            if (length > 0) {
                                distRaf.write(buffer, 0, length);
                                sumbyte += length;
                                addDownloadedBytes(length);
                                // The state is updated after every write, so the saved count
                                // always matches the bytes written to the output file.
                                writeState(unzipRaf, false, sumbyte);
                            }
                            // -1 ends this entry; otherwise the buffer was full or a stop was
                            // requested, and the outer loop checks the stop flag.
                            if (readLength == -1) {
                                break;
                            }
                        }
                        // The done flag is set only when the entry ended without a stop; a stopped
                        // entry keeps its partial count for resume.
                        if (!stopRequested) {
                            Logger.getInstance().error(" unzip worker  complete exist!");
                            writeState(unzipRaf, true, sumbyte);
                        } else {
                            Logger.getInstance().error(" unzip worker pause exist!");
                            writeState(unzipRaf, false, sumbyte);
                        }
                        Logger.getInstance().error(" entry " + zipEntry.getName() + " write size :" + sumbyte);
                    } finally {
                        if (distRaf != null) {
                            distRaf.close();
                        }
                        if (unzipRaf != null) {
                            unzipRaf.close();
                        }
                    }
                }
            }
        } catch (UnzipFinishedException e) {
            Logger.getInstance().logThrowable(e);
            Logger.getInstance().error(" unzip finished! ");
        } finally {
            // Each stream in the chain is closed on its own, and any close error is ignored.
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
            if (warpStream != null) {
                try {
                    warpStream.close();
                } catch (Exception e) {
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (Exception e) {
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads and discards up to skipByte bytes in chunks of at most 2 KiB, counting them as
     * progress. Skipping 5000 reads 2048, 2048 and then 904. It returns fewer bytes if the entry
     * ends first and throws ZipSkipStopException on a stop. With 0 the array is empty and the loop
     * never runs.
     */
    private long skipBytes(ZipInputStream zipInputStream, long skipByte) throws IOException {
        long skipIndex = 0;
        Logger.getInstance().error("skip byte start!");
        if (skipByte < 0)
            throw new IllegalArgumentException();
        byte[] bytes = new byte[(int) Math.min(skipByte, 2 * 1024)];
        while (skipIndex != skipByte) {
            if (stopRequested == true) {
                throw new ZipSkipStopException("stopFlag it's true no need to skip !");
            }
            long length = skipByte - skipIndex;
            if (bytes.length <= length) {
                length = bytes.length;
            }
            int read = zipInputStream.read(bytes, 0, (int) length);
            if (read == -1) {
                return skipIndex;
            }
            skipIndex += read;
            addDownloadedBytes(read);
        }
        Logger.getInstance().error("skip byte end!");

        return skipIndex;
    }

    /**
     * Both paths are made canonical and base is given a trailing separator, so "/out" does not
     * accept "/outside/x". The equality case accepts the base directory itself.
     */
    private static boolean isWithinDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir + File.separator).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return target.startsWith(base) || (target + File.separator).equals(base);
    }

    /**
     * Overwrites the flag and count in place from offset 0; write errors are logged rather than
     * thrown, so extraction goes on.
     */
    private static void writeState(RandomAccessFile raf, boolean isdone,
                                   long sumBytes) {
        try {
            raf.seek(0);
            raf.writeBoolean(isdone);
            raf.writeLong(sumBytes);

            if (isdone) {
                Logger.getInstance().error("sync finished state to file " + raf + " total byte:" + sumBytes);
            }
        } catch (IOException exp) {
            Logger.getInstance().logFormatted("unzipworker write state error!", exp);
        }
    }
}
