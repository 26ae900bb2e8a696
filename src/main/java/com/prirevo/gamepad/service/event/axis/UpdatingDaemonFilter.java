/*
 * Recognizes an UPDATING_DAEMON notice packet whose value is 0; the type, key and value must all
 * match, else false is returned.
 */
package com.prirevo.gamepad.service.event.axis;

import com.prirevo.gamepad.service.event.EventType;
import com.prirevo.gamepad.service.event.GamepadPacket;
import com.prirevo.gamepad.service.event.NoticeName;

public final class UpdatingDaemonFilter {

    /**
     * 是否为守护进程更新通知
     */
    public static boolean isUpdatingDaemon(GamepadPacket packet) {
        return packet.getValue() == 0
                && packet.getType() == EventType.GAMEPAD_NOTICE.getValue()
                && packet.getKey() == NoticeName.UPDATING_DAEMON.getValue();
    }
}
