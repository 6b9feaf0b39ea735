/*
 * Puts the adapter into load state 0 and redraws every row; ProfileFragment.showLoading posts it
 * to the UI thread.
 */
package me.frankly.view.fragment;

class ShowLoadingRunnable implements Runnable {
    final ProfileFragment profile;

    ShowLoadingRunnable(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.adapter.setLoadState(true,
                0);
        profile.adapter.notifyDataSetChanged();
    }
}
