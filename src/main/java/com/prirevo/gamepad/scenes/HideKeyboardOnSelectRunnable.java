/*
 * Hides the IME text field on the Android UI thread when a touch in the search scene hits neither
 * the input box nor any keyword.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;

final class HideKeyboardOnSelectRunnable implements Runnable {
	final KeywordSelectListener listener;
	
    HideKeyboardOnSelectRunnable(KeywordSelectListener listener){
        this.listener = listener;
    }
    
	@Override
	public void run() {
		MainActivity ma = (MainActivity)listener.scene.sceneManager.getContext();
		ma.getImeEditText().hide();
	}
}
