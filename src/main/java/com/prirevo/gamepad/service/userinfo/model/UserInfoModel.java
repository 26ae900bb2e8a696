/*
 * Holds one user's nickname, uid, avatar id and state, which default to "", 0, 5 and 0. It is a
 * Parcelable whose CREATOR delegates to UserInfoCreator. UserInfoCache fills it from files and
 * treats a nonzero state as a reason to send an update again.
 */
package com.prirevo.gamepad.service.userinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoModel implements Parcelable
{
    private String nickname = "";
    private int avatarId = 5;
    private int uid = 0;
    private int state = 0;

    public final String getNickname()
    {
        return nickname;
    }

    public final void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public final int getAvatarId()
    {
        return avatarId;
    }

    public final void setAvatarId(int avatarId)
    {
        this.avatarId = avatarId;
    }

    public final int getUid()
    {
        return uid;
    }

    public final void setUid(int uid)
    {
        this.uid = uid;
    }

    public String toString()
    {
        return String.format("nickname %s id %d mAvatarID %d state %d",this.nickname,this.uid,this.avatarId,this.state);
    }

    public final void setState(int state)
    {
        this.state = state;
    }

    public final int getState()
    {
        return state;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Only nickname, uid and avatar id go into the parcel, and the reading constructor must take
     * them back in exactly this order.
     */
    public void writeToParcel(Parcel outParcel, int flags)
    {
        outParcel.writeString(this.nickname);
        outParcel.writeInt(this.uid);
        outParcel.writeInt(this.avatarId);
    }

    /**
     * The byte argument is ignored. This constructor only exposes the private parcel constructor
     * to UserInfoCreator in the same package.
     */
    UserInfoModel(Parcel paramParcel, byte unused)
    {
        this(paramParcel);
    }

    /**
     * State is not read here, so a rebuilt model keeps its initializer value of 0.
     */
    private UserInfoModel(Parcel paramParcel)
    {
        this.nickname = paramParcel.readString();
        this.uid = paramParcel.readInt();
        this.avatarId = paramParcel.readInt();
    }

    public UserInfoModel()
    {
    }

    public final static Parcelable.Creator CREATOR = new UserInfoCreator();
}
