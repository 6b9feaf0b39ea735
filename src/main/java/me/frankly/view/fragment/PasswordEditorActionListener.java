/*
 * Submits the password when the keyboard's Done action fires on the password field. It returns
 * true only for that action, so other actions keep their default handling.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorActionListener implements TextView.OnEditorActionListener {
  final LoginFragment fragment;

  PasswordEditorActionListener (LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      fragment.submitPassword();
      handled = true;
    }
    return handled;
  }
}
