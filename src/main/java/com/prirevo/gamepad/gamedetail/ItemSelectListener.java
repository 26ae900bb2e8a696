/*
 * Receives the index of the SlideMenu entry that was chosen, by key or by click.
 */
package com.prirevo.gamepad.gamedetail;

public interface ItemSelectListener {
    void onItemSelected(int index);
}
