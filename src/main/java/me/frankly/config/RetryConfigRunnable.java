/*
 * Queued on the UI thread when the config fetch fails or does not parse. It makes the same
 * performLogout call as RefreshConfigRunnable.
 */
package me.frankly.config;

class RetryConfigRunnable implements Runnable {
    final ConfigFetchCallback parent;

    RetryConfigRunnable(ConfigFetchCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        FranklyApi.performLogout(parent.parent.activity, parent.parent.progressDialog, true);
    }
}
