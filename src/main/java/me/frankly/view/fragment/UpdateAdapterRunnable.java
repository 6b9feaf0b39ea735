/*
 * Redraws every row of the profile list; handleRequestError posts it to the UI thread after
 * changing the adapter's load state.
 */
package me.frankly.view.fragment;

class UpdateAdapterRunnable implements Runnable {
    final ProfileFragment profile;

    UpdateAdapterRunnable(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void run() {
        profile.adapter.notifyDataSetChanged();
    }
}
