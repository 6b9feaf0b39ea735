package me.frankly.view.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import me.frankly.util.AppHelper;

class KeyboardHideListener implements DialogInterface.OnClickListener {
    final AccountSettingsFragment owner;
    final EditText textField;

    KeyboardHideListener(AccountSettingsFragment settingsFragment, EditText editText) {
        owner = settingsFragment;
        textField = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the owning fragment's activity to hide the soft keyboard opened for this text
        // field.
        AppHelper.hideKeyboard(textField, owner.activity);
    }
}
