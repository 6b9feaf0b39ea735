/*
 * Cancel button of the edit-comment dialog. It hides the soft keyboard using the edit field's
 * window token, then cancels the dialog, so the keyboard is closed while the field is still shown.
 */
package me.frankly.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

class EditCancelClickListener implements DialogInterface.OnClickListener {
    final CommentAdapter adapter;
    final EditText input;
    final Context context;

    EditCancelClickListener(CommentAdapter adapter, EditText input, Context context){
        this.adapter = adapter;
        this.input = input;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.hideKeyboard(input, context);
        dialog.cancel();
    }
}
