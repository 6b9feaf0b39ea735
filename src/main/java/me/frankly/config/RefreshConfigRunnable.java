/*
 * Queued on the UI thread after a new config is saved. It calls performLogout with the onboarding
 * activity, its progress dialog, and true.
 */
package me.frankly.config;

class RefreshConfigRunnable implements Runnable {

    final ConfigFetchCallback parent;

    RefreshConfigRunnable(ConfigFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FranklyApi.performLogout(parent.parent.activity, parent.parent.progressDialog, true);
    }
}
