/*
 * Holds one download: its fixed id, package name and app name, whether it can resume, and its
 * listener. It also holds a file name that can be replaced later and a list of chunks that starts
 * empty.
 */
package com.prirevo.gamepad.service.fastdown;

import java.util.LinkedList;
import java.util.List;

public final class DownloadTask {

	private int id;

	private String packageName;
    private String appName;
	
	private boolean resumable;

	/**
	 * A raw, untyped list that is created empty for each task; getChunks hands out this same list,
	 * so callers add and remove elements on the live list.
	 */
	private List chunks = new LinkedList();

	private DownloadListener listener;
	private String fileName;

	public DownloadTask(int id, String packageName, String appName, boolean support, DownloadListener listener, String fileName) {
		this.id = id;
		this.packageName = packageName;
        this.appName = appName;
		// The constructor's support argument is what becomes the resumable flag.
		this.resumable = support;
		this.listener = listener;
		this.fileName = fileName;
	}

	public final int getId() {
		return id;
	}

	public final String getPackageName(){
		return packageName;
	}
	
	public final boolean isResumable() {
		return resumable;
	}

	public final List getChunks() {
		return chunks;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String name) {
		this.fileName = name;
	}

	public final DownloadListener getListener(){
		return listener;
	}

    public final String getAppName(){
        return appName;
    }
}
