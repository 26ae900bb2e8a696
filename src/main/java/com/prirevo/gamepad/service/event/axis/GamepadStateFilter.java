/*
 * Tests whether a packet is a GAMEPAD_STATE event whose key is 4 or 5, comparing its type with
 * that event code.
 */
package com.prirevo.gamepad.service.event.axis;

import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;

public final class GamepadStateFilter {
    public static boolean isStateFour(GamepadPacket packet) {
        return packet.getType() == EventType.GAMEPAD_STATE.getValue() && packet.getKey() == 4;
    }

    public static boolean isStateFive(GamepadPacket packet) {
        return packet.getType() == EventType.GAMEPAD_STATE.getValue() && packet.getKey() == 5;
    }
}
