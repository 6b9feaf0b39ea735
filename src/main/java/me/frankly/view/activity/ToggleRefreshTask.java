/*
 * Sets AskActivity's questionAdapter loading state to flag, wrapped as a Runnable to post to the
 * UI thread.
 */
package me.frankly.view.activity;

class ToggleRefreshTask implements Runnable {

    final AskActivity activity;
    private final boolean flag;

    ToggleRefreshTask(AskActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        activity.questionAdapter.setLoading(flag);
    }
}
