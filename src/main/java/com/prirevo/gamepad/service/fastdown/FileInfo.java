package com.prirevo.gamepad.service.fastdown;

/**
 * url and resumable are fixed at construction. size, fileName and md5 start as 0 or null and
 * are filled in later through setters.
 */
public final class FileInfo {

	private String url;
	private String fileName;
	private long size;
	private boolean resumable;

    private String md5;

	public FileInfo(String url, boolean resumable) {
		this.url = url;
		this.resumable = resumable;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isResumable() {
		return resumable;
	}

	public final long getSize() {
		return size;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String name) {
		fileName = name;
	}

	public final void setSize(long size){
		this.size = size;
	}

    public final void setMd5(String md5){
        this.md5 = md5;
    }

    public final String getMd5(){
        return md5;
    }
}
