package com.prirevo.gamepad.service.fastdown.workers.ringbuffer;

public final class Slot {
  final byte[] data;
  final RingBuffer owner;
  /**
   * offset of the slot data, it's usually zero
   */
  int offset;
  int length;
  int kind;
  long timestamp;

  public Slot(final RingBuffer buffer) {
    owner = buffer;
    // Each slot owns 64 * 1024 * 4 = 262,144 bytes, allocated once in the constructor.
    data = new byte[64 * 1024 * 4];
  }
}
