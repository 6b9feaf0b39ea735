/*
 * Shows the comments of one post, parsed from the "post_obj" argument, and lets the current user
 * add new ones. Pages are fetched through FranklyApi with this fragment as the callback.
 * CommentsLoadRunnable merges each page on the UI thread, CommentsScrollListener asks for the next
 * page near the end of the list, and RequestErrorRunnable shows the error state. Posting runs
 * through CommentPostCallback and its runnables, which add the new comment locally. These helpers
 * share package-private fields such as nextIndex, isLoading, adapter and the views, so the views
 * must exist before any of them run.
 */
package me.frankly.view.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import me.frankly.R;
import me.frankly.adapter.CommentAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.listener.ui.list.item.ItemListener;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.model.newmodel.CommentsList;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.MentionsEditText;

public class CommentsFragment extends BaseFragment implements OnClickListener,
        ItemListener,RequestCallback {

    /**
     * Created in onCreate over the comments list, so it exists before the view is built. It is a
     * CommentsAdapter, which also keeps the post's comment count in step.
     */
    CommentAdapter adapter;
    /**
     * Built in onCreateView; the scroll listener and appendComments read positions from it.
     */
    LinearLayoutManager layoutManager;

    /**
     * Parsed from the arguments in onCreate and dereferenced without null checks afterwards, so
     * the "post_obj" argument is required.
     */
    PostObject post = null;
    private View rootView;
    // UI Views
    RecyclerView commentsList;
    MentionsEditText commentInput;
    ImageView postArrow;
    private ImageView loaderView;
    ImageView emptyStateIcon;
    TextView emptyText;
    private AnimationDrawable loaderAnimation;
    /**
     * Configured in onCreate with viewmode 0, style 1 and this fragment as its listener.
     */
    private SignupDialog likesFragment;
    /**
     * Backing list shared with the adapter; appendComments and addComment change it and then
     * notify the adapter.
     */
    private ArrayList<CommentObject> comments;
    EventProperties eventProperties;

    /**
     * Paging cursor sent to fetchComments. Each applied page replaces it with the server's next
     * index, and a negative value stops loading on scroll.
     */
    int nextIndex = 0;

    /**
     * Set by loadNextPage and cleared when CommentsLoadRunnable applies a page; the scroll
     * listener checks it to avoid overlapping requests.
     */
    boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comments = new ArrayList<>();
        adapter = new CommentsAdapter(this, this, comments);
        Bundle data = getArguments();
        if (data != null && data.containsKey("post_obj")) {
            post = JsonUtils.fromJson(data.getString("post_obj"),
                    PostObject.class);
        }
        // Relies on post having been parsed just above.
        buildEventProperties(post.getAnswer_author());
        activity.trackEvent("Comment viewed", eventProperties);
        likesFragment = new SignupDialog();
        Bundle args = new Bundle();
        args.putInt("viewmode", 0);
        likesFragment.setArguments(args);
        likesFragment.setStyle(1, 0);
        likesFragment.setListener(this);
    }

    /**
     * Marks the load as running before the request is sent, so scroll events arriving meanwhile do
     * not start another. The result comes back through onSuccess or onError.
     */
    final void loadNextPage() {
        isLoading = true;
        setLoading(true);
        FranklyApi.fetchComments(getActivity(), post.getId(), String.valueOf(nextIndex), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The adapter is told whether the current user wrote the answer, comparing the two ids
        // without regard to case.
        String authorId = post.getAnswer_author()
                .getId();
        String currentUserId = AppPreferences
                .getCurrentUser().getId();
        boolean isPostOfCurrentUser = authorId
                .equalsIgnoreCase(currentUserId);
        adapter.setCurrentUser(
                currentUserId,
                isPostOfCurrentUser);

        rootView = inflater.inflate(
                R.layout.comments_and_likes_fragment, container,
                false);

        commentsList = (RecyclerView) rootView
                .findViewById(R.id.comments_and_likes_list_recycler_view);
        postArrow = (ImageView) rootView
                .findViewById(R.id.iv_post_arrow);
        postArrow.setOnClickListener(this);

        emptyStateIcon = (ImageView) rootView
                .findViewById(R.id.iv_error_or_no_comment);
        emptyText = (TextView) rootView
                .findViewById(R.id.tv_empty_body);
        commentInput = (MentionsEditText) rootView
                .findViewById(R.id.et_write_comment);
        commentInput.setup(activity);
        commentInput.clearFocus();
        loaderView = (ImageView) rootView
                .findViewById(R.id.comment_iv_loader);

        // The loader drawable must be an AnimationDrawable or the cast below throws; setLoading
        // starts and stops it.
        loaderView.setImageResource(R.drawable.loader_general);
        loaderAnimation = (AnimationDrawable) loaderView
                .getDrawable();

        commentsList.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        // Items are laid out from the bottom edge of the list.
        layoutManager.setStackFromEnd(true);

        commentsList.setLayoutManager(layoutManager);
        commentsList.setAdapter(adapter);
        commentsList
                .addOnScrollListener(new CommentsScrollListener(this));

        FranklyApi.setCurrentScreen("CommentFragment");

        // The first page is requested only after every view exists, because the callbacks touch
        // them.
        loadNextPage();

        return rootView;
    }

    /*----------------------------------onClick OnPostCommentClicked--------------------------------------*/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_post_arrow:
            if (FranklyApi.canPerformAction(
                    getActivity())) {
                // Input that is empty after trimming gets a toast instead; the untrimmed text is
                // what is posted.
                if (!commentInput.getText().toString().trim().isEmpty()
                        && commentInput.getText().toString().length() > 0) {

                    AppPreferences.getCurrentUser();
                    postArrow.setOnClickListener(null);// disable the post
                                                       // button while the
                                                       // comment is sent
                    postComment();
                }
                else {
                    FranklyApi.showToast(
                            getActivity(),
                            "Enter a comment to post!");
                }
            }
            break;
        }
    }

    private void postComment()
    {
        // The untrimmed text is sent and also handed to CommentPostCallback for the local copy.
        String commentText =  commentInput.getText().toString();
        setLoading(true);
        FranklyApi.postComment(getActivity(), commentText.toString(),
                post.getId(), new CommentPostCallback(this, commentText));
    }
    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(Object content) {
        // Parsing runs on the calling thread; only the UI changes are posted to the UI thread, and
        // results arriving after detach are ignored.
        if (isAdded()) {
            final CommentsList list = JsonUtils.fromJson(
                    (String) content, CommentsList.class);
            if (list != null) {
                getActivity().runOnUiThread(new CommentsLoadRunnable(this,list));
            }
        }
    }

    @Override
    public void onError(final int code, String content) {
        if (isAdded()) {
            getActivity().runOnUiThread(new RequestErrorRunnable(this,code));
        }
    }

    /**
     * Shared by page loading and comment posting; toggles the animation together with the loader's
     * visibility.
     */
    void setLoading(boolean loading) {
        if (loading) {
            loaderAnimation.start();
            loaderView.setVisibility(View.VISIBLE);
        }
        else {
            loaderAnimation.stop();
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * Merges a page into the list without duplicates, sorts the whole list, and refreshes the
     * entire adapter.
     */
    protected void appendComments(
            ArrayList<CommentObject> commentsPage) {
        int size = comments.size();

        AppHelper.addUniqueEntities(comments, commentsPage);
        Collections.sort(this.comments);
        int count = comments.size()
                - size;
        adapter.notifyDataSetChanged();

        // On the first page the list jumps to its last item. Otherwise it scrolls by the number of
        // new items: with 10 comments shown and 5 new ones merged, count is 5 and position 5 is
        // shown.
        if (size == 0)
            layoutManager.scrollToPosition(comments.size() - 1);
        else if (count > 0)
            layoutManager.scrollToPosition(
                    count);

    }

    /**
     * Adds a just-posted comment without refetching, with the current user as author and the local
     * time in milliseconds. The first comment also swaps the empty state for the list.
     */
    void addComment(final String body, final String id) {

        CommentObject comment = new CommentObject();
        comment.setBody(body);
        comment.setComment_author((AppPreferences
                .getCurrentUser()));
        comment.setId(id);
        comment.setTimestamp(System.currentTimeMillis());

        if (adapter.getCommentCount() == 0) {
            emptyStateIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            commentsList.setVisibility(View.VISIBLE);
        }

        // Appended without sorting, so it stays at the end until the next page load sorts the list
        // again.
        comments.add(comment);
        adapter.notifyItemInserted(comments.size() - 1);
        layoutManager.scrollToPosition(
                adapter.getCommentCount() - 1);
    }

    /**
     * The properties describe the answer's author and are reused for both the "Comment viewed" and
     * "Comment added" events.
     */
    private void buildEventProperties(UniversalUser universalUser)
    {
        eventProperties = new EventProperties();
        eventProperties.entity_username = universalUser.getUsername();
        eventProperties.entity_id = universalUser.getId();
        eventProperties.screen_name = "comment";
        eventProperties.screen_type = "comment";
    }
    /**
     * Resends whatever text is currently in the input box.
     */
    @Override
    public void onRetry() {
        postComment();
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onPageEnd() {

    }

}
