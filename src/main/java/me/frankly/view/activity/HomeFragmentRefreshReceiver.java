/*
 * Removes a post from the home feeds. On each broadcast it reads post_id and asks every
 * FeedFragment held by the home activity's fragment manager to drop that post.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

import me.frankly.view.fragment.FeedFragment;

class HomeFragmentRefreshReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeFragmentRefreshReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String postId = intent.getStringExtra("post_id");
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // A null or empty fragment list means no feed is attached, so there is nothing to update.
        if (fragments == null || fragments.size() == 0)
            return;
        // Both the discover and home tabs are FeedFragments in HomePagerAdapter, so each one gets
        // the removal. postId is null when the extra is absent.
        for (Fragment fragment : fragments) {
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).removePostById(postId);
            }
        }
    }
}
