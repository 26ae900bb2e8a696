package com.prirevo.gamepad.service.fastdown.workers.ringbuffer;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * A fixed-size ring buffer of byte slots shared between writers and a reader.
 */
public final class RingBuffer {
  /**
   * Ten slots. The read and write indices keep counting upward and are mapped to a slot by modulo,
   * so index 13 uses slot 3.
   */
  private final int BUFFER_SIZE = 10;
  private final Slot[] slots = new Slot[BUFFER_SIZE];
  private final AtomicInteger readIndex = new AtomicInteger(0);
  private final AtomicInteger writeIndex = new AtomicInteger(0);
  private final AtomicIntegerArray slotStates = new AtomicIntegerArray(BUFFER_SIZE);
  private long writeCount = 0;
  private long readCount = 0;
  private final int STATE_FREE = 0;
  private final int STATE_WRITING = 1;
  private final int STATE_READY = 2;
  private final int STATE_READING = 3;
  private volatile boolean stopped = false;

  public RingBuffer() {
    for (int i = 0; i < BUFFER_SIZE; ++i) {
      slots[i] = new Slot(this);
      slotStates.set(i, STATE_FREE);
    }
  }

  /**
   * copy {@code length} bytes of {@code data} into the next free slot
   *
   * @return false if the buffer is full
   */
  public final boolean offer(final byte[] data, final int length, final long time, final int flag) {
    int current_write_index;
    writeCount++;
    // The compare-and-set claims one index per writer, so two concurrent offers never get the same
    // slot. A writer that loses the race reads the index again and retries.
    do {
      current_write_index = writeIndex.get();
      // The buffer is full once the writer is a whole lap ahead of the reader. For example,
      // readIndex 3 and write index 13 gives 3 <= 3, so the offer is refused.
      if (readIndex.get() <= current_write_index - BUFFER_SIZE) {
        // buffer is full
        return false;
      }
    } while (!writeIndex.compareAndSet(current_write_index, current_write_index + 1));
    // Marking the slot WRITING before copying makes poll spin on it instead of reading a
    // half-filled slot.
    slotStates.lazySet(current_write_index % BUFFER_SIZE, STATE_WRITING);
    Slot buf = getSlot(current_write_index % BUFFER_SIZE);
    // length must be at most data.length and the slot capacity of 262,144 bytes, or arraycopy
    // throws after the index has been claimed.
    System.arraycopy(data, 0, buf.data, 0, length);
    buf.offset = 0;
    buf.length = length;
    buf.kind = flag;
    buf.timestamp = time;
    // READY is published only after every field is set, because poll waits for this state before
    // reading.
    slotStates.lazySet(current_write_index % BUFFER_SIZE, STATE_READY);
    return true;
  }

  /**
   * copy the data from the slot of ring buffer to dest, dest must be a available byte buffer
   * 
   * @return a snapshot of the slot's metadata, or null if the buffer is empty
   */
  public final SlotSnapshot poll(final byte[] dest) {
    int current_read_index;
    SlotSnapshot snapshot = null;
    readCount++;
    current_read_index = readIndex.get();
    if (writeIndex.get() != current_read_index) {
      // The write index can be claimed before the data is copied, so this busy-waits until that
      // writer marks the slot READY.
      while (slotStates.get(current_read_index % BUFFER_SIZE) != STATE_READY) {
      }
      slotStates.lazySet(current_read_index % BUFFER_SIZE, STATE_READING);
      Slot slot = getSlot(current_read_index % BUFFER_SIZE);
      // Bytes land in dest at the slot's offset, so dest needs at least offset + length bytes.
      // offer always sets offset to 0.
      System.arraycopy(slot.data, slot.offset, dest, slot.offset, slot.length);
      snapshot = new SlotSnapshot(this);
      snapshot.length = slot.length;
      snapshot.offset = slot.offset;
      snapshot.timestamp = slot.timestamp;
      snapshot.kind = slot.kind;
      slotStates.lazySet(current_read_index % BUFFER_SIZE, STATE_FREE);
      // The read index advances only after the slot is FREE, so offer cannot reuse the slot while
      // it is still being copied out.
      readIndex.incrementAndGet();
    }
    return snapshot;
  }

  public final boolean isStopped() {
    return stopped;
  }

  public final void stop() {
    stopped = true;
  }

  private Slot getSlot(int index) {
    return slots[index % BUFFER_SIZE];
  }

  /**
   * reset ring buffer's state to initial state, this method is NOT thread safe!!!
   */
  public final void reset() {
    stopped = false;
    readIndex.lazySet(0);
    writeIndex.lazySet(0);
    for (int i = 0; i < BUFFER_SIZE; i++) {
      slotStates.set(i, STATE_FREE);
    }
  }
}
