/*
 * Positive button of the delete dialog: it cancels the dialog, then starts the delete request for
 * the position captured when the dialog was built.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

final class DeleteClickListener implements
		DialogInterface.OnClickListener {
	final CommentAdapter adapter;
	final int position;

	DeleteClickListener(CommentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		adapter.deleteComment(position);
	}
}
