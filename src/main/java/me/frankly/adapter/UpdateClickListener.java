/*
 * Update button of the edit dialog: it hides the keyboard, reads the field's current text and
 * passes it to updateComment with the comment and row captured when the dialog was built.
 */
package me.frankly.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import me.frankly.model.newmodel.CommentObject;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final CommentAdapter adapter;
    final EditText input;
    final Context context;
    final CommentObject comment;
    final int position;

    UpdateClickListener(CommentAdapter adapter, EditText input, Context context, CommentObject comment, int position){
        this.adapter = adapter;
        this.input = input;
        this.context = context;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.hideKeyboard(input, context);
        // The text is passed untrimmed, so whitespace alone counts as non-empty and is sent as a
        // new body.
        String newComment = input.getText().toString();
        adapter.updateComment(comment, newComment, dialog,
                position);
    }
}
