/*
 * Binds one profile card in a RecyclerView and handles its clicks, option menu, follow,
 * intro-video and upload-progress events. The constructor finds the views, attaches a
 * VideoPlayerFragment and wires listeners once per view. bind(container) then loads the per-user
 * state (user, isOwnProfile, eventProperties, hasProfileVideo), which every later handler reads.
 * It must therefore run before any click is handled. For the signed-in user's own card,
 * refreshUploadState switches between the upload progress layout and the video layout, driven by
 * the broadcasts handled in onReceive. Request callbacks in this package update the card through
 * its package-private fields.
 */
package me.frankly.view.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.HashMap;

import me.frankly.R;
import me.frankly.adapter.ActionCallback;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.callback.RequestCallback;
import me.frankly.callback.ui.list.item.ItemListener;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.EditableProfileObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.NetworkChangeReceiver;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.TweetDateUtils;
import me.frankly.util.ShareUtils;
import me.frankly.util.Utilities;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.MultiPurposeActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.SignupDialog;
import me.frankly.view.fragment.UploadProgressView;
import me.frankly.view.fragment.VideoPlayerFragment;

public class ProfileCardHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, ItemListener, ActionReceiverForwarder, MenuItemListener {
    /**
     * Log tag, also used by IntroRequestCallback and InviteCelebCallback.
     */
    static final String TAG = ProfileCardHolder.class.getSimpleName();

    /* Caching members */
    UniversalUser user;
    /**
     * The item last passed to bind; refreshUploadState writes a reloaded user back into it so the
     * adapter's data matches what the card shows.
     */
    private DiscoverableObjectsContainer container;
    /**
     * Set in bind by comparing the stored signed-in user id with the bound user's id. Almost every
     * handler branches on it between owner controls and visitor controls.
     */
    private boolean isOwnProfile;
    /**
     * Pending upload snapshot read from AppPreferences; null means there is no upload to show.
     */
    private EditableProfileObject editableProfile;
    /**
     * Created on first use in inviteOnTwitter and reused for later invites from this card.
     */
    private TwitterAuthClient twitterIdentity;
    /**
     * Result of videoPlayer.setMediaParams; decides whether a thumbnail tap toggles playback or
     * requests or records an intro.
     */
    private boolean hasProfileVideo;
    /**
     * Spinner labels. onItemClick switches on the position, so the order of the entries is what
     * gives each tap its meaning.
     */
    private ArrayList<String> shareOptions;
    /**
     * Read by onPositiveClick to decide what a confirmed dialog should do.
     */
    private UserAction pendingAction;

    /* Info Bar */
    TextView followersText;

    /* Event tracking */
    EventProperties eventProperties;
    /**
     * Passed in by the adapter and copied into eventProperties and video tracking on every bind.
     */
    private String screenName, screenType;

    /* Ui Members */
    BaseFragment host;
    /**
     * Taken from host in the constructor; used for resources, navigation and as the thread for
     * UI-only updates in the callbacks.
     */
    BaseActivity activity;
    private DiscoverableFeedAdapter feedAdapter;
    private View itemView;
    private View videoLayout;
    private View uploadLayout;
    private UploadProgressView uploadProgressView;
    private FranklySpinner optionsSpinner;
    private VideoPlayerFragment videoPlayer;
    private SignupDialog addUserDialog;
    private ImageView thumbView, editButton, settingsButton;
    private TextView nameText, bioText, askButton;
    /**
     * Package-private so InviteCelebUiUpdate can hide it after a successful invite.
     */
    TextView inviteButton;
    /**
     * Serves as the follow/following toggle on other users' cards and as the invite-friends button
     * on the user's own card.
     */
    TextView followButton;

