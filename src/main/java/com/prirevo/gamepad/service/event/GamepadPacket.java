/*
 * Decodes a gamepad report of at least four bytes into a controller id, report type, key code and
 * 16-bit value, keeping the raw array alongside.
 */
package com.prirevo.gamepad.service.event;

public final class GamepadPacket {

    private int id;
    private int type;
    private int key;
    private int value;

    private byte[] raw;

    public final int getType() {
        return this.type;
    }

    public final int getKey() {
        return this.key;
    }

    public final int getValue() {
        return this.value;
    }

    public final byte[] getRaw() {
        return this.raw;
    }

    /**
     * Byte 0 splits into id (high nibble) and type (low nibble), byte 1 is the key, and bytes 2
     * and 3 form an unsigned little-endian value; {0x12, 0x05, 0x34, 0x01} gives id 1, type 2, key
     * 5, value 0x0134 = 308. Shorter arrays throw ArrayIndexOutOfBoundsException, and the array is
     * stored, not copied.
     */
    public static GamepadPacket parse(byte[] data) {
        GamepadPacket packet = new GamepadPacket();

        packet.id = (data[0] & 0xff) >> 4;
        packet.type = (data[0] & 0xff & 0xf);

        packet.key = (data[1] & 0xff);
        packet.value = ((data[3] & 0xff) << 8) | (data[2] & 0xff);
        packet.raw = data;

        return packet;
    }

    public final boolean isDigit() {
        return this.type == EventType.GAMEPAD_DIGIT.getValue();
    }

    public final boolean isAnalog() {
        return this.type == EventType.GAMEPAD_ANALOG.getValue();
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    @Override
    public final String toString() {
        return "id:" + id + ",type:" + type + ",key:" + key + ",value:" + value;
    }
}
