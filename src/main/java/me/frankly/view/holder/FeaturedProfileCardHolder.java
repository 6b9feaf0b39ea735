/*
 * Renders a featured-profile card in a recycler list. The card shows the user's name, an info bar
 * of view, answer and follower counts, an intro-video player or thumbnail, and a follow, ask or
 * invite button; for the signed-in user it also shows the state of a pending intro upload. The
 * constructor looks up the views and wires clicks. bindUser then fills them and sets user,
 * isOwnProfile, hasProfileVideo and eventProperties, which onClick and the helpers read later.
 * Network work goes to FranklyApi with callback objects in this package that reach back into the
 * holder's package-private fields to update the card on the UI thread.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.NetworkChangeReceiver;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.ShareUtils;
import me.frankly.util.Utilities;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.UploadProgressView;
import me.frankly.view.fragment.UserListFragment;
import me.frankly.view.fragment.VideoPlayerFragment;

public class FeaturedProfileCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    static final String TAG = FeaturedProfileCardHolder.class.getSimpleName();
    /**
     * Rebuilt on each bindUser; package-private so the follow and video-request callbacks can send
     * it with their events.
     */
    EventProperties eventProperties;
    /**
     * Replaced on each bindUser; the callbacks and runnables change its following flag, follower
     * count and requested flag directly.
     */
    UniversalUser user;
    private View rootView;
    private EditableProfileObject editableProfile;
    private View retryLayout;
    private TextureView textureView;
    private ImageView thumbImage;
    private ImageView playImage;
    private ProgressBar loaderProgress;
    private View videoLayout;
    private ProgressBar videoProgress;
    private ImageView addIntroImage;
    private View uploadProgressLayout;
    private UploadProgressView uploadProgressHelper;
    private VideoPlayerFragment videoPlayerHelper;
    private DisplayImageOptions imageOptions;
    private TextView userNameText;
    /**
     * Assigned in updateInfoBar rather than the constructor, so it stays null until bindUser has
     * run with a non-null user; the follow runnables write the new count into it.
     */
    TextView followersText;
    TextView followButtonText;
    BaseActivity activity;
    BaseFragment fragment;
    private UniversalUser currentUser;
    private boolean isOwnProfile;
    private String screenType;
    private String screenName;
    /**
     * Decides whether a thumbnail tap toggles playback or requests an intro; set from the player
     * helper's setMediaParams or updateControlsFor.
     */
    private boolean hasProfileVideo;

    /**
     * Order matters here: activity must be set before bindViews, which uses it for resources.
     * bindViews must also fill textureView, videoProgress, thumbImage, playImage and
     * loaderProgress before they are handed to the player helper.
     */
    public FeaturedProfileCardHolder(final View itemView, String mScreenName, String mScreenType, BaseFragment fragment, DiscoverableFeedAdapter discoverableFeedAdapter) {
        super(itemView);
        rootView = itemView;
        if (currentUser == null) {
            currentUser = AppPreferences.getCurrentUser();
        }
        this.fragment = fragment;
        screenName = mScreenName;
        screenType = mScreenType;
        activity = fragment.getHostActivity();
        bindViews(itemView);
        uploadProgressLayout = itemView.findViewById(R.id.layout_progress_upload);
        uploadProgressHelper = new UploadProgressView();
        uploadProgressHelper.bindViews(uploadProgressLayout, fragment, 1);
        addIntroImage = (ImageView) itemView.findViewById(R.id.iv_add_intro);
        userNameText = (TextView) itemView.findViewById(R.id.txt_user_name);
        retryLayout = itemView.findViewById(R.id.ll_retry);
        followButtonText = (TextView) itemView.findViewById(R.id.txt_btn_follow);
        // The helper is looked up in the fragment manager under a tag built from this item view's
        // hash code, which pairs each item view with its own helper.
        videoPlayerHelper = VideoPlayerFragment.findOrAdd(fragment.getFragmentManager(), itemView.hashCode() + "");
        videoPlayerHelper.bindViews(textureView, videoProgress, thumbImage, playImage, loaderProgress, false);
        userNameText.setOnClickListener(this);
        retryLayout.setOnClickListener(this);
        followButtonText.setOnClickListener(this);
        addIntroImage.setOnClickListener(this);
        textureView.setOnClickListener(this);
        ((ImageView) itemView.findViewById(R.id.image_retry_circle)).setImageResource(R.drawable.ic_icon_retry_white);
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_intro_blank).showImageForEmptyUri(R.drawable.placeholder_intro_blank).showImageOnFail(R.drawable.placeholder_intro_blank).cacheInMemory(true).considerExifParams(true).build();
    }

    /**
     * The video progress bar starts at 0 until the player helper drives it, and the thumbnail
     * shares onClick with the texture view.
     */
    private void bindViews(final View view) {
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        ImageView holeImage = (ImageView) view.findViewById(R.id.img_hole);
        holeImage.setImageResource(R.drawable.profile_mask_frankster_day);
        holeImage.setVisibility(View.VISIBLE);
        videoLayout = view.findViewById(R.id.video_layout);
        thumbImage = (ImageView) view.findViewById(R.id.img_thumb);
        playImage = (ImageView) view.findViewById(R.id.img_play);
        loaderProgress = (ProgressBar) view.findViewById(R.id.progress_loader);
        videoProgress = (ProgressBar) view.findViewById(R.id.pb_video_progress);
        videoProgress.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_progress));
        videoProgress.setProgress(0);
        thumbImage.setOnClickListener(this);
    }

    /**
     * With no user on the action card, nothing is changed and views from any earlier binding stay.
     * isOwnProfile is computed first because the info bar, thumbnail and follow-button branches
     * all depend on it; currentUser must be non-null.
     */
    public void bindUser(final DiscoverableObjectsContainer container) {
        user = container.getAction_card().getUser();
        if (user != null) {
            isOwnProfile = currentUser.getId().equals(user.getId());
            updateInfoBar(rootView);
            userNameText.setText(user.getFull_name());
            initEventProperties();
            hasProfileVideo = videoPlayerHelper.setMediaParams(user.getProfile_videos());
            videoPlayerHelper.trackScreen(user, screenName, screenType);
            // Another user's thumbnail has three states. It shows the cover when a video exists,
            // and a non-clickable "requested" image once an intro was asked for. Otherwise it
            // shows a clickable "request" image that onClick turns into a request.
            if (!isOwnProfile)
                if (hasProfileVideo) {
                    thumbImage.setClickable(true);
                    ImageLoader.getInstance().displayImage(user.getCover_picture(), thumbImage, BaseActivity.getVideoPlaceholderOptions());
                } else if (user.isProfile_video_requested()) {
                    thumbImage.setClickable(false);
                    thumbImage.setImageResource(R.drawable.btn_intro_requested_white);
                } else {
                    thumbImage.setClickable(true);
                    thumbImage.setImageResource(R.drawable.btn_intro_request_white);
                }
            else {
                if (hasProfileVideo)
                    ImageLoader.getInstance().displayImage(user.getCover_picture(), thumbImage, imageOptions);
                else addIntroImage.setVisibility(View.VISIBLE);
                // A saved editable profile with a video path means an intro upload exists, so the
                // upload panel is restored for it.
                editableProfile = AppPreferences.getEditProfileObject();
                if (editableProfile != null && editableProfile.getProfileVideoPath() != null)
                    updateUploadState();
            }
            updateFollowButton();
        }
    }

    /**
     * The own profile always shows the invite label. For anyone else, the ask label appears when
     * the first action is "ask" or the user is already followed, and the follow label appears
     * otherwise. This expects getActions to have at least one entry, and onClick uses the same
     * order of checks.
     */
    private void updateFollowButton() {
        if (isOwnProfile) {
            followButtonText.setText(R.string.invite_friends_caps);
        } else if ("ask".equals(user.getActions().get(0))) {
            followButtonText.setText(R.string.label_ask_allcaps);
        } else if (user.is_following())
            followButtonText.setText(R.string.label_ask_allcaps);
        else
            followButtonText.setText(R.string.follow_caps);
    }

    /**
     * Update the info bar that shows view count, velfy count and follower count
     *
     * @param userCard The card view that holds the info bar
     */
    private void updateInfoBar(final View userCard) {

        // Each counter is shown only when it is at least 1. A separator dot comes before a counter
        // only when some counter to its left is visible. With views 0, answers 5 and followers 10,
        // the view text is hidden, "5 Velfies" gets no dot and the follower text gets one. The
        // whole bar is hidden only when all three counts are exactly zero.
        final int viewCount = user.getView_count();
        final int velfyCount = user.getAnswer_count();
        final int folloercount = user.getFollower_count();
        View rootInfobar = userCard.findViewById(R.id.root_info_bar);
        TextView viewCountText = (TextView) userCard.findViewById(R.id.infobar_view_text);
        viewCountText.setTextSize(12);
        if (viewCount < 1) viewCountText.setVisibility(View.GONE);
        else {
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText(Utilities.formatCount("View", viewCount));
            viewCountText.setTextColor(activity.getResources().getColor(R.color.current_text__whitecolor_color_87));
        }

        TextView answerText = (TextView) userCard.findViewById(R.id.infobar_answercount_text);
        answerText.setTextSize(12);
        if (velfyCount < 1) answerText.setVisibility(View.GONE);
        else {
            answerText.setTextColor(activity.getResources().getColor(R.color.current_text__whitecolor_color_87));
            if (viewCountText.getVisibility() == View.GONE)
                answerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            else
                answerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
            answerText.setVisibility(View.VISIBLE);
            answerText.setText(formatVelfyCount(velfyCount));
        }

        // Tagged with the user id so onClick can open that user's follower list.
        followersText = (TextView) userCard.findViewById(R.id.infobar_followers_text);
        followersText.setOnClickListener(this);
        followersText.setTag(user.getId());
        followersText.setTextSize(12);
        if (folloercount < 1) followersText.setVisibility(View.GONE);
        else {
            followersText.setTextColor(activity.getResources().getColor(R.color.current_text__whitecolor_color_87));
            if (viewCountText.getVisibility() == View.GONE && answerText.getVisibility() == View.GONE)
                followersText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            else
                followersText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_white, 0, 0, 0);
            followersText.setVisibility(View.VISIBLE);

            AppHelper.setFollowerCount(user.getFollower_count(), followersText);
        }

        if (viewCount == 0 && velfyCount == 0 && folloercount == 0)
            rootInfobar.setVisibility(View.GONE);
        else rootInfobar.setVisibility(View.VISIBLE);

    }


    /**
     * Pluralises by exact equality with 1: 1 gives "1 Velfy", 0 gives "0 Velfies" and 3 gives "3
     * Velfies".
     */
    public static String formatVelfyCount(final int velfyCount) {
        return ((velfyCount == 1) ? (velfyCount + " Velfy") : (velfyCount + " Velfies"));
    }


    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.txt_user_name:
                if (FranklyApi.checkNetworkConnected(activity) && (!(fragment instanceof ProfileFragment)))
                    activity.openProfile(user, null, null);
                break;
            case R.id.ll_retry:
                retryUpload();
                break;
            case R.id.infobar_followers_text: {
                new UserListFragment();
                final Bundle bundle = new Bundle();
                bundle.putInt("screen_mode", 3);
                bundle.putString("userId", (String) view.getTag());
                bundle.putString("header_text", activity.getString(R.string.follower_me_label));
                activity.openMultiPurpose(3, bundle, screenName);
            }
            break;
            case R.id.iv_add_intro:
                activity.openIntroRecording(fragment);
                break;
            case R.id.txt_btn_follow:
                // On the own profile the button invites. With a recorded video path it opens the
                // share screen for that video without compression; otherwise it shares a text
                // message ending in the signed-in user's web link.
                if (isOwnProfile) {
                    if (activity.getMyVideoPath() != null) {
                        Intent editIntent = new Intent();
                        editIntent.putExtra("screen_mode", 1);
                        editIntent.putExtra("video_path", activity.getMyVideoPath());
                        editIntent.putExtra("compression_required", false);
                        activity.openShare(editIntent.getExtras());
                    } else {
                        String message = activity.getString(R.string.profile_share_no_intro) + currentUser.getWeb_link();
                        ShareUtils.shareText((Activity) activity, null, message);
                    }
                } else {
                    // Both the ask action and an existing follow open the ask flow after a FAB
                    // event; only an unfollowed user without the ask action is followed.
                    if ("ask".equals(user.getActions().get(0))) {
                        trackAndOpenFab();
                    } else if (user.is_following()) {
                        trackAndOpenFab();
                    } else {
                        followUser(user.getId());
                    }
                }
                break;
            case R.id.texture_view:
            case R.id.img_thumb:
                // With a video the tap toggles playback. Without one, a request is sent only for
                // another user not yet requested and only when online. The image and flag change
                // before the call, so a second tap does nothing until VideoRequestCallback.onError
                // clears the flag.
                if (hasProfileVideo)
                    videoPlayerHelper.togglePlayPause();
                else if (!isOwnProfile && !user.isProfile_video_requested()) {
                    if (FranklyApi.checkNetworkConnected(activity)) {
                        thumbImage.setImageResource(R.drawable.btn_intro_requested_white);
                        user.setProfile_video_requested(true);
                        requestIntroVideo();
                    }
                }
                break;

        }
    }

    private void trackAndOpenFab() {
        Analytics.sendEvent(fragment.getContext(), "FAB triggered", eventProperties);
        activity.openAskForUser(user);
    }

    private void requestIntroVideo() {
        RequestCallback callback = new VideoRequestCallback(FeaturedProfileCardHolder.this);
        FranklyApi.requestIntroVideo(activity, user.getId(), callback);
    }

    private void followUser(final String userId) {
        // The callback marks the user followed in onStart and reverts that in onError. On success
        // it broadcasts the follow and calls onFollowed.
        final RequestCallback callback = new FeaturedProfileFollowCallback(this);
        FranklyApi.followUser(activity, userId, callback);
    }

    /**
     * Called from FollowBroadcastRunnable after a successful follow; it clears the caches under
     * the listed ids and those for this user's id and username so later loads fetch fresh data.
     */
    final void onFollowed() {
        // drop cached data that the follow has changed
        FranklyApi.invalidateCacheById(144);
        FranklyApi.invalidateCacheById(118);
        FranklyApi.invalidateUserCaches(user.getId(), user.getUsername());
    }

    /**
     * The progress helper is updated for every state, but the views change only for the listed
     * states; an unlisted state leaves them as they are.
     */
    private void updateUploadState() {
        if (editableProfile != null) {
            uploadProgressHelper.updateState(editableProfile);
            switch (editableProfile.getCurrentState()) {
                // upload still running or failed
                case 0:
                case 1:
                case 2:
                case 4:
                    uploadProgressLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    addIntroImage.setVisibility(View.GONE);
                    break;
                // upload done: show the new intro video
                case 3:
                    if (fragment instanceof ProfileFragment) {
                        ProfileFragment mProfileFragment = (ProfileFragment) fragment;
                        mProfileFragment.refreshCurrentUser();
                    }
                    addIntroImage.setVisibility(View.GONE);
                    uploadProgressLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    // Reloads the signed-in user from preferences so the newly uploaded profile
                    // video is picked up before the player controls are rebuilt.
                    currentUser = AppPreferences.getCurrentUser();
                    hasProfileVideo = videoPlayerHelper.updateControlsFor(null, currentUser.getProfile_videos());
                    videoPlayerHelper.trackScreen(currentUser, screenName, screenType);
            }
        }
    }

    /**
     * Re-reads the saved editable profile rather than using the bound copy. When offline it only
     * enables NetworkChangeReceiver and leaves the state alone. When online it resets the state to
     * 0, redraws the panel, logs the retry and restarts ProfileUploadingService.
     */
    private void retryUpload() {
        editableProfile = AppPreferences.getEditProfileObject();
        if (editableProfile != null) {
            if (!FranklyApi.checkNetworkConnected(activity)) {
                NetworkChangeReceiver.setReceiverEnabled(activity, true);
            } else {
                editableProfile.setCurrentState(0);
                updateUploadState();
                // This is the object built in bindUser, so bindUser must have run first. The
                // entity_type set here stays on it for later events from this card until the next
                // bind.
                eventProperties.entity_type = "intro";
                Analytics.sendEvent(activity, "Upload retried", eventProperties);
                ProfileUploadingService.startUpload(activity, editableProfile);
            }
        }
    }

    /**
     * Builds a fresh payload from the screen and the bound user, so each bind drops any
     * entity_type set earlier.
     */
    private void initEventProperties() {
        eventProperties = new EventProperties();
        eventProperties.screen_type = screenType;
        eventProperties.screen_name = screenName;
        eventProperties.entity_id = user.getId();
        eventProperties.entity_username = user.getUsername();
        eventProperties.entity_link = user.getWeb_link();
    }
}