    // callbacks
    private RequestCallback blockCallback = new BlockUserCallback(this);
    /**
     * Used for reports only when the host is a ProfileFragment; feed cards use an ActionCallback
     * instead.
     */
    RequestCallback reportCallback = new ReportAbuseCallback(this);
    public ProfileCardHolder(View itemView, String screenName, String screenType, BaseFragment host,
                             DiscoverableFeedAdapter feedAdapter) {
        // host and activity must be set before bindVideoViews, which reads activity's resources
        // and the videoPlayer created just below.
        super(itemView);
        /* Ui members initialization */
        this.itemView = itemView;
        this.host = host;
        this.screenName = screenName;
        this.screenType = screenType;
        activity = host.getHostActivity();
        this.feedAdapter = feedAdapter;

        // The tag comes from this view's hash, so each card view gets its own child player
        // fragment, and findOrAdd reuses it when the fragment is recreated.
        videoPlayer = VideoPlayerFragment.findOrAdd(host.getChildFragmentManager(), "" + itemView.hashCode());

        /* VideoPart - Binding video views and initialization */
        bindVideoViews(itemView);

        /* Upload part - Binding upload views and initialization */
        uploadLayout = itemView.findViewById(R.id.layout_progress_upload);
        // A tap on retry in the upload layout goes to retryUpload through onClick.
        itemView.findViewById(R.id.ll_retry).setOnClickListener(this);
        uploadProgressView = new UploadProgressView();
        uploadProgressView.bindViews(uploadLayout, host, 1);

        /* Button initialization and listeners */
        editButton = (ImageView) itemView.findViewById(R.id.img_edit_button);
        ImageView optionsView = (ImageView) itemView.findViewById(R.id.img_options);
        settingsButton = (ImageView) itemView.findViewById(R.id.img_settings);
        nameText = (TextView) itemView.findViewById(R.id.txt_name);
        bioText = (TextView) itemView.findViewById(R.id.txt_bio);
        inviteButton = (TextView) itemView.findViewById(R.id.txt_btn_invite_on_frankly);
        followButton = (TextView) itemView.findViewById(R.id.txt_btn_follow_or_invite_friends);
        // Hidden until bind's updateFollowButton decides between the follow and invite buttons.
        followButton.setVisibility(View.GONE);
        askButton = (TextView) itemView.findViewById(R.id.txt_btn_ask_followers);
        // The image span covers only index 0 of "   Invite  ", so the Twitter icon replaces the
        // first space and the two remaining spaces separate it from the word.
        ImageSpan span = new ImageSpan(activity, R.drawable.twitter_icon);
        SpannableStringBuilder builder = new SpannableStringBuilder("   Invite  ");
        builder.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        inviteButton.setText(builder, TextView.BufferType.SPANNABLE);
        nameText.setOnClickListener(this);
        followButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        optionsView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        optionsSpinner = (FranklySpinner) itemView.findViewById(R.id.spinner_list_item);
        // Spinner selections arrive in onItemClick with the position of the chosen label.
        optionsSpinner.setListener(this);

        /* Other initialization */
        addUserDialog = new SignupDialog();
        addUserDialog.setStyle(1, 0);
        // The dialog reports its buttons back to onPositiveClick, onNeutralClick and
        // onNegativeClick.
        addUserDialog.setListener(this);

        /* Retry button initialization */
        ImageView retryButton = (ImageView) itemView.findViewById(R.id.image_retry_circle);
        retryButton.setImageResource(R.drawable.ic_icon_retry_black);
    }

