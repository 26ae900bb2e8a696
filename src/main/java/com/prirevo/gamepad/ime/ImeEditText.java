/*
 * A single-line text field that appears with the soft keyboard on show() and disappears when an
 * editor action arrives, when hide() is called, or when any key reaches it before the IME. Each
 * text change is passed as the whole current text to the registered TextInputListener, unless
 * limitLength has set a 10-character cap and the text is longer than that. The constructor
 * registers the view as its own editor-action listener and text watcher, so no outside wiring is
 * needed.
 */
package com.prirevo.gamepad.ime;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public final class ImeEditText extends EditText implements TextWatcher,
    TextView.OnEditorActionListener
{

  /**
   * Zero means no cap; limitLength is the only code that sets it, and it sets 10.
   */
  private int maxLength = 0;
  private TextInputListener listener = null;

  /**
   * Any key seen before the IME, such as back, makes the field invisible, and the event still goes
   * to the default handler, whose result is returned unchanged.
   */
  @Override
  public final boolean onKeyPreIme(int keyCode, KeyEvent event)
  {
    this.setVisibility(View.INVISIBLE);
    return super.onKeyPreIme(keyCode, event);
  }

  public ImeEditText(Context context)
  {
    super(context);
    this.setOnEditorActionListener(this);
    this.addTextChangedListener(this);
  }

  public final void show()
  {
    this.setVisibility(View.VISIBLE);
    this.setInputType(InputType.TYPE_CLASS_TEXT);
    // NO_EXTRACT_UI stops the IME from opening its full-screen editor over the layout, and
    // IME_ACTION_GO is the action onEditorAction treats as done.
    this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
    this.setSingleLine(true);
    // Focus is requested before showSoftInput so the keyboard attaches to this field.
    this.requestFocus();
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(this, 0);
  }

  public final void hide()
  {
    this.setVisibility(View.INVISIBLE);
    hideKeyboard();
  }

  /**
   * All three handled branches do the same thing: switch the input type to TYPE_NULL, hide the
   * field and keyboard, and return true to consume the action. Any other action id returns false,
   * so the default handling runs.
   */
  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    boolean result = false;

    if (actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO)
    {
      this.setInputType(InputType.TYPE_NULL);
      this.setVisibility(View.INVISIBLE);
      hideKeyboard();
      result = true;
    }
    else if (actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND)
    {

      this.setInputType(InputType.TYPE_NULL);
      this.setVisibility(View.INVISIBLE);
      hideKeyboard();
      result = true;

    }
    else if (actionId == EditorInfo.IME_NULL)
    {

      this.setInputType(InputType.TYPE_NULL);
      this.setVisibility(View.INVISIBLE);
      hideKeyboard();
      result = true;
    }

    return result;
  }

  /**
   * Exceptions from the service lookup or from hiding are swallowed, so hide and onEditorAction
   * never fail on them.
   */
  private void hideKeyboard()
  {
    try
    {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
          Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    catch (Exception e)
    {
    }
  }

  public final void setListener(TextInputListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
  {

  }

  /**
   * Gets the length from getText() and notifies only when uncapped or within the cap. Example:
   * with the cap at 10, typing an 11th character gives length 11 > 10, so the listener hears
   * nothing, but the character stays in the field.
   */
  @Override
  public final void onTextChanged(CharSequence s, int start, int before,
                                  int count)
  {
    int currentLength = getText().length();
    if (maxLength == 0 || currentLength <= maxLength)
    {
      if (this.listener != null)
      {
        this.listener.onTextInput(s);
      }
    }

  }

  @Override
  public final void afterTextChanged(Editable s)
  {

  }

  public final void limitLength()
  {
    this.maxLength = 10;
  }

}
