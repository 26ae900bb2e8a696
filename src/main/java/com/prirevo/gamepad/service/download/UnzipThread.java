/*
 * Extracts a zip archive while the download is still writing it, writing each entry as soon as its
 * bytes are on disk. The constructor restores per-entry state from state files kept in a directory
 * beside the archive. Run then waits for the archive file and reads it through a
 * ThrottledInputStream that blocks until DownloadTask2.downloadedBytes covers each read. Each
 * entry's target path comes from the task's exclude list and unzip rules. After every chunk it
 * records the entry's written byte count, so a later thread can skip finished entries and resume a
 * partial one; setDownloadFinished and requestStop are the control calls that release the throttle
 * or end extraction.
 */
package com.prirevo.gamepad.service.download;

import com.prirevo.gamepad.service.util.Logger;
import com.prirevo.gamepad.service.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the archive at the task's save path while it is still being
 * downloaded, keeping per-entry progress in state files so extraction can
 * resume.
 */
final class UnzipThread extends Thread {

    final DownloadTask2 task;

    /**
     * Cleared only by requestStop; checked while waiting for the archive file, before each entry
     * and before each chunk.
     */
    private volatile boolean running = true;

    /**
     * Names of entries whose state file marks them finished; run does not write them again, though
     * their data is still read past in the stream.
     */
    private Set extractedEntries;

    /**
     * Maps an entry name to the bytes already written for an entry whose state was not marked
     * finished; run skips that many bytes of the entry and continues writing there.
     */
    private Map resumeOffsets;

    private File stateDir;

    /**
     * Set by the constructor or setDownloadFinished and read by run when it builds the throttled
     * stream, so a finish signalled before that point still takes effect.
     */
    private volatile boolean finished;

    /**
     * Created in run; volatile so that setDownloadFinished and requestStop, called from another
     * thread, see it and can pass their signal to a read that is waiting.
     */
    private volatile com.prirevo.gamepad.service.download.ThrottledInputStream throttledStream;

    public UnzipThread(DownloadTask2 task, boolean finished) {
        extractedEntries = new HashSet();
        resumeOffsets = new HashMap();
        stateDir = null;
        this.task = task;
        this.finished = finished;
        // State files live in a directory named xq_net_decompress next to the archive, so they
        // follow the save path.
        File file = (new File(task.savePath)).getParentFile();
        if (!file.exists())
            file.mkdirs();
        stateDir = new File(file, "xq_net_decompress");
        if (!stateDir.exists())
            stateDir.mkdirs();
        // Must follow the stateDir setup; it fills extractedEntries and resumeOffsets before run
        // starts.
        restoreStates();
        if (task.taskListener != null) {
            ExtractCallback translator = task.taskListener;
        }
    }

    /**
     * Reads every state file below the state directory: finished entries are
     * remembered for skipping, unfinished ones with their written byte count.
     */
    private void restoreStates() {
        if (!stateDir.exists())
            return;
        // The LinkedList serves as a stack, since push and poll both work at the head, so
        // subdirectories are walked depth-first until none remain.
        LinkedList deque = new LinkedList();
        deque.push(stateDir);
        do {
            File tempFile = (File) deque.poll();
            if (tempFile == null)
                break;
            File afile[] = tempFile.listFiles();
            // Empty or unreadable directories are skipped, and continue goes back to polling the
            // next directory.
            if (afile == null || afile.length <= 0)
                continue;
            for (int i = 0; i < afile.length; i++) {
                File file2 = afile[i];
                if (file2.isDirectory())
                    deque.push(file2);
                else if (file2.getPath().endsWith("unZipState")) {
                    String s = file2.getPath();
                    int j = stateDir.getPath().length();
                    int k = s.indexOf("unZipState");
                    // Recovers the entry name by cutting stateDir and its separator from the front
                    // and the dot plus unZipState from the end. With stateDir
                    // /d/xq_net_decompress, the file /d/xq_net_decompress/a/b.txt.unZipState gives
                    // a/b.txt.
                    String s1 = s.substring(j + 1, k - 1);
                    Logger logger = Logger.getInstance();
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("unzip state entry name:");
                    stringbuilder.append(s1);
                    logger.debug(stringbuilder.toString());
                    RandomAccessFile randomaccessfile = null;
                    try {
                        try {
                            randomaccessfile = new RandomAccessFile(file2, "rw");
                            // The record is a boolean finished flag followed by a long byte count,
                            // as saveState writes it. A file too short to hold both throws, is
                            // logged, and leaves the entry in neither collection, so that entry is
                            // extracted again from zero.
                            boolean flag = randomaccessfile.readBoolean();
                            long l = randomaccessfile.readLong();
                            if (flag)
                                extractedEntries.add(s1);
                            else
                                resumeOffsets.put(s1, Long.valueOf(l));
                        } catch (Exception e) {
                            Logger.getInstance().logThrowable(e);
                            if (randomaccessfile != null)
                                try {
                                    randomaccessfile.close();
                                } catch (IOException ioexception1) {
                                }
                        }
                    } finally {
                        if (randomaccessfile != null)
                            try {
                                randomaccessfile.close();
                            } catch (IOException ioexception2) {
                            }
                    }
                }
            }
        } while (true);
    }

