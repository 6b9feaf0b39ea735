/*
 * After a failed list request, ends loading and, only while the list is still empty, shows an
 * empty state chosen by the error code.
 */
package me.frankly.view.activity;

import me.frankly.util.Utilities;

class ShowLoadErrorTask implements Runnable {

    final MusicMergeMediaActivity activity;
    final int errorCode;

    ShowLoadErrorTask(MusicMergeMediaActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        activity.setLoading(false);
        // Items already listed stay visible, with no empty state over them.
        if (activity.items.size() != 0) return;
        // Code 1025 gets empty-state type 4; 1022, 1027 and every other code get type 3, with
        // clickListener attached.
        switch (errorCode) {
            case 1022:
            case 1027:
                Utilities.setupEmptyState(activity.emptyView, activity.clickListener, 3, activity.items.size());
                break;
            case 1025:
                Utilities.setupEmptyState(activity.emptyView, activity.clickListener, 4, activity.items.size());
                break;
            default:
                Utilities.setupEmptyState(activity.emptyView, activity.clickListener, 3, activity.items.size());
        }
    }
}
