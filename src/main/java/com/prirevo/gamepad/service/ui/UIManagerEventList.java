/*
 * LinkedList pre-filled, in insertion order, with fifteen event types. These are four config load
 * and sync completions, then app and home changes, gamepad and notice events, daemon launch and
 * warning events, and raw key and motion input.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.event.EventType;

import java.util.LinkedList;

final class UIManagerEventList extends LinkedList<EventType>
{
    private static final long serialVersionUID = -6059575332369585294L;

    UIManagerEventList()
    {
        this.add(EventType.LOAD_SINGLE_CONFIG_FINISHED);
        this.add(EventType.LOAD_CONFIG_LIST_FINISHED);
        this.add(EventType.ONLINE_SYNC_CONFIG_FINSIHED);
        this.add(EventType.LOAD_AND_SYNC_CONFIG_FINISHED);

        this.add(EventType.ON_APP_SWITCH);
        this.add(EventType.ON_APP_FIRSTTIME_ENTER);
        this.add(EventType.HOME_RESUME);
        this.add(EventType.GAMEPAD_NOTICE);
        this.add(EventType.ROOT_LAUNCH_DAEMON);
        this.add(EventType.ADB_LAUNCH_DAEMON_FAILED);
        this.add(EventType.KEY_EVENT);
        this.add(EventType.MOTION_EVENT);
        this.add(EventType.OPEN_NOTICE);
        this.add(EventType.CLOSE_NOTICE);
        this.add(EventType.DAEMON_DEAD_WARNING);
    }

}
