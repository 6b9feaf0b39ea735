/*
 * Runnable that advances a download task's progress message on each tick and reschedules itself;
 * the chain stops once the host is detached or the dialog is gone or hidden.
 */
package me.frankly.util;

class ProgressTicker implements Runnable {

    final MediaDownloadTask task;

    ProgressTicker(MediaDownloadTask task) {

        this.task = task;
    }

    @Override
    public void run() {

        if (!task.isHostActive() || task.progressDialog == null || !task.progressDialog.isShowing()) {
            return;
        }

        // Types other than 2 and 3, or an index past the array end, leave the message unchanged,
        // yet the index still advances and ticks continue.
        if (task.downloadType == 2 && task.messageIndex < MediaDownloadTask.dubMessages.length) {
            String newMessage = MediaDownloadTask.dubMessages[task.messageIndex];
            task.progressDialog.setMessage(newMessage);
        } else if (task.downloadType == 3 && task.messageIndex < MediaDownloadTask.revDubMessages.length) {
            String newMessage = MediaDownloadTask.revDubMessages[task.messageIndex];
            task.progressDialog.setMessage(newMessage);
        }
        task.messageIndex++;
        task.scheduleMessageRotation();
    }
}
