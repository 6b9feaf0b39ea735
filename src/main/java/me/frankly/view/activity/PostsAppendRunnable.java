package me.frankly.view.activity;

import me.frankly.adapter.ListUpdateMode;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;

class PostsAppendRunnable implements Runnable {

    final PostsLoadCallback parent;
    final StreamHolder holder;

    PostsAppendRunnable(PostsLoadCallback parent, StreamHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Runs on the UI thread. Only entities not already in posts are added, then the adapter is
        // set to APPEND before c is called and loading finishes.
        AppHelper.addUniqueEntities(parent.activity.posts, holder.stream);
        parent.activity.adapter.setUpdateMode(ListUpdateMode.APPEND);
        parent.activity.adapter.notifyDataSetChanged();
        parent.activity.refreshHelper.onLoadFinished();
    }

}
