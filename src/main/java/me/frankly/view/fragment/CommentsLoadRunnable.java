/*
 * Applies one fetched page of comments on the UI thread. It clears the loading state, stores the
 * next page index, and merges any comments. Then it shows either the empty text or the list.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.newmodel.CommentsList;

class CommentsLoadRunnable implements Runnable {
    final CommentsFragment fragment;
    final CommentsList commentsPage;
    CommentsLoadRunnable(CommentsFragment fragment, CommentsList commentsPage) {
        this.fragment = fragment;
        this.commentsPage = commentsPage;
    }

    @Override
    public void run() {
        fragment.isLoading = false;
        fragment.setLoading(false);
        // Stored even for an empty page, so the server's index alone decides whether scrolling
        // keeps loading.
        fragment.nextIndex = commentsPage.getNext_index();

        if (commentsPage.getComments() != null
                && commentsPage
                .getComments().size() > 0) {
            fragment.appendComments(commentsPage.getComments());
        }

        // The icon is hidden so that, for a post with no comments, only the text is shown.
        if (fragment.adapter.getCommentCount() == 0) {
            // show text empty
            fragment.emptyStateIcon.setVisibility(View.GONE);
            fragment.emptyText.setVisibility(View.VISIBLE);
        }
        else {
            fragment.commentsList.setVisibility(View.VISIBLE);
        }
    }
}
