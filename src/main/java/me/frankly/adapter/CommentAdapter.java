/*
 * Drives a RecyclerView list of comments: it binds each comment's body, author, relative time and
 * intro-video thumbnail into a CommentViewHolder, and runs the delete and edit flows those rows
 * start. Deleting goes from showDeleteDialog to deleteComment on confirmation, then to
 * removeComment once the server answers. Editing goes from showEditDialog to updateComment, then
 * UpdateCommentCallback writes the new body. Holders and callbacks look rows up by position in the
 * shared comments list, so a saved position is only meaningful while the list is unchanged.
 */
package me.frankly.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.CommentObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.view.LinkClickMethod;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends LoadingListAdapter {

	/**
	 * The same list is passed to the superclass, and every row is read from it by position.
	 */
	ArrayList<CommentObject> comments;

	/**
	 * Called at the end of removeComment. It is empty here, so a subclass can react to the list
	 * shrinking.
	 */
	public void onListChanged() {
	}

	/**
	 * Assigned only when ShowProgressTask runs, by looking up progressBar1 in the activity.
	 * HideProgressTask reads it, so showProgress must have run before hideProgress.
	 */
	ProgressBar progressBar;

	BaseActivity activity;

	final BaseFragment fragment;

	public int getCommentCount() {
		return comments.size();
	}

	/**
	 * Shared by every holder's spinner and rewritten on each long-press, so the options shown
	 * belong to the row that was pressed last.
	 */
	final ArrayList<String> menuItems;

	/**
	 * These labels are compared case-insensitively in CommentViewHolder.onItemSelected to choose
	 * the action.
	 */
	final String reportLabel = "Report Abuse";

	final String deleteLabel = "Delete";

	final String editLabel = "Edit";

	/**
	 * Set through setCurrentUser and compared case-insensitively with comment author ids to decide
	 * whether Edit is offered.
	 */
	String currentUserId;

	/**
	 * The row that was long-pressed last. Menu actions use this position, because the spinner
	 * reports only the menu index.
	 */
	int selectedPosition;

	boolean isModerator;

	/**
	 * Set true by deleteComment and cleared by DeleteCommentCallback. While it is true, a
	 * long-press only shows an error.
	 */
	boolean requestInProgress;

	public CommentAdapter(BaseFragment fragment, ArrayList<CommentObject> comments) {
		super(comments);
		this.comments = comments;
		this.fragment = fragment;
		this.activity = fragment.getHostActivity();

		menuItems = new ArrayList<String>();

		// Built once and reused for every thumbnail load in onBindViewHolder.
		placeholderOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder_intro_blank)
				.showImageForEmptyUri(R.drawable.placeholder_intro_req)
				.showImageOnFail(R.drawable.placeholder_intro_blank).cacheInMemory(true).considerExifParams(true).build();
	}

	@Override
	public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		final View view = LayoutInflater.from(activity).inflate(
				R.layout.single_comment_item, parent, false);
		return new CommentViewHolder(this, view);
	}

	private com.nostra13.universalimageloader.core.DisplayImageOptions placeholderOptions;

	@Override
	public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder,
			int position) {
        final CommentObject comment = comments.get(position);
        final UniversalUser author = comment.getComment_author();
		CommentViewHolder holder = (CommentViewHolder) viewHolder;

		holder.bodyText.setText(AppHelper.linkifyText(activity,
				comment.getBody(), false));
		holder.bodyText.setMovementMethod(new LinkClickMethod());
		holder.bodyText.setmDontConnsumeNonUrlClicks(true);

		holder.authorText.setText(author.getFull_name());


		// A non-empty profile video map loads the author's cover picture. Otherwise the current
		// user sees the record-button image, and other authors see the requested or the request
		// placeholder, depending on their requested flag.
		if (author.getProfile_videos() != null && !author.getProfile_videos().isEmpty()){
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(author.getCover_picture(), holder.introVideoImage, placeholderOptions);
        }
        else {

            if (author.getId().equals(AppPreferences.getCurrentUser().getId())) {
                holder.introVideoImage.setImageResource(R.drawable.btn_profilevideo_card);
            }
            else {
                if (author.isProfile_video_requested())
                    holder.introVideoImage.setImageResource(R.drawable.placeholder_intro_reqested);
                else
                    holder.introVideoImage.setImageResource(R.drawable.placeholder_intro_req);
            }
        }

		// A null relative time clears the text, so a recycled row does not keep the previous
		// comment's time.
		if (AppHelper.getRelativeTime(comment.getTimestamp()) == null) {

			holder.timeText.setText("");
		} else {

			holder.timeText.setText(AppHelper.getRelativeTime(comment
					.getTimestamp()));

		}

		// Tags carry the position for the author click and the long-press, and the comment object
		// for the thumbnail click. The holder casts them back to these types.
		holder.authorText.setTag(position);

		holder.imageTextLayout.setTag(position);
        holder.introVideoImage.setTag(comment);
	}

    /**
     * Only the positive button leads on, to deleteComment with the same position.
     */
    final void showDeleteDialog(int position){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                activity);
        alertDialog.setTitle("Delete Comment");

        alertDialog.setMessage("Do you want to delete this comment?");

        alertDialog.setPositiveButton("Delete",
                new DeleteClickListener(this, position));

        alertDialog.setNegativeButton("Cancel",
                new CancelClickListener(this));

        alertDialog.create().show();
    }

    /**
     * The flag is set before sending, so long-presses are refused until the reply arrives. The
     * position is captured now and removed later, so it must still point at the same comment by
     * then.
     */
    final void deleteComment(int position) {

        RequestCallback callback = new DeleteCommentCallback(this, position);
        requestInProgress = true;
        FranklyApi.deleteComment(activity, comments.get(position).getId(),
                callback);
    }

	public void setCurrentUser(String userId, boolean isModerator) {
		this.currentUserId = userId;
		this.isModerator = isModerator;

	}

	final void removeComment(int position) {
		comments.remove(position);
		// notify the removal and refresh the following rows
		notifyItemRemoved(position);
		// Later rows shift down by one and their tags hold old positions, so they need rebinding.
		// For example, removing position 2 of 5 rebinds from position 2 onward.
		notifyItemRangeChanged(position, comments.size());
		onListChanged();
	}

	/**
	 * Uses the view's window token, so the view must be attached to a window for the keyboard to
	 * close.
	 */
	public void hideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void showEditDialog(String title, Context context,
			CommentObject commentObject, int position) {
		android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		final EditText input = new EditText(context);
		input.setText(commentObject.getBody());

		// A 10dp margin, converted to pixels, is set on the left, top and right of the field
		// through the wrapping FrameLayout.
		int margin = AppHelper.dpToPixels(context, 10);

		input.setBackgroundResource(R.drawable.bg_edttxt);
		input.setSingleLine();
		FrameLayout container = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, margin, 0);
		input.setLayoutParams(params);
		container.addView(input);
		alertDialog.setView(container);

		alertDialog.create();
		alertDialog.setPositiveButton("Update", new UpdateClickListener(this, input, context,
                commentObject, position));
		alertDialog.setNegativeButton("Cancel", new EditCancelClickListener(this, input, context));
		alertDialog.show();
	}

	/**
	 * Both methods post to the UI thread, so the view changes happen there whichever thread calls
	 * them.
	 */
	void showProgress() {
		activity.runOnUiThread(new ShowProgressTask(this));
	}

	void hideProgress() {
		activity.runOnUiThread(new HideProgressTask(this));

	}

	void updateComment(final CommentObject commentObject,
			final String newComment, DialogInterface dialog, final int position) {

		// an empty edit is treated as a request to delete the comment
		if (commentObject == null || newComment.length() < 1) {
			if (FranklyApi.checkNetworkConnected(activity)) {
				showDeleteDialog(position);
			}
			return;
		}

		// Text that matches the current body ignoring case is refused with a message. For example,
		// changing "hello" to "Hello" counts as unchanged and sends nothing.
		if (newComment.equalsIgnoreCase((commentObject.getBody()))) {
			FranklyApi
					.showErrorMessage(activity,
							"This is your current Comment. Please select a new one.");
			return;
		}

		// The position travels in the callback, so on success the new body is written into that
		// row.
		RequestCallback callback = new UpdateCommentCallback(this, position,
				newComment);
		FranklyApi.editComment(activity,commentObject.getId(), newComment, callback);
		dialog.cancel();
	}

	/**
	 * Shows the server's "message" field when response parses as a JSON object that has one.
	 * Otherwise it shows the fallback msg, adding a network hint when offline; a JSON body with no
	 * message key also falls back.
	 */
	void showErrorMessage(String response, String msg) {
		hideProgress();
		JSONObject obj;

		try {
			obj = new JSONObject(response);
			msg = obj.getString("message");
			FranklyApi.showErrorMessage(activity, msg);
		} catch (JSONException e) {
			if (!FranklyApi.isNetworkConnected(activity)) {
				msg = msg + " Please check your network connection.";
			}

			FranklyApi.showErrorMessage(activity, msg);
			e.printStackTrace();
		}

	}

}