    @Override
    public final void run() {
        Logger logger = Logger.getInstance();
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(" unzip thread start! ");
        logger.debug(stringbuilder.toString());
        File file = new File(task.savePath);
        // Polls every 100 ms until the download has created the archive file; requestStop ends the
        // wait, and the thread returns without opening anything.
        while (!file.exists() && running) {
            try {
                sleep(100L);
            } catch (InterruptedException interruptedexception) {
            }
        }
        if (!running)
            return;
        Logger logger1 = Logger.getInstance();
        StringBuilder stringbuilder1 = new StringBuilder();
        stringbuilder1.append(" unzipFile file size :");
        stringbuilder1.append(file.length());
        logger1.error(stringbuilder1.toString());
        ZipInputStream zipinputstream = null;
        FileInputStream fileinputstream = null;
        BufferedInputStream bufferedinputstream = null;
        try {
            fileinputstream = new FileInputStream(file);
            // The throttled stream sits under the buffer, so each buffered refill of up to 16384
            // bytes waits until that many bytes past the current position have been downloaded.
            throttledStream = new ThrottledInputStream(task, fileinputstream, finished);
            if (finished)
                throttledStream.markFinished();
            bufferedinputstream = new BufferedInputStream(throttledStream, 16384);
            zipinputstream = new ZipInputStream(bufferedinputstream);
            do {
                ZipEntry zipentry;
                // getNextEntry reads past whatever is left of the previous entry, so a skipped
                // entry still has to download before the next one begins.
                if (!running || (zipentry = zipinputstream.getNextEntry()) == null)
                    break;
                Logger logger2 = Logger.getInstance();
                StringBuilder stringbuilder2 = new StringBuilder();
                stringbuilder2.append(" exctract zipEntry:");
                stringbuilder2.append(zipentry.getName());
                logger2.error(stringbuilder2.toString());
                File file1;
                String unzipDir = null;
                String baseDir = null;
                boolean flag = false;
                // entries containing any excluded name are not extracted
                if (task.errorCallback.getExcludes() != null) {
                    Iterator iterator = task.errorCallback
                            .getExcludes().iterator();
                    do {
                        if (!iterator.hasNext())
                            break;
                        String s3 = (String) iterator.next();
                        // This is a substring test on the full entry name: an exclude of .txt
                        // skips dir/a.txt as well as a.txt.bak.
                        if (zipentry.getName().indexOf(s3) != -1)
                            flag = true;
                    } while (true);
                    // Continue in this do-while jumps to its while(true) test, so it moves
                    // straight on to the next entry.
                    if (flag)
                        continue;
                }
                // Default mode keeps the entry's own relative path below the default directory;
                // for example, default /base/g and entry data/x.bin give /base/g/data/x.bin.
                if (task.errorCallback.useDefaultPath()) {
                    baseDir = (new StringBuilder()).append(task.errorCallback.getDefaultPath())
                            .append(File.separator).toString();
                    unzipDir = (new StringBuilder()).append(task.errorCallback.getDefaultPath())
                            .append(File.separator).append(zipentry.getName()).toString();
                } else {
                    // Every rule is tested and none breaks the loop, so when several patterns
                    // occur in the name, the last matching rule in the list decides the path.
                    for (Iterator iterator1 = task.errorCallback.getRules()
                            .iterator(); iterator1.hasNext();) {
                        UnzipRule uzr = (UnzipRule) iterator1.next();
                        if (zipentry.getName().indexOf(uzr.getPattern()) != -1) {
                            // Mode 0 places the entry under the rule path with its relative name.
                            // Mode 1 writes it to the rule path itself: pattern lib/ with path
                            // /base/one.so sends lib/a.so to /base/one.so. Other mode values leave
                            // the earlier choice in place.
                            if (uzr.getMode() == 0) {
                                baseDir = (new StringBuilder()).append(uzr.getPath())
                                        .append(File.separator).toString();
                                unzipDir = (new StringBuilder()).append(uzr.getPath())
                                        .append(File.separator).append(zipentry.getName())
                                        .toString();
                            } else if (uzr.getMode() == 1) {
                                // With no base directory, the containment check below is not
                                // applied to a mode-1 path.
                                baseDir = null;
                                unzipDir = uzr.getPath();
                            }
                        }
                    }
                    // When no rule matched, or a matching rule left unzipDir empty, the entry
                    // falls back to the default directory layout.
                    if (StringUtils.isEmpty(unzipDir)) {
                        baseDir = (new StringBuilder())
                                .append(task.errorCallback.getDefaultPath()).append(File.separator)
                                .toString();
                        unzipDir = (new StringBuilder())
                                .append(task.errorCallback.getDefaultPath()).append(File.separator)
                                .append(zipentry.getName()).toString();
                    }
                }
                // Entry names such as ../x resolve outside the base directory and are skipped.
                // isWithinDir throws IOException if canonical paths cannot be built, which ends
                // extraction through the general catch.
                if (baseDir != null && !isWithinDir(baseDir, unzipDir)) {
                    Logger.getInstance().error(" zipEntry outside target dir, skip it: "
                            + zipentry.getName());
                    continue;
                }
                // Finished entries are known only from state restored at construction; extracting
                // an entry during this run does not add it here.
                if (extractedEntries.contains(zipentry.getName())) {
                    Logger logger3 = Logger.getInstance();
                    StringBuilder stringbuilder3 = new StringBuilder();
                    stringbuilder3.append(" zipEntry :");
                    stringbuilder3.append(zipentry.getName());
                    stringbuilder3.append(" unzip finished . skip it!");
                    logger3.error(stringbuilder3.toString());
                } else {
                    // Directory entries only create the folder and get no state file.
                    if (zipentry.isDirectory()) {
                        file1 = new File(unzipDir);
                        if (!file1.exists())
                            file1.mkdirs();
                        continue;
                    }
                    Logger logger4 = Logger.getInstance();
                    StringBuilder stringbuilder4 = new StringBuilder();
                    stringbuilder4.append(" exact entry :");
                    stringbuilder4.append(zipentry.getName());
                    logger4.error(stringbuilder4.toString());
                    byte abyte0[] = new byte[4096];
                    File file2 = new File(unzipDir);
                    // The state file path below stateDir is the full entry name plus
                    // ".unZipState".
                    File file3 = new File(stateDir, (new StringBuilder())
                            .append(zipentry.getName())
                            .append(".unZipState").toString());
                    Logger logger5 = Logger.getInstance();
                    StringBuilder stringbuilder5 = new StringBuilder();
                    stringbuilder5.append("distUnzipState path : ");
                    stringbuilder5.append(file3);
                    logger5.error(stringbuilder5.toString());
                    RandomAccessFile randomaccessfile;
                    RandomAccessFile randomaccessfile1;
                    // The output file and its state file may both sit in nested folders taken from
                    // the entry name, so their parents are created first.
                    if (!file2.getParentFile().exists())
                        file2.getParentFile().mkdirs();
                    if (!file3.getParentFile().exists())
                        file3.getParentFile().mkdirs();
                    randomaccessfile = null;
                    randomaccessfile1 = null;
                    long l = 0L;
                    try {
                        randomaccessfile = new RandomAccessFile(file2, "rw");
                        randomaccessfile1 = new RandomAccessFile(file3, "rw");
                        // A partial entry is resumed by reading through its first bytes, because
                        // ZipInputStream cannot seek. The output file is then positioned at the
                        // count actually skipped, which is lower than the saved count if the entry
                        // ends early.
                        if (resumeOffsets.containsKey(zipentry.getName())) {
                            long l1 = ((Long) resumeOffsets
                                    .get(zipentry.getName())).longValue();
                            Logger logger6 = Logger.getInstance();
                            StringBuilder stringbuilder6 = new StringBuilder();
                            stringbuilder6.append(" resume skip ");
                            stringbuilder6.append(l1);
                            stringbuilder6.append(" on entry:");
                            stringbuilder6.append(zipentry.getName());
                            logger6.error(stringbuilder6.toString());
                            l = skipBytes(zipinputstream, l1);
                            Logger logger7 = Logger.getInstance();
                            StringBuilder stringbuilder7 = new StringBuilder();
                            stringbuilder7.append(" zip actual skip:");
                            stringbuilder7.append(l);
                            stringbuilder7.append(" skipByte:");
                            stringbuilder7.append(l1);
                            logger7.error(stringbuilder7.toString());
                            long l2 = randomaccessfile.length();
                            Logger logger8 = Logger.getInstance();
                            StringBuilder stringbuilder8 = new StringBuilder();
                            stringbuilder8.append("skip length : ");
                            stringbuilder8.append(l1);
                            stringbuilder8.append(", file length:");
                            stringbuilder8.append(l2);
                            logger8.error(stringbuilder8.toString());
                            randomaccessfile.seek(l);
                        } else
                            randomaccessfile.setLength(0L);
                        do {
                            if (!running)
                                break;
                            // Reads up to 4096 uncompressed bytes of the current entry; -1 marks
                            // the end of this entry, not of the archive.
                            int k = zipinputstream.read(abyte0);
                            if (k == -1)
                                break;
                            randomaccessfile.write(abyte0, 0, k);
                            l += k;
                            // The state is saved after the bytes are written, so the recorded
                            // count never runs ahead of the writes; after chunks of 4096 and 1000
                            // bytes it holds 5096.
                            saveState(randomaccessfile1, false, l);
                            if (task.taskListener != null) {
                                ExtractCallback translator4 = task.taskListener;
                            }
                        } while (true);
                        // A stop in the middle of an entry leaves the flag false with the last
                        // count, which restoreStates loads as a resume offset next time.
                        if (running)
                            saveState(randomaccessfile1, true, l);
                        Logger logger9 = Logger.getInstance();
                        StringBuilder stringbuilder9 = new StringBuilder();
                        stringbuilder9.append(" entry ");
                        stringbuilder9.append(zipentry.getName());
                        stringbuilder9.append(" write size :");
                        stringbuilder9.append(l);
                        logger9.error(stringbuilder9.toString());
                        Logger logger10 = Logger.getInstance();
                        StringBuilder stringbuilder10 = new StringBuilder();
                        stringbuilder10.append(" wzi total read:");
                        stringbuilder10.append(throttledStream
                                .getTotalRead());
                        stringbuilder10.append(", wzi marked total :");
                        stringbuilder10.append(throttledStream
                                .getMarkedTotal());
                        logger10.error(stringbuilder10.toString());
                    } finally {
                        // Closing here runs on every path out of the entry, including the stop
                        // exception raised by a throttled read.
                        if (randomaccessfile != null)
                            randomaccessfile.close();
                        if (randomaccessfile1 != null)
                            randomaccessfile1.close();
                    }
                }
            } while (true);
        } catch (DownloadTask2.WarpZipStopException samsariostopexception) {
            // Raised by ThrottledInputStream.read after requestStop. The streams are closed and
            // the method returns, so the finally block still runs but the closing checks on
            // running below are never reached.
            Logger.getInstance().logThrowable(samsariostopexception);
            Logger logger11 = Logger.getInstance();
            StringBuilder stringbuilder11 = new StringBuilder();
            stringbuilder11.append("user stop the download. unzip thread exist!");
            logger11.error(stringbuilder11.toString());
            if (task.taskListener != null) {
                ExtractCallback translator2 = task.taskListener;
            }
            if (fileinputstream != null)
                try {
                    fileinputstream.close();
                } catch (Exception exception3) {
                }
            if (throttledStream != null)
                try {
                    throttledStream.close();
                } catch (Exception exception4) {
                }
            if (bufferedinputstream != null)
                try {
                    bufferedinputstream.close();
                } catch (Exception exception5) {
                }
            if (zipinputstream != null)
                try {
                    zipinputstream.close();
                } catch (Exception exception6) {
                }
            return;
        } catch (Exception e) {
            // Any other failure, including I/O errors and exceptions from resolving paths, ends
            // the thread early with the same cleanup.
            Logger.getInstance().logThrowable(e);
            Logger logger11 = Logger.getInstance();
            StringBuilder stringbuilder11 = new StringBuilder();
            stringbuilder11.append("unzip thread catch exception. unzip thread exist!");
            logger11.error(stringbuilder11.toString());
            if (task.taskListener != null) {
                ExtractCallback translator1 = task.taskListener;
            }
            if (fileinputstream != null)
                try {
                    fileinputstream.close();
                } catch (Exception exception1) {
                }
            if (throttledStream != null)
                try {
                    throttledStream.close();
                } catch (Exception exception2) {
                }
            if (bufferedinputstream != null)
                try {
                    bufferedinputstream.close();
                } catch (Exception exception5) {
                }
            if (zipinputstream != null)
                try {
                    zipinputstream.close();
                } catch (Exception exception6) {
                }
            return;
        } finally {
            // Runs on every exit from the try; each close ignores its own exception, so one
            // failure does not leave the rest open.
            if (fileinputstream != null)
                try {
                    fileinputstream.close();
                } catch (Exception exception7) {
                }
            if (throttledStream != null)
                try {
                    throttledStream.close();
                } catch (Exception exception8) {
                }
            if (bufferedinputstream != null)
                try {
                    bufferedinputstream.close();
                } catch (Exception exception9) {
                }
            if (zipinputstream != null)
                try {
                    zipinputstream.close();
                } catch (Exception exception10) {
                }
        }
        // Reached only when the entry loop ends without an exception: running still true means
        // getNextEntry returned null, so the archive was read to its end.
        if (running && task.taskListener != null) {
            Logger logger12 = Logger.getInstance();
            StringBuilder stringbuilder12 = new StringBuilder();
            stringbuilder12.append(" unzip thread exist! ");
            logger12.debug(stringbuilder12.toString());
            ExtractCallback translator3 = task.taskListener;
        }
        // Running false here means requestStop was seen between entries or chunks rather than
        // inside a throttled read.
        if (!running && task.taskListener != null) {
            Logger logger13 = Logger.getInstance();
            StringBuilder stringbuilder13 = new StringBuilder();
            stringbuilder13
                    .append(" user stop the download the unzip process stop! ");
            logger13.debug(stringbuilder13.toString());
            ExtractCallback translator5 = task.taskListener;
        }
    }

