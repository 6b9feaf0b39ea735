/*
 * Shows a list of users plus one trailing status row, and turns row actions into unblock, unfollow
 * and intro-video requests. listType 1 labels the screen 'blocked friends' and shows the unblock
 * view. Type 2 shows the follow view. Type 3 shows either follow or ask, depending on
 * is_following, and hides both on the current user's own row. Each row holder is the click
 * listener for its tagged views, and the package-level methods below start the dialogs and
 * requests; their callbacks clear isRequesting. setLoadState feeds the status row, an
 * EmptyStateViewHolder, with the more-data flag and last error code.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.UserListFragment;
import me.frankly.view.holder.EmptyStateViewHolder;

/**
 * Adapter to display list of users
 */
public class DiscoverUserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Backing list; the adapter shows one row per entry plus one extra status row after the last
   * entry.
   */
  ArrayList<DiscoverableObjectsContainer> items;

  BaseActivity activity;

  /**
   * Picks the labels and row buttons for 1, 2 or 3; any other value leaves screenType and
   * parentScreen null.
   */
  int listType;

  /**
   * Set when an unblock or unfollow request starts; UnblockCallback clears it on either outcome.
   */
  boolean isRequesting;

  final UserListFragment fragment;

  private LayoutInflater inflater;

  /**
   * Last error code handed to the status row; 0 until setLoadState supplies another.
   */
  private int errorCode;

  protected String parentScreen;

  /**
   * Cover-image options: blank placeholder while loading or on failure, request placeholder for an
   * empty URI, cached in memory, with EXIF orientation honoured.
   */
  private DisplayImageOptions imageLoader;

  private boolean isMoreDataAvailable;

  private String screenType;

  /**
   * Built by buildEventProperties for the user last acted on and read by openUserProfile; null
   * until the first build.
   */
  EventProperties eventProperties;

  @Override
  public int getItemViewType(int position) {
    // The position equal to items.size() is type 0 (status row), and every earlier one is type 1
    // (user row). For example, with 3 users, positions 0 to 2 are users and 3 is the status row.
    return position == items.size() ? 0 : 1;
  }

  @Override
  public int getItemCount() {
    // One more than the data count, so the status row is present even when items is empty.
    return items.size() + 1;
  }

  public DiscoverUserListAdapter(ArrayList<DiscoverableObjectsContainer> items, UserListFragment fragment, int listType) {
    this.fragment = fragment;
    // The fragment must not be null here, because its host activity is read.
    this.activity = fragment.getHostActivity();
    this.items = items;
    this.listType = listType;
    this.inflater = LayoutInflater.from(this.activity);
    this.errorCode = 0;
    imageLoader = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_intro_blank).showImageForEmptyUri(R.drawable.placeholder_intro_req).showImageOnFail(R.drawable.placeholder_intro_blank).cacheInMemory(true).considerExifParams(true).build();
    // Types 2 and 3 share the 'follow' labels; these labels feed tracking and the status row.
    if (this.listType == 1) {
      screenType = "blocked friends";
      parentScreen = "blocked friends";
    } else if (this.listType == 2) {
      screenType = "follow";
      parentScreen = "follow";
    } else if (this.listType == 3) {
      screenType = "follow";
      parentScreen = "follow";
    }
    // Starts true and changes only through setLoadState.
    isMoreDataAvailable = true;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    RecyclerView.ViewHolder viewHolder = null;
    // Type 1 gets a user row. Type 0, and any other type, gets the status row with the
    // item_default_loading layout, tied to the fragment when present and otherwise to the
    // activity.
    if (viewType == 1) {
      view = inflater.inflate(R.layout.user_list_row_item, parent, false);
      viewHolder = new VideoUserViewHolder(this, view);
    } else if (viewType == 0) {
      view = inflater.inflate(R.layout.item_default_loading, parent, false);
      viewHolder = fragment != null ? new EmptyStateViewHolder(view, parentScreen, fragment) :
              new EmptyStateViewHolder(view, parentScreen, activity);
    } else {
      view = inflater.inflate(R.layout.item_default_loading, parent, false);
      viewHolder = fragment != null ? new EmptyStateViewHolder(view, parentScreen, fragment) :
              new EmptyStateViewHolder(view, parentScreen, activity);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The status row gets its state in a fresh Bundle on every bind, so a value from setLoadState
    // shows only after that row is bound again.
    if (holder instanceof EmptyStateViewHolder) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isMoreDataAvailable", isMoreDataAvailable);
      bundle.putInt("errorCode", errorCode);
      bundle.putString("mParentScreen", parentScreen);
      bundle.putInt("item_count", items.size());
      bundle.putString("feed_type", "user_list");
      ((EmptyStateViewHolder) holder).bindArguments(bundle);
    } else {
      bindUserRow(holder, position);
    }
  }

  private void bindUserRow(RecyclerView.ViewHolder holder, int position) {
    final VideoUserViewHolder viewHolder = (VideoUserViewHolder) holder;
    final DiscoverableObjectsContainer item = items.get(position);
    UniversalUser user = item.getUser();
    // With profile videos the cover picture is loaded. Otherwise a fixed image shows whether this
    // is the current user, a user whose intro video is already requested, or neither.
    if (user.getProfile_videos() != null && !user.getProfile_videos().isEmpty()) {
      ImageLoader.getInstance().displayImage(user.getCover_picture(), viewHolder.img_thumb, imageLoader);
    } else {
      if (user.getId().equals(AppPreferences.getCurrentUser().getId())) {
        viewHolder.img_thumb.setImageResource(R.drawable.btn_profilevideo_card);
      } else if (user.isProfile_video_requested()) {
        viewHolder.img_thumb.setImageResource(R.drawable.placeholder_intro_reqested);
      } else {
        viewHolder.img_thumb.setImageResource(R.drawable.placeholder_intro_req);
      }
    }
    // The player is updated on every bind, with videos that may be null or empty, because holders
    // are recycled between users.
    viewHolder.videoPlayer.updateControlsFor(null, user.getProfile_videos());
    // Types 2 and 3 track with the adapter labels; every other type tracks as 'settings' under
    // 'blocked friends'.
    if (listType == 2 || listType == 3) {
      viewHolder.videoPlayer.trackScreen(user, screenType, parentScreen);
    } else {
      viewHolder.videoPlayer.trackScreen(user, "settings", "blocked friends");
    }
    viewHolder.tv_user_name.setText(user.getFull_name());
    // Only the last user row hides its separator; for example, with 5 users, only position 4 hides
    // it.
    if (position == items.size() - 1) {
      viewHolder.separatorView.setVisibility(View.GONE);
    } else {
      viewHolder.separatorView.setVisibility(View.VISIBLE);
    }
    // Each branch tags the action, thumbnail and name views with the row item, so the holder's
    // click handler can tell which user was tapped; the labels are reset to the values the
    // constructor chose.
    if (listType == 1) {
      viewHolder.unblockView.setVisibility(View.VISIBLE);
      viewHolder.followedView.setVisibility(View.GONE);
      viewHolder.unblockView.setTag(item);
      viewHolder.img_thumb.setTag(item);
      viewHolder.tv_user_name.setTag(item);
      viewHolder.unblockView.setOnClickListener(viewHolder);
      screenType = "blocked friends";
      parentScreen = "blocked friends";
    } else if (listType == 2) {
      viewHolder.followedView.setVisibility(View.VISIBLE);
      viewHolder.unblockView.setVisibility(View.GONE);
      viewHolder.followedView.setTag(item);
      viewHolder.img_thumb.setTag(item);
      viewHolder.tv_user_name.setTag(item);
      viewHolder.followedView.setOnClickListener(viewHolder);
      screenType = "follow";
      parentScreen = "follow";
    } else if (listType == 3) {
      // Type 3 hides both views on the current user's own row. A followed user shows the unblock
      // view relabelled with the ask text, and an unfollowed user shows the follow view with its
      // follow background.
      if (user.getId().equalsIgnoreCase(AppPreferences.getCurrentUser().getId())) {
        viewHolder.followedView.setVisibility(View.GONE);
        viewHolder.unblockView.setVisibility(View.GONE);
      } else {
        if (user.is_following()) {
          viewHolder.followedView.setVisibility(View.GONE);
          viewHolder.unblockView.setVisibility(View.VISIBLE);
          viewHolder.unblockView.setText(activity.getString(R.string.label_ask_allcaps));
        } else {
          viewHolder.followedView.setVisibility(View.VISIBLE);
          viewHolder.followedView.setBackgroundResource(R.drawable.img_follow_friends);
          viewHolder.unblockView.setVisibility(View.GONE);
        }
      }
      viewHolder.followedView.setTag(item);
      viewHolder.unblockView.setTag(item);
      viewHolder.img_thumb.setTag(item);
      viewHolder.tv_user_name.setTag(item);
      viewHolder.followedView.setOnClickListener(viewHolder);
      screenType = "follow";
      parentScreen = "follow";
    }
  }

  /**
   * Sends 'FAB triggered' with the last built event properties, then passes the user to the
   * activity's openAskForUser; call buildEventProperties first so the properties match this user.
   */
  void openUserProfile(UniversalUser user) {
    Analytics.sendEvent(fragment.getActivity(), "FAB triggered", eventProperties);
    activity.openAskForUser(user);
  }

  /**
   * Marks the user as requested right after sending, so a rebind shows the requested placeholder;
   * IntroVideoCallback clears the mark and resets the thumbnail on error.
   */
  void requestIntroVideo(UniversalUser user, ImageView thumbnail) {
    IntroVideoCallback cb = new IntroVideoCallback(this,
            user, thumbnail);
    FranklyApi.requestIntroVideo(activity, user.getId(), cb);
    user.setProfile_video_requested(true);
  }

  /**
   * Confirm dialog for unblocking; only the positive button goes on to unblockUser with this item.
   */
  void confirmUnblockUser(DiscoverableObjectsContainer user) {
    AlertDialog.Builder builder = new
            AlertDialog.Builder(activity);
    builder.setTitle(activity.getString(R.string.unblock_friend_lbl));
    builder.setMessage(activity.getString(R.string.wanna_unblock_friend_lbl));
    builder.setPositiveButton(activity.getString(R.string.unblock_friend_lbl_small), new UnblockConfirmListener(this, user));
    builder.setNegativeButton(activity.getString(R.string.cancel_lbl), new UnblockCancelListener(this));
    builder.create().show();
  }

  /**
   * Confirm dialog naming the user; the unfollow label is made bold and coloured through HTML, and
   * only the positive button goes on to unfollowUser.
   */
  void confirmUnfollowUser(DiscoverableObjectsContainer user) {
    AlertDialog.Builder builder = new
            AlertDialog.Builder(activity);
    builder.setMessage(activity.getString(R.string.unfollow_warning, user.getUser().getFull_name()));
    builder.setPositiveButton(Html.fromHtml("<b>" + "<font color='#ea6153'>" + activity.getString(R.string.unfollow_label)), new UnfollowConfirmListener(this, user));
    builder.setNegativeButton(activity.getString(R.string.cancel_lbl), new UnfollowCancelListener(this));
    builder.create().show();
  }

  /**
   * No progress is shown here, unlike unfollowUser, because UnblockCallback shows and dismisses
   * progress itself.
   */
  void unblockUser(DiscoverableObjectsContainer item) {
    UnblockCallback cb = new UnblockCallback(this, item);
    isRequesting = true;
    FranklyApi.unblockUser(activity, item.getUser().getId(), cb);
  }

  /**
   * Progress is shown before the request, and the item goes to UnblockRequestCallback together
   * with this adapter.
   */
  void unfollowUser(DiscoverableObjectsContainer user) {
    activity.showProgress();
    isRequesting = true;
    String id = user.getUser().getId();
    FranklyApi.unfollowUser(activity, id, new UnblockRequestCallback(this, user));
  }

  /**
   * Removes the first entry equal to the item and then redraws the whole list; an item that is not
   * in the list leaves it unchanged, but the list still redraws.
   */
  void removeItem(DiscoverableObjectsContainer item) {
    items.remove(item);
    notifyDataSetChanged();
  }

  /**
   * Uses the current screenType and parentScreen, which bindUserRow may have reset, plus the
   * user's id and username.
   */
  void buildEventProperties(UniversalUser user) {
    eventProperties = new EventProperties();
    eventProperties.screen_type = screenType;
    eventProperties.screen_name = parentScreen;
    eventProperties.entity_id = user.getId();
    eventProperties.entity_username = user.getUsername();
  }

  /**
   * Only stores the values and does not notify, so the status row reflects them after it is next
   * bound.
   */
  public void setLoadState(boolean isMoreDataAvailable, int errorCode) {
    this.isMoreDataAvailable = isMoreDataAvailable;
    this.errorCode = errorCode;
  }
}
