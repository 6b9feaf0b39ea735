/*
 * Handles the remove button of the repost confirmation dialog. It closes the dialog, asks the
 * fragment to unrepost its current post, then logs a "Video delete init" event.
 */
package me.frankly.view.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    private final VideoAnswerFragment fragment;

    DeleteConfirmListener(VideoAnswerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.deleteVideo(fragment.post.getId());
        fragment.trackEvent("Video delete init");
    }
}
