/*
 * Opens the keyboard for the search box on the Android UI thread. It first fills the IME field
 * with the scene's current keyword.
 */
package com.prirevo.gamepad.scenes;

import com.prirevo.gamepad.MainActivity;
import com.prirevo.gamepad.ime.ImeEditText;

final class ShowKeywordInputRunnable implements Runnable{
	final KeywordSelectListener listener;
	
    ShowKeywordInputRunnable(KeywordSelectListener listener){
        this.listener = listener;
    }

	@Override
	public void run() {
		MainActivity ma = (MainActivity)(listener.scene.sceneManager.getContext());
		ImeEditText edit = ma.getImeEditText();
		edit.setText(listener.scene.keyword);
		// The cursor goes after the last character, so new typing extends the keyword.
		edit.setSelection(edit.getText().length());
		edit.show();
	}
}
