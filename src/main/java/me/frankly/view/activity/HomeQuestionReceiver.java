/*
 * Relays a question broadcast to the home screen. Its questionId and post_id extras go to
 * HomeActivity.refreshFragments, with a null first argument and a false flag.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeQuestionReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    HomeQuestionReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String questionId = intent.getStringExtra("questionId");
        String postId = intent.getStringExtra("post_id");
        activity.refreshFragments(null, questionId, false, postId);
    }
}
