/*
 * Restores the editing screen: shows the edit controls, goes fullscreen, hides the share label and
 * thumbnail, and pops the top fragment. With resume set it submits the given videoPath; otherwise
 * it returns to VIDEO_PREVIEW, restarts playback and hooks the back and done clicks to the
 * activity.
 */
package me.frankly.view.activity;

import android.view.View;
import android.view.WindowManager;

class ShowControlsRunnable implements Runnable {

    final PreviewActivity activity;
    final boolean resume;
    final String videoPath;

    ShowControlsRunnable(PreviewActivity activity, boolean resume, String videoPath) {
        this.activity = activity;
        this.resume = resume;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        // Music seek bars are refreshed only when a track is selected and the MUSIC add-on is
        // current.
        if (activity.editFragment.isTrackSelected() && activity.currentAddOn == PreviewMode.MUSIC) {
            activity.updateAudioSeekBars(true);
        }
        activity.coverLayout.setVisibility(View.VISIBLE);
        activity.rootAudioMerge.setVisibility(View.VISIBLE);
        activity.rootFilterList.setVisibility(View.VISIBLE);
        activity.rootEditOptions.setVisibility(View.VISIBLE);
        activity.captionBottom.setVisibility(View.VISIBLE);
        activity.captionTop.setVisibility(View.VISIBLE);
        activity.tvShare.setVisibility(View.GONE);
        activity.btnDone.setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.thumbImage.setVisibility(View.GONE);
        //Show tooltip only if meme is enabled
        if (!PreviewMode.MEME.getEnabled() || activity.previewSurface == null) {
            activity.imgAddMeme.setVisibility(View.GONE);
            activity.rootTooltipMeme.setVisibility(View.GONE);
        }
        // The swipe hint stays only when recordMode is 3.
        if (activity.recordMode != 3)
            activity.tvSwipeHint.setVisibility(View.GONE);
        activity.fragmentManager.popBackStack();
        if (resume) {
            activity.submitVideo(videoPath);
        } else {
            activity.previewState = PreviewState.VIDEO_PREVIEW;
            activity.updateTitleForAddOn();
            // The local video is played only without a preview surface and when recordMode is not
            // 3; otherwise startAudioPlayback runs.
            if (activity.previewSurface == null && activity.recordMode != 3) {
                activity.playLocalVideo();
            } else {
                activity.startAudioPlayback();
            }
            activity.btnBack.setOnClickListener(activity);
            activity.btnDone.setOnClickListener(activity);
        }
    }
}
