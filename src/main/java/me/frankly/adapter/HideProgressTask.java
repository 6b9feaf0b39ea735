/*
 * Hides the adapter's progress bar on the UI thread. ShowProgressTask must have assigned it first.
 */
package me.frankly.adapter;

import android.view.View;

class HideProgressTask implements Runnable {
    final CommentAdapter adapter;

    HideProgressTask(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void run() {
        adapter.progressBar.setVisibility(View.GONE);

    }
}
