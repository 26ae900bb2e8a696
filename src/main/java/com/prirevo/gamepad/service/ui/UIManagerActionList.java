/*
 * LinkedList pre-filled, in this order, with two action types: ON_HALL_RESUME and
 * GET_DAEMON_BUILD_INFO.
 */
package com.prirevo.gamepad.service.ui;

import com.prirevo.gamepad.service.event.ActionType;

import java.util.LinkedList;

final class UIManagerActionList extends LinkedList<ActionType>
{
	private static final long serialVersionUID = 5906929715464503330L;

	UIManagerActionList()
	{
		this.add(ActionType.ON_HALL_RESUME);
		this.add(ActionType.GET_DAEMON_BUILD_INFO);
	}
}
