/*
 * On the UI thread after merging, reloads metadata, hides progress, marks playback ready and calls
 * onSurfaceReady.
 */
package me.frankly.view.activity;

class MergeDoneRunnable implements Runnable{

    final MergeSegmentsTask task;

    MergeDoneRunnable(MergeSegmentsTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.loadVideoMetadata();
        task.activity.dismissProgress();
        task.activity.isReadyToPlay = true;
        task.activity.onSurfaceReady();
    }
}
