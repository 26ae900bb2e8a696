/*
 * A DownloadTaskBase variant that DownloadTaskManager builds for specs whose isResumable() is
 * true. It hands its four arguments straight to the base constructor and differs from
 * ApkDownloadTask only in its log tag.
 */
package com.prirevo.gamepad.service.fastdown.task;

import com.prirevo.gamepad.service.fastdown.DownloadListener;
import com.prirevo.gamepad.service.fastdown.DownloadManager;
import com.prirevo.gamepad.service.fastdown.callback.DownloadCallback;
import com.prirevo.gamepad.service.fastdown.model.DownloadTaskRecord;

public final class XpkDownloadTask extends DownloadTaskBase {
    public XpkDownloadTask(DownloadTaskRecord taskRecord, DownloadListener listener, DownloadCallback store, DownloadManager manager) {
        super(taskRecord, listener, store, manager);
    }

    @Override
    protected final String getTag() {
        return "xpk task";
    }
}
