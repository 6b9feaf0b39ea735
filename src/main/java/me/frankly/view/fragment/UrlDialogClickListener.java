/*
 * Ok handler for the set-URL dialog: it hides the keyboard for the field, then makes the field's
 * trimmed text the new API base path through ApiEndpoints.setBasePath.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import me.frankly.config.ApiEndpoints;
import me.frankly.util.AppHelper;

class UrlDialogClickListener implements DialogInterface.OnClickListener {
  final SettingsMenuFragment fragment;
  final EditText urlEditText;

  UrlDialogClickListener (SettingsMenuFragment fragment, EditText urlEditText) {
    this.fragment = fragment;
    this.urlEditText =urlEditText;
  }

  @Override
  public void onClick (DialogInterface dialogInterface, int which) {
    AppHelper.hideKeyboard(urlEditText, fragment.activity);
    ApiEndpoints.setBasePath(urlEditText.getText().toString().trim());
  }
}
