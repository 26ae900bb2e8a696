/*
 * Carries one dispatched event: an integer source, the integer type the dispatcher routes by, and
 * an arbitrary payload.
 */
package com.prirevo.gamepad.service.event;

public final class EventMessage {

    private int source;
    private int type;
    private Object payload;

    /**
     * Only a 4-byte array gets a type: the low four bits of the first byte, so 0x23 gives type 3,
     * with source 0 and payload null. Null or any other length gives a message with type 0.
     */
    public static EventMessage fromBytes(byte[] data) {
        EventMessage message = null;
        int t;
        if (data != null && data.length == 4) {
            message = new EventMessage();
            t = (data[0] & 0xff & 0xf);

            message.type = t;
            message.source = 0;
        } else {
            message = new EventMessage();
        }
        return message;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final int getSource() {
        return this.source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    @Override
    public final String toString() {
        return String.format("source %d type %d", source, type);
    }
}
