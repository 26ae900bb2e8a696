/*
 * Contract the dispatcher drives; either list may be null to register nothing of that kind.
 */
package com.prirevo.gamepad.service.event;

import java.util.List;

public interface EventSubscriber {

    List getEventTypes();

    List getActionTypes();

    void onMessage(EventMessage message);

    Object handleAction(ActionType type, Object... objs);

}
