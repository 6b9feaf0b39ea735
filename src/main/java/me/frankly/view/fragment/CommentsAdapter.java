package me.frankly.view.fragment;

import java.util.ArrayList;

import me.frankly.adapter.CommentAdapter;
import me.frankly.config.EventDispatcher;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.view.activity.CommentActivity;

/**
 * Adds comment-count bookkeeping for the post whenever CommentAdapter reports a list change.
 */
class CommentsAdapter extends CommentAdapter {

    final CommentsFragment fragment2;

    CommentsAdapter(CommentsFragment commentsFragment, BaseFragment fragment, ArrayList<CommentObject> list) {
        super(fragment,list);
        this.fragment2 = commentsFragment;
    }


    @Override
    public void onListChanged() {
        super.onListChanged();
        // The stored count never drops below 0. For example, 5 becomes 4, and 1 becomes 0.
        int count = fragment2.post.getComment_count() - 1;
        fragment2.post.setComment_count((count <= 0) ? 0 : count);
        ((CommentActivity) fragment2.getActivity()).decrementCommentCount();
        EventDispatcher.getInstance().updateCommentCount(fragment2.post.getId(), "", fragment2.post.getComment_count());
    }

}
