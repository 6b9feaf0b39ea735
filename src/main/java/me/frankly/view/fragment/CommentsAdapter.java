/*
 * Extends CommentAdapter so that each list change it reports also lowers the post's comment count,
 * tells the hosting CommentActivity, and broadcasts the new count through EventDispatcher.
 */
package me.frankly.view.fragment;

import java.util.ArrayList;

import me.frankly.adapter.CommentAdapter;
import me.frankly.config.EventDispatcher;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.view.activity.CommentActivity;

class CommentsAdapter extends CommentAdapter {

    final CommentsFragment commentsFragment;

    CommentsAdapter(CommentsFragment commentsFragment, BaseFragment fragment, ArrayList<CommentObject> list) {
        super(fragment,list);
        this.commentsFragment = commentsFragment;
    }


    @Override
    public void onListChanged() {
        super.onListChanged();
        // The stored count never drops below 0. For example, 5 becomes 4, and 1 becomes 0.
        int count = commentsFragment.post.getComment_count() - 1;
        commentsFragment.post.setComment_count((count <= 0) ? 0 : count);
        ((CommentActivity) commentsFragment.getActivity()).decrementCommentCount();
        // The cast above requires the host to be a CommentActivity. The count sent is the clamped
        // value, and an empty string stands where PostSuccessRunnable passes a comment id.
        EventDispatcher.getInstance().updateCommentCount(commentsFragment.post.getId(), "", commentsFragment.post.getComment_count());
    }

}
