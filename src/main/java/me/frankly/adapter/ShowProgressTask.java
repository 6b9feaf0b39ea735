/*
 * Looks up the activity's progressBar1 each time it runs, stores it on the adapter for
 * HideProgressTask, and makes it visible on the UI thread.
 */
package me.frankly.adapter;

import android.view.View;
import android.widget.ProgressBar;

import me.frankly.R;

class ShowProgressTask implements Runnable {
    final CommentAdapter adapter;

    ShowProgressTask(CommentAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.progressBar = (ProgressBar) adapter.activity
                .findViewById(R.id.progressBar1);
        adapter.progressBar.setVisibility(View.VISIBLE);
    }
}
