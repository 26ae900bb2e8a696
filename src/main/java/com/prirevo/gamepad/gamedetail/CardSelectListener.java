/*
 * Callback that a SelectableCard calls from click(), passing itself so one listener can serve
 * every card.
 */
package com.prirevo.gamepad.gamedetail;

/**
 * Told when a card of a CardCarousel is clicked or activated.
 */
public interface CardSelectListener {
	public void onCardSelected(SelectableCard card);
}