    /** Returns whether {@code path} resolves to {@code baseDir} or a location below it. */
    private static boolean isWithinDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator stops a sibling with the same prefix from counting as inside:
        // base /base/g accepts /base/g/a but not /base/gx.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /** Reads and discards up to {@code l} bytes; returns how many were actually skipped. */
    private static long skipBytes(ZipInputStream zipinputstream, long l)
            throws IOException {
        long l1 = 0L;
        if (l < 0L)
            throw new IllegalArgumentException();
        // The buffer holds at most 2048 bytes; for l of 0 it is empty and the loop never runs, so
        // the method returns 0.
        byte abyte0[] = new byte[(int) Math.min(l, 2048L)];
        int i;
        // Each pass reads at most the bytes still owed, so l of 5000 reads 2048, 2048 and 904. On
        // -1 the loop breaks before the sum is updated, so the result counts only bytes actually
        // read.
        for (; l1 != l; l1 += i) {
            long l3 = l - l1;
            int j = abyte0.length;
            long l4 = abyte0.length;
            if (l3 <= l4)
                j = (int) (l - l1);
            i = zipinputstream.read(abyte0, 0, j);
            if (i == -1)
                break;
        }

        return l1;
    }

    /** Writes the finished flag and written byte count at the start of the state file. */
    private static void saveState(RandomAccessFile randomaccessfile, boolean flag,
            long l) {
        try {
            // Seeking to 0 on every call overwrites the same nine-byte record (one boolean byte
            // and an eight-byte long) instead of appending to it.
            randomaccessfile.seek(0L);
            randomaccessfile.writeBoolean(flag);
            randomaccessfile.writeLong(l);
            if (flag) {
                Logger logger = Logger.getInstance();
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append("sync finished state to file ");
                stringbuilder.append(randomaccessfile);
                stringbuilder.append(" total byte:");
                stringbuilder.append(l);
                logger.error(stringbuilder.toString());
            }
        } catch (IOException ioexception) {
            // Failures are logged and swallowed, so extraction continues even when progress cannot
            // be recorded; the file then keeps its older, smaller count.
            Logger.getInstance().logThrowable(ioexception);
        }
    }

    public final void setDownloadFinished() {
        // The flag is set first so that a throttled stream built later in run starts unthrottled.
        // If the stream already exists, a read waiting on download progress is released at its
        // next one-second check.
        finished = true;
        if (throttledStream != null) {
            throttledStream.markFinished();
            Logger logger = Logger.getInstance();
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("unzip thread set download finished success!");
            logger.error(stringbuilder.toString());
        }
    }

    public final void requestStop() {
        // Stops the run loops at their next check. A read blocked in the throttled stream throws
        // its stop exception within about a second, which ends run through its stop handler.
        running = false;
        if (throttledStream != null) {
            throttledStream.stop();
            Logger logger = Logger.getInstance();
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("unzip thread set stop finished success!");
            logger.error(stringbuilder.toString());
        }
    }
}
