/*
 * Runs username validation when the keyboard's Next action fires on the username field and returns
 * true so that action is consumed. Other actions return false and keep their default behaviour.
 */
package me.frankly.view.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorActionListener implements TextView.OnEditorActionListener {
  final LoginFragment fragment;

  UsernameEditorActionListener (LoginFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      LoginFragment.validateUsername(fragment);
      handled = true;
    }
    return handled;
  }
}
