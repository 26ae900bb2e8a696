/*
 * Maps one row of the download_info table through ORMLite, holding the URLs, worker count,
 * partial-download flag and file length of one download. ORMLite uses the no-argument constructor
 * to build rows it reads back. The six-argument constructor fills every persisted column except
 * the id. The class is also Serializable, so Java serialization can write a whole record,
 * including the worker map that the table never stores.
 */
package com.prirevo.gamepad.service.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// 下载数据库表
@DatabaseTable(tableName = "download_info")
public class DownloadInfo implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = -7401385380915473974L;

    /**
     * Each constant matches the columnName of one DatabaseField below. Changing a string stops
     * ORMLite from matching the column in existing databases.
     */
    public static final String ID_FIELD_NAME = "id";
    public static final String ORIGINAL_URL = "original_url";
    public static final String WORKING_URL = "working_url";
    public static final String REFFER_URL = "reffer_url";
    public static final String WORKER_COUNT = "worker_count";
    public static final String PARTIAL_DOWNLOAD = "partial_download";
    public static final String FILE_LENGTH = "file_length";

    /**
     * generatedId lets the database assign this key on insert. Because the field is a boxed
     * Integer, it stays null on a new instance until the row has been created.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private Integer mId;
    @DatabaseField(columnName = ORIGINAL_URL)
    private String mOriginalUrl;
    @DatabaseField(columnName = WORKING_URL)
    private String mWorkingUrl;
    @DatabaseField(columnName = REFFER_URL)
    private String mRefferUrl;
    @DatabaseField(columnName = WORKER_COUNT)
    private int mWorkerCount;
    @DatabaseField(columnName = PARTIAL_DOWNLOAD)
    private boolean mPartialDownload;
    @DatabaseField(columnName = FILE_LENGTH)
    private long mFileLength;
    /**
     * Has no DatabaseField annotation, so it is never written to the table and lives only in
     * memory and in Java serialization. It is a raw Map, so its keys and values are untyped.
     */
    private Map workerPregress = new HashMap();

    public DownloadInfo() {
    }

    // 构建一个下载信息的实例
    public DownloadInfo(String originalUrl, String workingUrl, String refferUrl,
            int workerCount, boolean partialDownload, long fileLength) {
        super();
        // The id is deliberately left unset here, so it stays null until the database generates
        // it.
        mOriginalUrl = originalUrl;
        mWorkingUrl = workingUrl;
        mRefferUrl = refferUrl;
        mWorkerCount = workerCount;
        mPartialDownload = partialDownload;
        mFileLength = fileLength;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer mId) {
        this.mId = mId;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String mOriginalUrl) {
        this.mOriginalUrl = mOriginalUrl;
    }

    public String getWorkingUrl() {
        return mWorkingUrl;
    }

    public void setWorkingUrl(String mWorkingUrl) {
        this.mWorkingUrl = mWorkingUrl;
    }

    public String getRefferUrl() {
        return mRefferUrl;
    }

    public void setRefferUrl(String mRefferUrl) {
        this.mRefferUrl = mRefferUrl;
    }

    public int getWorkerCount() {
        return mWorkerCount;
    }

    public void setWorkerCount(int mWorkerCount) {
        this.mWorkerCount = mWorkerCount;
    }

    public boolean isPartialDownload() {
        return mPartialDownload;
    }

    public void setPartialDownload(boolean mPartialDownload) {
        this.mPartialDownload = mPartialDownload;
    }

    public long getFileLength() {
        return mFileLength;
    }

    public void setFileLength(long mFileLength) {
        this.mFileLength = mFileLength;
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes alter this record's map
     * directly.
     */
    public Map getWorkerPregress() {
        return workerPregress;
    }

    /**
     * Replaces the map reference. After setWorkerPregress(null), getWorkerPregress returns null
     * rather than an empty map.
     */
    public void setWorkerPregress(Map workerPregress) {
        this.workerPregress = workerPregress;
    }

}
