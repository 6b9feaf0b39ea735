/*
 * Removes a post, identified by the broadcast's post_id extra, from every FeedFragment and
 * ProfileFragment that the activity's support fragment manager currently holds.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.ProfileFragment;

class PostIdReceiver extends BroadcastReceiver {

    final MultiPurposeActivity activity;

    PostIdReceiver(MultiPurposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("post_id");
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // getFragments may return null or an empty list, and then there is nothing to update.
        if (fragments == null || fragments.size() == 0) return;
        // Every matching fragment is updated, not just the first, and other fragment types are
        // skipped. A missing extra passes a null id through unchanged.
        for (Fragment f : fragments) {
            if (f instanceof FeedFragment) {
                ((FeedFragment) f).removePostById(id);
            } else if (f instanceof ProfileFragment) {
                ((ProfileFragment) f).deletePost(id);
            }
        }
    }
}
