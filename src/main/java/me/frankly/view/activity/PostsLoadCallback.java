/*
 * Loads the next page of video posts. A parsed stream advances loadedCount and is stripped of
 * containers already shown. If anything is left, it is appended on the UI thread.
 */
package me.frankly.view.activity;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.JsonUtils;

class PostsLoadCallback implements RequestCallback {

    final VideoPostsActivity activity;

    PostsLoadCallback(VideoPostsActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int code, String errorMsg) {
        activity.loadingMore = false;
    }

    @Override
    public void onSuccess(Object response) {
        if (!activity.isFinishing()) {
            StreamHolder holder = (StreamHolder) JsonUtils.fromJson((String) response, StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            if (holder != null && holder.stream != null) {
                // loadedCount takes next_index even when every entry is removed as a duplicate and
                // nothing is posted.
                activity.loadedCount = holder.next_index;
                activity.removeDuplicateContainers(holder.stream);
                if (holder.stream.size() > 0)
                    activity.runOnUiThread(new PostsAppendRunnable(this, holder));
                // loadingMore is cleared here or through onError; if the activity is finishing, it
                // is left set.
                activity.loadingMore = false;
            } else
                onError(1022, null);
        }
    }

}
