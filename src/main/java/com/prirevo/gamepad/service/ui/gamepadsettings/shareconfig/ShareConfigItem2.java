/*
 * Plain data for one shared config entry: model and author text, like and use counts, level,
 * creation time, the scid key, owner id, version and three flags. The adapter renders it,
 * ShareConfigView sends its scid with like and use requests, and LikeSuccessRunnable raises
 * likeCount and sets liked after a successful like.
 */
package com.prirevo.gamepad.service.ui.gamepadsettings.shareconfig;

public final class ShareConfigItem2
{
  private String model;
  private String author;
  private int likeCount;
  private int useCount;
  private int level;
  /**
   * Handed unchanged to DateUtil.formatTimestamp for display.
   */
  private long createTime;
  /**
   * The key that ShareConfigView sends with like and use requests for this entry.
   */
  private String scid;
  /**
   * Compared against the cached user's uid to decide whether the action button is shown.
   */
  private int ownerId;
  private int version;
  private boolean liked;
  /**
   * Like inUse, this is written only by its mark method and only set to true; no method clears it.
   */
  private boolean hasUpdate;
  private boolean inUse;

  public final String getModel()
  {
    return this.model;
  }

  public final void setModel(String paramString)
  {
    this.model = paramString;
  }

  public final int getLikeCount()
  {
    return this.likeCount;
  }

  public final void setLikeCount(int paramInt)
  {
    this.likeCount = paramInt;
  }

  public final int getUseCount()
  {
    return this.useCount;
  }

  public final void setUseCount(int paramInt)
  {
    this.useCount = paramInt;
  }

  public final int getLevel()
  {
    return this.level;
  }

  public final void setLevel(int paramInt)
  {
    this.level = paramInt;
  }

  public final long getCreateTime()
  {
    return this.createTime;
  }

  public final void setCreateTime(long paramLong)
  {
    this.createTime = paramLong;
  }

  public final String getAuthor()
  {
    return this.author;
  }

  public final void setAuthor(String paramString)
  {
    this.author = paramString;
  }

  public final String getScid()
  {
    return this.scid;
  }

  public final void setScid(String paramString)
  {
    this.scid = paramString;
  }

  public final int getOwnerId()
  {
    return this.ownerId;
  }

  public final void setOwnerId(int paramInt)
  {
    this.ownerId = paramInt;
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final void setVersion(int paramInt)
  {
    this.version = paramInt;
  }

  public final void setLiked(boolean paramBoolean)
  {
    this.liked = paramBoolean;
  }

  public final boolean isLiked()
  {
    return this.liked;
  }

  public final void markHasUpdate()
  {
    this.hasUpdate = true;
  }

  public final void markInUse()
  {
    this.inUse = true;
  }

  public final boolean isInUse()
  {
    return this.inUse;
  }

  public final boolean hasUpdate()
  {
    return this.hasUpdate;
  }
}