    /**
     * Finds the video, thumbnail, play, loader and progress views, and hands them all to
     * videoPlayer, which drives them from then on. Taps on the video surface and on the thumbnail
     * both reach the same case in onClick.
     */
    private void bindVideoViews(View holder) {
        /* Main part */
        videoLayout = holder.findViewById(R.id.video_layout);
        TextureView videoView = (TextureView) holder.findViewById(R.id.texture_view);
        videoView.setOnClickListener(this);
        ImageView imgHole = (ImageView) holder.findViewById(R.id.img_hole);
        imgHole.setImageResource(R.drawable.profile_video_mask_card);
        imgHole.setVisibility(View.VISIBLE);

        /* Loading part */
        thumbView = (ImageView) holder.findViewById(R.id.img_thumb);
        thumbView.setOnClickListener(this);
        ImageView imgPlay = (ImageView) holder.findViewById(R.id.img_play);
        ProgressBar loader = (ProgressBar) holder.findViewById(R.id.progress_loader);

        /* Progress part */
        ProgressBar progressHolder = (ProgressBar) holder.findViewById(R.id.pb_video_progress);
        progressHolder.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_progress));
        // Starts each newly built card with an empty progress bar.
        progressHolder.setProgress(0);

        /* Now binding everything to the video player */
        videoPlayer.bindViews(videoView, progressHolder, thumbView, imgPlay, loader, false);
    }

    /**
     * Called for every item the recycled holder shows, so it resets each piece of per-user state
     * and visibility instead of relying on what an earlier item left behind.
     */
    public void bind(DiscoverableObjectsContainer container) {
        this.container = container;
        user = container.getUser();
        isOwnProfile = AppPreferences.getUserId().equals(user.getId());

        /* Binding infobar */
        bindInfoBar(itemView);

        /* Binding views */
        nameText.setText(user.getFull_name());
        bioText.setText(user.getBio());

        /* Event Properties */
        initEventProperties();

        /* Binding video */
        hasProfileVideo = videoPlayer.setMediaParams(user.getProfile_videos());
        videoPlayer.trackScreen(user, screenName, screenType);

        // Visitors get three fixed entries that line up with positions 0, 1 and 2 in onItemClick:
        // share, report and block. The owner's list stays empty here and is rebuilt in onClick
        // each time the options icon is tapped.
        shareOptions = new ArrayList<>();
        if (!isOwnProfile) {
            // video part
            if (hasProfileVideo) {
                thumbView.setClickable(true);
                ImageLoader.getInstance().displayImage(user.getCover_picture(), thumbView, BaseActivity.getVideoPlaceholderOptions());
            } else {
                // Once an intro has been requested, the thumbnail is made unclickable so the
                // request cannot be sent twice from a bound card.
                if (user.isProfile_video_requested()) {
                    thumbView.setClickable(false);
                    thumbView.setImageResource(R.drawable.btn_intro_requested);
                } else {
                    thumbView.setClickable(true);
                    thumbView.setImageResource(R.drawable.btn_intro_request);
                }
            }

            // Visitors never see the upload layout, even if a view recycled from the owner's card
            // left it visible.
            uploadLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);

            // Buttons visibility
            editButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            askButton.setVisibility(View.GONE);

            // Options
            shareOptions.add("Share Profile Link");
            shareOptions.add("Report " + user.getUsername());
            shareOptions.add("Block " + user.getUsername());
        } else {
            // video part
            refreshUploadState(true, false);

            editButton.setVisibility(View.VISIBLE);
            askButton.setVisibility(View.VISIBLE);
            // The ask button's listener is attached only on the owner's card.
            askButton.setOnClickListener(this);
            settingsButton.setVisibility(View.VISIBLE);
        }

        /* Setting list items of spinner */
        optionsSpinner.setDataAdapter(shareOptions);

        /* Updating Follow Button status */
        updateFollowButton();
    }

    /**
     * user_type 1 shows the invite button instead of the follow button. Otherwise the follow
     * button shows "invite friends" on the owner's card, or the following/follow state on anyone
     * else's card.
     */
    private void updateFollowButton() {
        if (user.getUser_type() == 1) {
            inviteButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            inviteButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            if (isOwnProfile) {
                followButton.setText(R.string.invite_friends_caps);
            } else {
                // Both visitor states set their colour explicitly, so a recycled button never
                // keeps the other state's colour.
                if (user.is_following()) {
                    followButton.setText(R.string.label_following_caps);
                    followButton.setTextColor(activity.getResources().getColor(R.color.current_text_blackcolor_54));
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText(R.string.follow_caps);
                    followButton.setTextColor(activity.getResources().getColor(R.color.app_theme_color));
                }
            }
        }
    }

    /**
     * Each of the three counts is hidden when it is below 1. A circle drawable is placed before an
     * item only when an earlier item is visible. For example, views 0, vlogs 5 and followers 2
     * gives: views hidden, the vlog text with no dot, and the follower text with a dot.
     */
    private void bindInfoBar(View holder) {
        int viewCount = user.getView_count();
        int answerCount = user.getAnswer_count();
        int followerCount = user.getFollower_count();

        View rootView = holder.findViewById(R.id.root_info_bar);
        // View Part
        TextView viewText = (TextView) holder.findViewById(R.id.infobar_view_text);
        if (viewCount < 1) {
            viewText.setVisibility(View.GONE);
        } else {
            viewText.setVisibility(View.VISIBLE);
            viewText.setText(Utilities.formatCount("View", viewCount));
        }

        // IVlog Answer Part
        TextView answerText = (TextView) holder.findViewById(R.id.infobar_answercount_text);
        if (answerCount < 1) {
            answerText.setVisibility(View.GONE);
        } else {
            if (viewText.getVisibility() == View.GONE) {
                answerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                answerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_black, 0, 0, 0);
            }
            answerText.setVisibility(View.VISIBLE);
            answerText.setText(vlogCountText(answerCount));
        }

        // Followers Part
        followersText = (TextView) holder.findViewById(R.id.infobar_followers_text);
        followersText.setOnClickListener(this);
        // onClick reads this tag to open the follower list for this user.
        followersText.setTag(user.getId());
        if (followerCount < 1) {
            followersText.setVisibility(View.GONE);
        } else {
            if (viewText.getVisibility() == View.GONE && answerText.getVisibility() == View.GONE) {
                followersText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followersText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_black, 0, 0, 0);
            }
            followersText.setVisibility(View.VISIBLE);
            AppHelper.setFollowerCount(user.getFollower_count(), followersText);
        }

        // The whole bar is hidden only when all three counts are exactly zero.
        if (viewCount == 0 && answerCount == 0 && followerCount == 0) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: 1 gives "1 Vlog"; 0 and 3 give "0 Vlogs" and "3 Vlogs".
     */
    public static String vlogCountText(int count) {
        return count == 1 ? (count + " Vlog") : (count + " Vlogs");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_name:
                if (FranklyApi.checkNetworkConnected(activity)) {
                    // Inside a ProfileFragment the profile is already open, so the name tap does
                    // nothing there.
                    if (!(host instanceof ProfileFragment)) {
                        activity.openProfile(user, null, null);
                    }
                }
                break;

            case R.id.ll_retry:
                retryUpload();
                break;

            case R.id.infobar_followers_text:
                Bundle bundle = new Bundle();
                bundle.putInt("screen_mode", 3);
                bundle.putString("userId", (String) view.getTag());
                bundle.putString("header_text", activity.getString(R.string.follower_me_label));
                activity.openMultiPurpose(3, bundle, screenName);
                break;

            case R.id.img_options:
                // The owner's list is rebuilt on every tap so it reflects the current video and
                // phone status. Entries come in the order share link, share video (if there is a
                // video), then get verified (if the phone is unconfirmed). For example, with no
                // video and an unconfirmed phone the list is [share link, get verified], and
                // position 1 reaches onItemClick's owner branch for case 1.
                if (isOwnProfile) {
                    shareOptions.clear();
                    shareOptions.add("Share Profile Link");
                    if (hasProfileVideo) {
                        shareOptions.add("Share Profile Video");
                    }

                    if (!user.isPhone_confirmed()) {
                        shareOptions.add(activity.getString(R.string.get_verified));
                    }

                    optionsSpinner.setDataAdapter(shareOptions);
                }

                // Pauses playback before the spinner opens its list over the card.
                videoPlayer.pausePlayer(false);
                optionsSpinner.performClick();
                break;

            case R.id.img_settings:
                activity.openSettings();
                break;

            case R.id.img_edit_button:
                Intent editActivity = new Intent(activity, MultiPurposeActivity.class);
                editActivity.putExtra("screen_mode", 102);
                host.startActivity(editActivity);
                break;

            case R.id.txt_btn_follow_or_invite_friends:
                // The owner shares the local intro video when a path exists, or else a text
                // containing the web link. A visitor toggles follow based on the current
                // is_following flag, which FollowSuccessUpdate flips as soon as a follow request
                // starts.
                if (isOwnProfile) {
                    Analytics.sendButtonClick(activity, 5, eventProperties);
                    String introVideoPath = activity.getMyVideoPath();
                    if (introVideoPath != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.putExtra("screen_mode", 1);
                        shareIntent.putExtra("video_path", introVideoPath);
                        shareIntent.putExtra("compression_required", false);
                        activity.openShare(shareIntent.getExtras());
                    } else {
                        String shareText = activity.getString(R.string.profile_share_no_intro) + user.getWeb_link();
                        ShareUtils.shareText((Activity) activity, null, shareText);
                    }
                } else {
                    if (user.is_following()) {
                        unfollow(user.getId());
                    } else {
                        follow(user.getId());
                    }
                }
                break;

            case R.id.txt_btn_ask_followers:
                HashMap<String, String> videoMap = user.getProfile_videos();
                // Asking followers requires at least one profile video; a null or empty map shows
                // the add-profile message instead.
                if (videoMap != null && !videoMap.isEmpty()) {
                    // entity_type is set only for this event and then reset, because the same
                    // eventProperties object is shared by every event on this card.
                    eventProperties.entity_type = "open";
                    Analytics.sendEvent(activity, "Question init", eventProperties);
                    eventProperties.entity_type = null;

                    Bundle surveyArgs = new Bundle();
                    surveyArgs.putBoolean("openion_fragment", true);
                    activity.openSurvey(surveyArgs, 4);
                } else {
                    FranklyApi.showErrorMessage(activity, activity.getString(R.string.add_profile));
                }
                break;

            case R.id.txt_btn_invite_on_frankly:
                if (FranklyApi.checkNetworkConnected(activity)) {
                    inviteOnTwitter();
                }
                break;

            case R.id.texture_view:
            case R.id.img_thumb:
                // With a video, a tap toggles playback. Without one, the owner is sent to record
                // an intro, and a visitor can request one unless a request is already marked.
                if (hasProfileVideo) {
                    videoPlayer.togglePlayPause();
                } else {
                    if (isOwnProfile) {
                        activity.openIntroRecording(host);
                    } else {
                        if (!user.isProfile_video_requested()) {
                            if (FranklyApi.checkNetworkConnected(activity)) {
                                // The thumbnail and flag change before the request is sent, so a
                                // second tap is ignored; IntroRequestCallback.onError clears the
                                // flag again.
                                thumbView.setImageResource(R.drawable.btn_intro_requested);
                                user.setProfile_video_requested(true);
                                requestIntroVideo();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The callback holds this holder, so the reply can update this card's user and show messages
     * through its activity.
     */
    private void requestIntroVideo() {
        RequestCallback callback = new IntroRequestCallback(this);
        FranklyApi.requestIntroVideo(activity, user.getId(), callback);
    }

    /**
     * Appends a line with the current formatted time to the user's invite text. It then shares the
     * text through the Twitter app when installed; otherwise it authorises through
     * TwitterAuthClient and lets InviteCelebCallback post the tweet. A null invite text only logs.
     */
    private void inviteOnTwitter() {
        if (user.getTwitter_invite_text() == null) {
            Log.e(TAG, "inviteCeleb(): Twitter text null");
        } else {
            String dateString = "\n" + TweetDateUtils.formatNow();
            String text = user.getTwitter_invite_text() + dateString;
            if (ShareUtils.isPackageInstalled("com.twitter.android", activity)) {
                ShareUtils.shareText(activity, "com.twitter.android", text);
            } else {
                if (twitterIdentity == null) {
                    twitterIdentity = new TwitterAuthClient();
                }
                twitterIdentity.authorize(activity, new InviteCelebCallback(this, text));
            }
        }
    }

    /**
     * A new callback per request ties each reply to this card.
     */
    private void follow(String userId) {
        FollowCallback callback = new FollowCallback(this);
        FranklyApi.followUser(activity, userId, callback);
    }

    private void unfollow(String userId) {
        UnfollowCallback callback = new UnfollowCallback(this);
        FranklyApi.unfollowUser(activity, userId, callback);
    }

    /**
     * Invalidates two caches by id, then this user's caches by id and username.
     */
    final void clearProfileCache() {
        FranklyApi.invalidateCacheById(144);
        FranklyApi.invalidateCacheById(118);
        FranklyApi.invalidateUserCaches(user.getId(), user.getUsername());
    }

    /**
     * Has an effect only on the owner's card. With a pending upload it shows the upload layout in
     * the saved state. With none it shows the video layout, first reloading the current user when
     * saveProfileVideoData is true. showPendingState only controls the progress listener
     * registration.
     */
    private void refreshUploadState(boolean showPendingState, boolean saveProfileVideoData) {
        if (isOwnProfile) {
            editableProfile = AppPreferences.getEditProfileObject();
            if (editableProfile != null) {
                if (showPendingState && (host instanceof ProfileFragment)) {
                    ((ProfileFragment) host).registerListener("intro_video_progress_update", this);
                }

                uploadProgressView.updateState(editableProfile);

                uploadLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
            } else {
                if (saveProfileVideoData) {
                    // Takes the current user from AppPreferences and stores it in container too,
                    // so the adapter item and the player agree with the reloaded user.
                    user = AppPreferences.getCurrentUser();
                    container.setUser(user);

                    hasProfileVideo = videoPlayer.setMediaParams(user.getProfile_videos());
                    videoPlayer.trackScreen(user, screenName, screenType);
                }

                uploadLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                if (hasProfileVideo) {
                    // The same blank intro placeholder is shown while loading, for a missing URI
                    // and on failure.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.placeholder_intro_blank)
                            .showImageForEmptyUri(R.drawable.placeholder_intro_blank)
                            .showImageOnFail(R.drawable.placeholder_intro_blank)
                            .cacheInMemory(true)
                            .considerExifParams(true)
                            .build();
                    ImageLoader.getInstance().displayImage(user.getCover_picture(), thumbView, options);
                } else {
                    thumbView.setImageResource(R.drawable.img_addintrovid);
                }
            }
        }
    }


    /* EventReceiver */
    @Override
    public void onReceive(Context context, Intent intent) {
        /* Filtering out which message */
        String extraString = intent.getStringExtra("key_extra_question_id");
        // Checks the extra this holder registered for; any other or missing extra is ignored.
        if (extraString == null || !extraString.equals("intro_video_progress_update")) {
            return;
        }

        // Getting the savedEditedProfileObject;
        editableProfile = AppPreferences.getEditProfileObject();

        // Only one branch runs, tested in this order: an error code, then a progress state, then a
        // finished-upload object.
        if (intent.hasExtra("key_extra_error_code")) {
            // Some error has occurred. just need to show the message to user here
            int errorCode = intent.getIntExtra("key_extra_error_code", 1022);
            switch (errorCode) {
                // Code 1023 shows the files-deleted message and refreshes with a user reload;
                // every other code shows its error and redraws the upload view in state 4.
                case 1023:
                    FranklyApi.showError(activity, R.string.error_files_are_deleted);
                    refreshUploadState(false, true);
                    break;

                default:
                    FranklyApi.showErrorCode((Activity) activity, errorCode, null);
                    editableProfile.setCurrentState(4);
                    refreshUploadState(false, false);
                    break;

            }
        } else if (intent.hasExtra("key_extra_progress_state")) {
            // Some state change has occurred. Update the UI by checking the state and progress
            int currentState = intent.getIntExtra("key_extra_progress_state", 0);
            editableProfile.setCurrentState(currentState);

            // If we are updating the progress try to update it
            if (currentState == 2 && intent.hasExtra("key_extra_progress_percent")) {
                float percent = intent.getFloatExtra("key_extra_progress_percent", 0.0f);

                // update the progress only if the new value is greater than the already set one
                if (editableProfile.getPrecentUploaded() < percent) {
                    editableProfile.setPrecentUploaded(percent);
                }
            }
            refreshUploadState(false, false);
        } else if (intent.hasExtra("key_extra_object")) {
            if (host instanceof ProfileFragment) {
                ((ProfileFragment) host).reloadProfile(true);
            }

            // The video is uploaded, so reload the user and refresh the video views.
            refreshUploadState(false, true);
        }
    }

    /* ItemListener */
    @Override
    public void onItemClick(int position) {
        // position indexes shareOptions, which bind fills for visitors and onClick fills for the
        // owner, so the same number means different actions on the two kinds of card.
        switch (position) {
            // The owner shares profile_share text plus the web link, while a visitor shares text
            // built by ShareUtils for this user. The event fields are cleared after sending
            // because eventProperties is reused.
            case 0:
                String text = isOwnProfile
                        ? (activity.getString(R.string.profile_share) + user.getWeb_link())
                        : ShareUtils.buildShareText("", 2, user.getFull_name(), user.getFull_name(),
                        user.getWeb_link(), false, activity);
                ShareUtils.shareText((Activity) activity, null, text);
                eventProperties.entity_type = "profile";
                eventProperties.entity_sub_type = "text";
                Analytics.sendEvent(activity, "Share init", eventProperties);
                eventProperties.entity_type = null;
                eventProperties.entity_sub_type = null;
                break;

            case 1:
                // A visitor's report goes through loadPostMedia after showing progress. A
                // ProfileFragment host uses reportCallback; a feed card uses an ActionCallback
                // built with the adapter and this item.
                if (!isOwnProfile) {
                    activity.showProgress();
                    if (host instanceof ProfileFragment) {
                        activity.loadPostMedia(user.getId(), "user", "", reportCallback);
                    } else {
                        activity.loadPostMedia(user.getId(), "user", "",
                                new ActionCallback(feedAdapter, container, 2));
                    }
                } else {
                    // For the owner, an empty or null video map opens the sign-up dialog with
                    // pendingAction set to GET_VERIFIED. With videos, it shares the local file
                    // when a path exists; otherwise it shows a toast and, unless checkPostExists
                    // returns true, starts a background download.
                    HashMap<String, String> videoMap = user.getProfile_videos();
                    if (videoMap == null || videoMap.isEmpty()) {
                        Bundle verificationBundle = new Bundle();
                        verificationBundle.putInt("viewmode", 1);
                        verificationBundle.putString("caption", activity.getString(R.string.to_unleash_awesome));
                        pendingAction = UserAction.GET_VERIFIED;
                        addUserDialog.setArguments(verificationBundle);
                        addUserDialog.show(activity.getSupportFragmentManager(), "addUserNameDialogFragment");
                    } else {
                        if (activity.getMyVideoPath() != null) {
                            String shareText = activity.getString(R.string.profile_share) +
                                    AppPreferences.getCurrentUser().getWeb_link();
                            ShareUtils.shareVideo(activity, null, shareText, activity.getMyVideoPath());
                        } else if (activity.checkPostExists(user.getId())) {
                            FranklyApi.showError(activity, R.string.video_share_optimize_toast);
                        } else {
                            FranklyApi.showError(activity, R.string.video_share_optimize_toast);
                            // attempting to download video in background
                            Analytics.sendEvent(activity, "Share download init", eventProperties);
                            activity.downloadVideo(null, videoMap, true);
                        }
                    }
                }
                break;

            case 2:
                // A visitor's block mirrors the report flow: blockCallback on a ProfileFragment
                // host, an ActionCallback built with the adapter and this item elsewhere.
                if (!isOwnProfile) {
                    activity.showProgress();
                    if (host instanceof ProfileFragment) {
                        FranklyApi.blockUser(activity, user.getId(), blockCallback);
                    } else {
                        FranklyApi.blockUser(activity, user.getId(), new ActionCallback(feedAdapter, container, 1));
                    }
                } else {
                    // For the owner, position 2 opens the same verification dialog as the
                    // empty-video case above.
                    Bundle verificationBundle = new Bundle();
                    verificationBundle.putInt("viewmode", 1);
                    verificationBundle.putString("caption", activity.getString(R.string.to_unleash_awesome));
                    pendingAction = UserAction.GET_VERIFIED;
                    addUserDialog.setArguments(verificationBundle);
                    addUserDialog.show(activity.getSupportFragmentManager(), "addUserNameDialogFragment");
                }
                break;

        }
    }

    /* Post upload failure related methods */
    private void retryUpload() {
        // Reloads the pending upload first. With none left, the card is refreshed as finished.
        // Offline, it only enables NetworkChangeReceiver. Online, it resets the state to 0,
        // registers and redraws, tracks the retry and starts ProfileUploadingService.
        editableProfile = AppPreferences.getEditProfileObject();
        if (editableProfile == null) {
            refreshUploadState(false, true);
        } else {
            if (!FranklyApi.checkNetworkConnected(activity)) {
                NetworkChangeReceiver.setReceiverEnabled(activity, true);
            } else {
                editableProfile.setCurrentState(0);
                refreshUploadState(true, false);
                eventProperties.entity_type = "intro";
                Analytics.sendEvent(activity, "Upload retried", eventProperties);
                eventProperties.entity_type = null;
                ProfileUploadingService.startUpload(activity, null);
            }
        }
    }

    /* Utilities methods */
    private void initEventProperties() {
        // Rebuilt on each bind from the bound user and the screen fields given to the constructor.
        eventProperties = new EventProperties();
        eventProperties.screen_type = screenType;
        eventProperties.screen_name = screenName;
        eventProperties.entity_id = user.getId();
        eventProperties.entity_username = user.getUsername();
        eventProperties.entity_link = user.getWeb_link();
    }

    /* AddUserNameCallback */
    @Override
    public void onPositiveClick() {
        // Acts only when pendingAction is FOLLOW, toggling follow the same way the follow button
        // does for visitors; a GET_VERIFIED pending action leads to nothing here.
        if (pendingAction == UserAction.FOLLOW) {
            if (user.is_following()) {
                unfollow(user.getId());
            } else {
                follow(user.getId());
            }
        }
    }

    @Override
    public void onNeutralClick() {
    }

    @Override
    public void onNegativeClick() {
    }
}
