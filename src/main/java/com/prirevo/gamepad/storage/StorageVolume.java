/*
 * Holds a storage path with its total and used byte counts, fixed at construction since no field
 * has a setter.
 */
package com.prirevo.gamepad.storage;

public final class StorageVolume {

  private String path;
  private long totalBytes;
  private long usedBytes;
  /**
   * Starts true and is never changed, so isAvailable always returns true.
   */
  private boolean available = true;

  public StorageVolume(String pathValue, long totalBytesValue, long usedBytesValue) {
    this.path = pathValue;
    this.totalBytes = totalBytesValue;
    this.usedBytes = usedBytesValue;
  }
  
  public final long getTotalBytes() {
    return totalBytes;
  }
  
  public final long getUsedBytes() {
    return usedBytes;
  }
  
  public final String getPath() {
    return path;
  }
  
  public final boolean isAvailable() {
    return this.available;
  }
}
