/*
 * Holds one video reply in the trending list. A tap on the overlay or play icon opens the video
 * stream over the question's posts, starting at the tapped post. A long press on either view
 * offers to delete the reply. Deletion runs through DeleteReplyConfirmListener, deleteReply and
 * DeleteReplyCallback, which then posts AfterDeleteReplyTask to invalidate caches. Both handlers
 * read a DiscoverableObjectsContainer from the view's tag and ignore views without one.
 */
package me.frankly.adapter;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.response.DiscoverableObjectsContainer;

class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

  final TrendingAdapter feedAdapter;

  ImageView thumbnailView;

  ImageView playIconView;

  ImageView overlayView;

  public VideoViewHolder(TrendingAdapter feedAdapter, View v) {
    super(v);
    this.feedAdapter = feedAdapter;
    thumbnailView = (ImageView) v.findViewById(R.id.img_video_thumb);
    playIconView = (ImageView) v.findViewById(R.id.img_play_icon);
    overlayView = (ImageView) v.findViewById(R.id.img_video_overlay);
    // Only the overlay and play icon get listeners; the thumbnail itself does not react to taps.
    overlayView.setOnClickListener(this);
    playIconView.setOnClickListener(this);
    playIconView.setOnLongClickListener(this);
    overlayView.setOnLongClickListener(this);
  }

  @Override
  public void onClick(View view) {
    Object source = view.getTag();
    if (source instanceof DiscoverableObjectsContainer) {
      DiscoverableObjectsContainer post = (DiscoverableObjectsContainer) source;
      // The stream covers all posts of the adapter's question, passing the literal 'video' and 4,
      // and the tapped post's id selects where playback starts.
      feedAdapter.activity.openVideoStream(feedAdapter.question.posts, "video", 4, post.getPost().getId());
    }
  }

  @Override
  public boolean onLongClick(View v) {
    Object source = v.getTag();
    if (source instanceof DiscoverableObjectsContainer) {
      DiscoverableObjectsContainer container = (DiscoverableObjectsContainer) source;
      showDeleteReplyDialog(container.getPost(), getAdapterPosition());
    }
    // The long press is reported as consumed even for untagged views, so no ordinary click follows
    // it.
    return true;
  }

  private void showDeleteReplyDialog(PostObject post, int position) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(feedAdapter.activity);
    dialogBuilder.setTitle("Delete Reply");
    dialogBuilder.setMessage("Are you sure you want to delete your reply?");
    dialogBuilder.setPositiveButton("Delete", new DeleteReplyConfirmListener(this, post, position));
    dialogBuilder.setNegativeButton("Cancel", new DeleteReplyCancelListener(this));
    dialogBuilder.create().show();
  }


  void deleteReply(PostObject post, int position) {
    // Nothing is sent while offline; DeleteReplyCallback keeps the holder and post for the cache
    // work that follows a successful delete.
    if (FranklyApi.checkNetworkConnected(feedAdapter.activity)) {
      FranklyApi.deleteAnswer(feedAdapter.activity, post.getId(), new DeleteReplyCallback(this, post));
    }
  }
}
