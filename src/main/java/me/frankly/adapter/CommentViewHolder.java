/*
 * Holds one comment row's views and handles its input. Tapping the thumbnail plays, records or
 * requests an intro video, tapping the author opens their profile, and a long-press fills the
 * adapter's shared menu and opens the spinner. The chosen item is handled in onItemSelected
 * against the adapter's selectedPosition. The menu list, the selected row, the request flag and
 * the current user's id and role all live in the adapter, so every holder reads and changes the
 * same state.
 */
package me.frankly.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.BariolTextView;
import me.frankly.view.CircularImageView;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;
import me.frankly.view.activity.IntroVideoActivity;

class CommentViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
        implements View.OnClickListener,View.OnLongClickListener,MenuItemListener {

    /**
     * Package-visible so IntroVideoRequestCallback can reset this image after a failed request.
     */
    CircularImageView introVideoImage;


    BariolTextView bodyText;


    TextView authorText;


    TextView timeText;


    final RelativeLayout imageTextLayout;

    private final FranklySpinner menuSpinner;
    final CommentAdapter adapter;

    public CommentViewHolder(CommentAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        introVideoImage = (CircularImageView) v.findViewById(R.id.single_comment_item_row_layout_intro_video);
        bodyText = (BariolTextView) v.findViewById(R.id.tv_comment_body);
        timeText = (TextView) v.findViewById(R.id.tv_comment_time);
        authorText = (TextView) v.findViewById(R.id.tv_comment_auhtor);
        imageTextLayout = (RelativeLayout) v.findViewById(R.id.rl_imageandtext);
        menuSpinner = (FranklySpinner) v.findViewById(R.id.single_comment_item_menu_spinner_list_item);
        // The spinner reports choices back through onItemSelected, and every holder gets the same
        // adapter-owned list.
        menuSpinner.setListener(this);
        menuSpinner.setDataAdapter(adapter.menuItems);

        // Each new holder appends one more "Cancel" entry to the shared list, and the next
        // long-press clears it.
        setupMenuAdapter();


        // The author text and the thumbnail go to onClick, which tells them apart by view id. The
        // text area takes the long-press.
        authorText.setOnClickListener(this);
        imageTextLayout.setOnLongClickListener(this);
        introVideoImage.setOnClickListener(this);
    }

    public void setupMenuAdapter() {
        adapter.menuItems.add("Cancel");
        final ArrayAdapter menuAdapter = new ArrayAdapter<String>(adapter.activity, R.layout.item_spinner_simple, adapter.menuItems);
        menuSpinner.setAdapter(menuAdapter);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.single_comment_item_row_layout_intro_video:
                // The thumbnail's tag is the CommentObject set in onBindViewHolder.
                CommentObject comment = (CommentObject) view.getTag();
                UniversalUser author = comment.getComment_author();

                final HashMap<String, String> profileVideos = author.getProfile_videos();


                // When videos exist, IntroVideoActivity is launched with the author serialized as
                // JSON, and break skips the record and request branches.
                if (profileVideos != null && !profileVideos.isEmpty()) {
                    Intent intent = new Intent(adapter.activity, IntroVideoActivity.class);
                    intent.putExtra("user_obj", JsonUtils.toJson(author));
                    intent.putExtra("key", "comment");
                    intent.putExtra("screen_type", "comment");
                    com.a.a.b_2.a(adapter.activity).a(introVideoImage).a(intent);
                    break;
                }
                // On your own thumbnail, a pending profile edit shows an in-progress message;
                // otherwise the intro recording opens.
                if (author.getId().equals(AppPreferences.getCurrentUser().getId())) {
                    if (AppPreferences.hasEditProfileObject()) {
                        FranklyApi.showErrorMessage(adapter.activity, adapter.activity.getResources().getString(R.string.profile_video_inprogress));
                    } else {
                        adapter.activity.openIntroRecording(adapter.fragment);
                    }
                }
                else {
                    // For another author, the image switches to the requested placeholder at once
                    // and the request is sent. IntroVideoRequestCallback reverts both if the
                    // request fails.
                    if (!author.isProfile_video_requested()) {
                        introVideoImage.setImageResource(R.drawable.placeholder_intro_reqested);
                        requestIntroVideo(comment);
                    }
                    else
                        FranklyApi.showError(adapter.activity, R.string.success_intro_video_already_requested);
                }
                break;
            case R.id.tv_comment_auhtor:
                // The tag holds the position as an Integer; toString and parseInt turn it back
                // into an index.
                CommentObject rowComment = adapter.comments.get(Integer.parseInt(view.getTag().toString()));
                UniversalUser rowAuthor = rowComment.getComment_author();
                adapter.activity.openProfile(rowAuthor,null,null);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the author as requested right after sending, so a second tap shows the
     * already-requested message instead of sending again. The callback clears the flag on failure.
     */
    private void requestIntroVideo(CommentObject comment) {
        RequestCallback callback = new IntroVideoRequestCallback(this, comment);
        FranklyApi.requestIntroVideo(adapter.activity, comment.getComment_author().getId(), callback);
        comment.getComment_author().setProfile_video_requested(true);
    }

    @Override
    public boolean onLongClick(View view){
        // The tag on imageTextLayout is the row position. Storing it on the adapter lets
        // onItemSelected find the comment.
        adapter.selectedPosition = (Integer) view.getTag();
        // Returning true consumes the long-press even when the menu is refused.
        if (adapter.requestInProgress) {
            FranklyApi.showError(adapter.activity,
                    R.string.error_common_request_in_progress);
            return true;
        }
        // moderators may also delete comments of other users
        if (adapter.isModerator){
            // For your own comment, everyone gets Edit and Delete. For another user's comment,
            // moderators get Report Abuse and Delete, and everyone else gets only Report Abuse.
            if (adapter.comments.get(adapter.selectedPosition).getComment_author().getId().equalsIgnoreCase(adapter.currentUserId)){
                adapter.menuItems.clear();
                adapter.menuItems.add(adapter.editLabel);
                adapter.menuItems.add(adapter.deleteLabel);
            }
            else {
                adapter.menuItems.clear();
                adapter.menuItems.add(adapter.reportLabel);
                adapter.menuItems.add(adapter.deleteLabel);
            }
        } else {
            if (adapter.comments.get(adapter.selectedPosition).getComment_author().getId().equalsIgnoreCase(adapter.currentUserId)){
                adapter.menuItems.clear();
                adapter.menuItems.add(adapter.editLabel);
                adapter.menuItems.add(adapter.deleteLabel);
            }
            else {
                adapter.menuItems.clear();
                adapter.menuItems.add(adapter.reportLabel);
            }
        }
        // Rebinds the spinner to the rewritten list and opens it without a user tap.
        menuSpinner.setDataAdapter(adapter.menuItems);
        menuSpinner.performClick();
        return true;
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes menuItems, not the comment list. "Cancel" matches no label, so choosing
        // it does nothing. Each action is skipped when checkNetworkConnected returns false.
        if (adapter.menuItems.get(position).equalsIgnoreCase(adapter.deleteLabel)) {
            if (FranklyApi.checkNetworkConnected(adapter.activity)) {
                adapter.showDeleteDialog(adapter.selectedPosition);
            }
        } else if (adapter.menuItems.get(position).equalsIgnoreCase(adapter.reportLabel)) {
            if (FranklyApi.checkNetworkConnected(adapter.activity)) {
                // The report goes through the activity's loadPostMedia with the comment id and
                // type "comment". ReportCommentCallback later dismisses the progress shown here.
                adapter.activity.showProgress();
                adapter.activity.loadPostMedia(adapter.comments.get(adapter.selectedPosition).getId(),
                        "comment", "",
                        new ReportCommentCallback(adapter, adapter.selectedPosition));
            }
        } else if (adapter.menuItems.get(position).equalsIgnoreCase(adapter.editLabel)) {
            if (FranklyApi.checkNetworkConnected(adapter.activity))
                adapter.showEditDialog("Edit Comment", adapter.activity, adapter.comments.get(adapter.selectedPosition), adapter.selectedPosition);
        }
    }
}
