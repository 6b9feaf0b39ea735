/*
 * Shows the error state on the UI thread after a comment page request fails. It hides the loader
 * and the empty text. It then shows a no-internet icon when offline, or a server-error icon for
 * codes 500 to 505.
 */
package me.frankly.view.fragment;

import android.util.Log;
import android.view.View;

import me.frankly.R;
import me.frankly.config.FranklyApi;

class RequestErrorRunnable implements Runnable {
    final CommentsFragment fragment;
    final int errorCode;
    RequestErrorRunnable(CommentsFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        fragment.setLoading(false);
        fragment.emptyText.setVisibility(View.GONE);
        if (!FranklyApi
                .isNetworkAvailable(fragment.getActivity())) {
            fragment.emptyStateIcon
                    .setVisibility(View.VISIBLE);
            fragment.emptyStateIcon
                    .setImageResource(R.drawable.comments_no_internet_icon);
        }
        // Tested after the network check, so when both apply the server-error image is the one
        // left showing; other codes leave the icon as it was.
        if (errorCode >= 500 && errorCode <= 505) {
            fragment.emptyStateIcon
                    .setVisibility(View.VISIBLE);
            fragment.emptyStateIcon
                    .setImageResource(R.drawable.comments_server_error_icon);
        }
        Log.e("onReqError", "onRequestError called->" + errorCode);
    }
}
