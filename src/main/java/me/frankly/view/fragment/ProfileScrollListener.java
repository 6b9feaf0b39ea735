/*
 * Drives endless scrolling of the profile list. On every scroll it passes the first visible
 * position, the visible count and the total count to AppHelper.shouldLoadMore and may call
 * loadStream(false), which itself ignores the call while loading or after the last page. On the
 * own profile it also brings the ask button back once the end of the list is visible.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.animation.DecelerateInterpolator;

import me.frankly.util.AppHelper;

class ProfileScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
    final ProfileFragment profile;

    ProfileScrollListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int index = profile.layoutManager.findFirstVisibleItemPosition();
        // With no positions yet, or paging stopped by a failed request, there is nothing to do.
        if (index < 0 || profile.endReached) {
        } else {
            int visibleItemCount = profile.layoutManager.getChildCount();
            int totalItemCount = profile.layoutManager.getItemCount();
            if (AppHelper.shouldLoadMore(index, visibleItemCount, totalItemCount)) {
                profile.loadStream(false);
            }
            int lastVisibleItem = profile.layoutManager.findLastVisibleItemPosition();
            // Once the last visible position reaches the container count, the own profile's ask
            // button slides back in even if the button animator had hidden it.
            if (lastVisibleItem >= profile.containers.size() && profile.isOwnProfile) {
                profile.askButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2f)).start();
            }
        }
    }
}
