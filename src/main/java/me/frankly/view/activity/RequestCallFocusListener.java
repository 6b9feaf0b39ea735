/*
 * On focus gain, sets the dialog window's soft-input mode to always visible so the keyboard opens
 * for number entry; losing focus changes nothing.
 */
package me.frankly.view.activity;

import android.view.View;
import android.view.WindowManager;

class RequestCallFocusListener implements View.OnFocusChangeListener {

    final RequestCallDialog owner;

    RequestCallFocusListener(RequestCallDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            owner.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
