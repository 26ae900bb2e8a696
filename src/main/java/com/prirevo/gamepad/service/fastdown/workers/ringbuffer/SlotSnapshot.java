/*
 * A mutable holder that RingBuffer code fills through package-private fields. The public getters
 * expose those fields under download-side names: position, buffer offset and worker number. The
 * owner field ties each snapshot to the buffer that created it.
 */
package com.prirevo.gamepad.service.fastdown.workers.ringbuffer;

/**
 * What poll copied out of a slot: the bytes' place in the reader's buffer, their count, the file
 * offset they belong at (the slot's timestamp) and the worker that sent them (the slot's kind).
 */
public final class SlotSnapshot {
  final RingBuffer owner;
  int offset;
  int length;
  int kind;
  long timestamp;

  SlotSnapshot(final RingBuffer buffer) {
    owner = buffer;
  }

  public final long getPosition() {
    return timestamp;
  }

  public final int getBufferOffset() {
    return offset;
  }

  public final int getLength() {
    return length;
  }

  public final int getWorkerNo() {
    return kind;
  }
}
