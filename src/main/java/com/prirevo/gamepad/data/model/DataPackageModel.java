/*
 * Holds one downloadable file's URL, target directory, md5, size and an enabled flag, and carries
 * them both as a Parcelable and as a Serializable. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, and updateState derives the enabled flag from whether a URL
 * is present.
 */
package com.prirevo.gamepad.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * One file of a game's download: a data package (a zip unpacked into installPath) or, with id 0 and
 * an empty installPath, the game's own apk/xpk. Travels in GameInfoModel's parcel and serial form.
 */
public class DataPackageModel implements Parcelable, Serializable
{
    /**
     * Kept fixed so that serialized instances go on deserializing as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Parcel readers find the type through this field, as Parcelable requires.
     */
    public static final Creator<DataPackageModel> CREATOR = new DataPackageCreator();

    private int id;
    private String downloadURL;
    private String installPath;
    private String md5;
    private long size;
    /* to be downloaded: the game's own apk always, a data package as updateState finds it */
    private boolean enabled = true;

    public DataPackageModel()
    {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, three strings, long, int), so a change
     * to one method must be mirrored in the other; enabled travels as 1 or 0.
     */
    DataPackageModel(Parcel in)
    {
        id = in.readInt();
        downloadURL = in.readString();
        installPath = in.readString();
        md5 = in.readString();
        size = in.readLong();
        enabled = in.readInt() == 1;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final void setDownloadURL(String downloadURL)
    {
        this.downloadURL = downloadURL;
    }

    public final void setInstallPath(String installPath)
    {
        this.installPath = installPath;
    }

    public final void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public final void setSize(long size)
    {
        this.size = size;
    }

    public final long getSize()
    {
        return size;
    }

    public final String getUrl()
    {
        return downloadURL;
    }

    /**
     * The md5 of the file, checked after the download.
     */
    public final String getMd5()
    {
        return md5;
    }

    /**
     * The directory the package is unpacked into; empty for the game's own apk.
     */
    public final String getInstallPath()
    {
        return installPath;
    }

    /**
     * A data package (a zip to unpack), as opposed to the game's own apk.
     */
    public final boolean isResumable()
    {
        // TextUtils.isEmpty treats null and "" alike, so either one counts as the game's own file.
        return !TextUtils.isEmpty(installPath);
    }

    /**
     * A package with a download URL is one to download.
     */
    public final void updateState()
    {
        // Overwrites the default true: a null or empty URL gives false.
        enabled = !TextUtils.isEmpty(downloadURL);
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final boolean isDownloaded()
    {
        // Returns the same flag as isEnabled.
        return enabled;
    }

    @Override
    public int describeContents()
    {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(downloadURL);
        dest.writeString(installPath);
        dest.writeString(md5);
        dest.writeLong(size);
        dest.writeInt(enabled ? 1 : 0);
    }
}
