/*
 * Confirm handler for deleting a video: closes the dialog, passes the fragment's current post to
 * checkPostStatus and records a "Video delete init" event through trackEvent.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DeleteVideoConfirmListener implements DialogInterface.OnClickListener {
    final VideoAnswerFragment fragment;

    DeleteVideoConfirmListener(VideoAnswerFragment videoAnswerFragment) {
        this.fragment = videoAnswerFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        this.fragment.checkPostStatus(this.fragment.post);
        this.fragment.trackEvent("Video delete init");
    }
}
