/*
 * Handles the Cancel button of the delete-comment dialog by cancelling the dialog and doing
 * nothing else.
 */
package me.frankly.adapter;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{
	final CommentAdapter adapter;
	CancelClickListener(CommentAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
