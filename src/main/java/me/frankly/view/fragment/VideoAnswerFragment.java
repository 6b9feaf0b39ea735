/*
 * Shows one answer post as a full-screen video page with a header, like, share, repost and
 * WhatsApp buttons, an overflow menu and an optional product card. onCreate reads the screen mode
 * and the track type and builds the menu. onCreateView inflates the layout, wires the views, binds
 * the post and then starts playback according to the mode. Click and menu handlers change the
 * shared post object first, then send FranklyApi requests with small callback classes and announce
 * changes through LocalBroadcastManager. The fragment listens on EventDispatcher for its post id
 * while its view exists.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.EventDispatcher;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.sale.ProductModel;
import me.frankly.model.tracking.EventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.UrlUtils;
import me.frankly.util.IntentUtils;
import me.frankly.util.SharePackage;
import me.frankly.util.ShareUtils;
import me.frankly.view.FranklySpinner;
import me.frankly.view.MenuItemListener;
import me.frankly.view.activity.VideoPostsActivity;

/**
 * Fragment for playing video and user data
 */

public class VideoAnswerFragment extends VideoPostFragment implements me.frankly.listener.event.post.update.StringEventListener, me
        .frankly.listener.event.post.update.BoolEventListener, MenuItemListener {
    /**
     * Requires arguments with "screen_mode"; the host must be a VideoPostsActivity, since
     * postsActivity stays null otherwise and most handlers dereference it.
     */
    private static final String TAG = VideoAnswerFragment.class.getSimpleName();
    /**
     * Set in onCreate. The helper classes in this package read this field directly for context,
     * broadcasts and page removal.
     */
    VideoPostsActivity postsActivity;

    /*USER DETAILS*/
    private ImageView likeButton, shareButton, whatsappButton;
    /**
     * Its icon follows post.is_reposted() and is set in updateRepostState.
     */
    ImageView repostButton;
    private TextView likeCountView, shareCountView, askerView, questionView;
    private TextView userNameView;
    private View rootView, countsLayout, topGradientView;
    private RelativeLayout followLayout;
    private ImageView likeAnimationView;

    /*POPUP*/
    private FranklySpinner listSpinner;
    /**
     * Overflow menu labels. onMenuItemSelected switches on the index, so the order built in
     * onCreate must stay fixed: 0 Comment, 1 Share Video, 2 Share Link, 3 remove or report, 4
     * profile video, unfollow or ask.
     */
    ArrayList<String> menuItems;
    /**
     * Comes from the "screen_mode" argument and defaults to 0. onCreateView branches on it once to
     * choose an action before playback.
     */
    private int screenMode;
    /**
     * Set when any share action starts and cleared in onResume, which then refreshes the share
     * label once.
     */
    private boolean shared;
    /**
     * Holds 1 for karaoke, 2 for dubsmash and 3 for rev_dubsmash, and stays 0 for other types. It
     * is passed to openSongCategories when no track id is known.
     */
    private int videoTypeId;
    private String videoType;
    /**
     * Track id matching the video type. It is null when the type matched none of the three or the
     * post had no id, and in that case the record button opens categories instead.
     */
    private String contentId;

    /**
     * Becomes true only in showProduct. It is checked when playback completes, to swap the
     * question for the product card.
     */
    private boolean productShown;
    /**
     * showProduct, the buy button and trackProductEvent all dereference this, so it must be set
     * before showProduct runs.
     */
    ProductModel product;


    /**
     * The menu list starts empty here. onCreate fills it before setupViews hands it to the
     * spinner.
     */
    public VideoAnswerFragment() {
        shared = false;
        menuItems = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, or reading the mode throws. A missing key gives mode 0.
        Bundle bundle = getArguments();
        screenMode = bundle.getInt("screen_mode", 0);
        if (host instanceof VideoPostsActivity)
            postsActivity = (VideoPostsActivity) host;

        videoType = post.getVideo_type();
        // The literal comes first in each compare, so a null type falls through and leaves
        // contentId null and videoTypeId 0.
        if ("karaoke".equals(videoType)) {
            contentId = post.getKaraoke_id();
            videoTypeId = 1;
        } else if ("dubsmash".equals(videoType)) {
            contentId = post.getDubsmash_id();
            videoTypeId = 2;
        } else if ("rev_dubsmash".equals(videoType)) {
            contentId = post.getRev_dubsmash_id();
            videoTypeId = 3;
        }


        fullscreen = true;
        trackScreen("video_play");
        menuItems.add("Comment"); // position 0
        menuItems.add("Share Video"); //1
        menuItems.add("Share Link");//2
        // Owners get remove and profile-video at positions 3 and 4. Others get report, then
        // unfollow or ask from the follow flag at this moment. The list is built once, and
        // onMenuItemSelected checks the flag again when 4 is picked.
        if (isCurrentUser(post.getAnswer_author().getId())) {
            menuItems.add("Remove Post");//3
            menuItems.add("Set as Profile Video");//4
        } else {
            menuItems.add("Report Abuse");//3
            if (post.getAnswer_author().is_following()) {
                menuItems.add("Unfollow");//4
            } else {
                menuItems.add("Ask");//4
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's return value is discarded. The layout inflated below is what this fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be assigned before setupViews, which reads this.rootView for the follow
        // row. releasePlayer then needs the views that setupViews binds.
        rootView = inflater.inflate(R.layout.fragment_video_answer, container, false);
        setupViews(rootView);
        // Binds the post into the views and loads the thumbnail before the mode switch below
        // starts playback.
        releasePlayer();

        // Every mode ends in checkMediaAndPlay. Mode 2 first opens the share flow and mode 1 first
        // opens comments. Modes 3 and 4 autoplay only when the preference flag is set, and they
        // clear it at once, so the next such open plays without autoplay unless the flag is set
        // again.
        switch (screenMode) {
            default:
                checkMediaAndPlay(false);
                break;
            case 2:
                ShareUtils.shareAnswer(postsActivity, eventProperties, post, null);
                checkMediaAndPlay(false);
                break;
            case 3:
            case 4:
                if (AppPreferences.shouldAutoPlay()) {
                    checkMediaAndPlay(true);
                    AppPreferences.setShouldAutoPlay(false);
                } else {
                    checkMediaAndPlay(false);
                }
                break;
            case 1:
                postsActivity.openComments(this, post, parentScreen);
                checkMediaAndPlay(false);
                break;
        }
        return rootView;
    }


    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);
        rootView.findViewById(R.id.img_btn_back).setOnClickListener(this);

        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        // parentScreen must be non-null. On the profile screen the author name gets no listener,
        // so tapping it does nothing.
        if(!parentScreen.equals("profile"))
            userNameView.setOnClickListener(this);

        askerView = (TextView) rootView.findViewById(R.id.tv_asker);
        askerView.setOnClickListener(this);
        questionView = (TextView) rootView.findViewById(R.id.tv_question_text);

        whatsappButton = (ImageView) rootView.findViewById(R.id.tv_whatsapp_text);
        whatsappButton.setOnClickListener(this);
        likeButton = (ImageView) rootView.findViewById(R.id.iv_like);
        likeButton.setOnClickListener(this);

        likeAnimationView = (ImageView) rootView.findViewById(R.id.img_like_animation);

        shareButton = (ImageView) rootView.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        repostButton = (ImageView) rootView.findViewById(R.id.iv_repost);
        repostButton.setOnClickListener(this);

        likeCountView = (TextView) rootView.findViewById(R.id.tv_like_count);
        shareCountView = (TextView) rootView.findViewById(R.id.tv_share_count);

        countsLayout = rootView.findViewById(R.id.root_counts_text);
        // The counts row is shown only when likes plus all shares exceed zero. With 0 and 0 it
        // keeps the visibility from the layout.
        if ((post.getLiked_count() + post.getAllShareCount() ) > 0) {
            countsLayout.setVisibility(View.VISIBLE);
            AppHelper.setCountText(post.getLiked_count(), likeCountView, getString(R.string.like));
            AppHelper.setCountText(post.getAllShareCount(), shareCountView, getString(R.string.share));
        }
        TextView btn_record = (TextView) rootView.findViewById(R.id.tv_btn_record);
        btn_record.setOnClickListener(this);
        TextView btnAsk = (TextView) rootView.findViewById(R.id.tv_btn_ask);
        btnAsk.setOnClickListener(this);

        topGradientView = rootView.findViewById(R.id.top_gradient);
        followLayout = (RelativeLayout) this.rootView.findViewById(R.id.root_follow);

        // The top bar is pushed down by the status bar height and the bottom bar is lifted by the
        // navigation bar height, so neither is drawn under the system bars in full-screen mode.
        int statusBarHeight = AppHelper.getStatusBarHeight(postsActivity);
        int navBarHeight = AppHelper.getNavigationBarHeight(postsActivity);

        RelativeLayout topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_top_layout);
        LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(R.id.rl_bottom_bar);


        RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.topMargin = statusBarHeight;
        topLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        topLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        topLayout.setLayoutParams(topLayoutParams);


        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.bottomMargin = navBarHeight;

        bottomLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // Pinning the bar to the parent bottom makes the bottom margin measure from the screen
        // edge.
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomLayout.setLayoutParams(bottomLayoutParams);


        //show  other-options popup
        ImageView menuButton = (ImageView) rootView.findViewById(R.id.img_list_menu);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(this);

        listSpinner = (FranklySpinner) rootView.findViewById(R.id.spinner_list_item);
        // Menu picks come back through onMenuItemSelected on this fragment.
        listSpinner.setListener(this);

        // Relies on menuItems having been filled in onCreate.
        listSpinner.setDataAdapter(menuItems);

        // A record button is considered only for the three track-based types, and only when
        // AppHelper reports the type as supported. For dubsmash and rev_dubsmash it shows with the
        // dub label and the ask button hides. For other posts the ask button shows unless the
        // viewer wrote the answer.
        if (videoType != null &&
                (videoType.equals("karaoke") || videoType.equals("dubsmash") || videoType
                        .equals("rev_dubsmash"))
                && AppHelper.isNonKaraokeSupported(postsActivity, videoType)) {

            btn_record.setVisibility(View.VISIBLE);
            btnAsk.setVisibility(View.GONE);

            if (videoType.equals("karaoke")) {
                btn_record.setVisibility(View.GONE);
                btn_record.setText(postsActivity.getString(R.string.sing_this_song));
            } else if (videoType.equals("dubsmash")) {
                btn_record.setText(postsActivity.getString(R.string.label_dub_all_caps));
            } else if (videoType.equals("rev_dubsmash")) {
                btn_record.setText(postsActivity.getString(R.string.label_dub_all_caps));
            }
        } else {
            btn_record.setVisibility(View.GONE);
            if (post.getAnswer_author().getId().equals(AppPreferences.getUserId())) {
                btnAsk.setVisibility(View.GONE);
            } else
                btnAsk.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills in the author name, the asker and the text. The asker reads " You " when the viewer
     * asked the question. Caption videos hide the asker and the "by" label and show the caption
     * instead of the question body. Both texts pass through linkifyText.
     */
    private void bindHeader(View rootView) {
        userNameView.setText(post.getAnswer_author().getFull_name());
        if (post.getQuestion_author().getId().equalsIgnoreCase(AppPreferences.getUserId())) {
            askerView.setText(" You ");
        } else {
            askerView.setText(post.getQuestion_author().getFirst_name());
        }
        if (post.isCaption_video()) {
            askerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_by).setVisibility(View.GONE);
            questionView.setText(AppHelper.linkifyText(postsActivity, post.getAnswer().getCaption_text(), false));
        } else
            questionView.setText(AppHelper.linkifyText(postsActivity, post.getQuestion().getBody(), false));
        // Without this movement method, links in the linkified text would not respond to taps.
        questionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onPlayerEvent(PlayerEvent playerEvent, Object extra) {
        super.onPlayerEvent(playerEvent, extra);
        // Only completion is handled here, after the parent's handling. If a product card was
        // filled, a product view is logged, the question block gives way to the card, and the
        // follow row is re-anchored below the card.
        switch (playerEvent) {
            case COMPLETED:
                if (productShown) {
                    trackProductEvent(product, "Product viewed");
                    rootView.findViewById(R.id.rl_question).setVisibility(View.GONE);
                    rootView.findViewById(R.id.root_product_card).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams followLayoutParams = (RelativeLayout.LayoutParams) followLayout
                            .getLayoutParams();
                    followLayoutParams.addRule(RelativeLayout.BELOW, R.id.root_product_card);
                    followLayout.setLayoutParams(followLayoutParams);

                }
                break;
        }
    }

    /**
     * Runs once from onCreateView after setupViews, because every step touches bound views. The
     * order is header, share button visibility, like and repost state, product fetch, event
     * registration (undone in onDestroyView), then source selection and the thumbnail.
     */
    private void releasePlayer() {
        bindHeader(rootView);
        stopBufferingMonitor();
        startBufferingMonitor();
        loadProducts();
        EventDispatcher.getInstance().addListener(this, post.getId());
        thumbnailView.setVisibility(View.VISIBLE);
        selectSource(true);
        // The thumbnail loads only when a non-blank "thumb" url exists among the media urls.
        // Otherwise the view stays visible with whatever it already shows.
        String thumbUrl = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb");
        if(thumbUrl != null && !thumbUrl.trim().isEmpty())
            ImageLoader.getInstance().displayImage(thumbUrl, thumbnailView);
    }

    /**
     * Sets the repost icon and counts through updateRepostState. It switches to the liked icon
     * only when the post is already liked.
     */
    private void startBufferingMonitor() {
        updateRepostState();

        if (post.isIs_liked()) {
            likeButton.setImageResource(R.drawable.ic_card_liked);
        }
    }

    /**
     * Hides the WhatsApp button when share shortcuts exist but WhatsApp is not installed. When the
     * list is null or empty the button is left alone. Private answers hide both the share and
     * WhatsApp buttons.
     */
    private void stopBufferingMonitor() {
        //disable whatsapp, if not installed
        ArrayList<SharePackage> shareTargets = ShareUtils.getShortcuts(postsActivity, "post");
        if (shareTargets != null && shareTargets.size() > 0) {
            if (!ShareUtils.isPackageInstalled("com.whatsapp", postsActivity)) {
                whatsappButton.setVisibility(View.GONE);
            }
        }

        if (post.isPrivate_answer()) {
            shareButton.setVisibility(View.GONE);
            whatsappButton.setVisibility(View.GONE);
        }

    }

    /**
     * Routes clicks by view id after the parent's handling. The like, share, repost and WhatsApp
     * branches first close any popup the activity shows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
         switch (v.getId()) {
             case R.id.tv_user_name:
                 postsActivity.openProfile(post.getAnswer_author(),  post.getAnswer_author().getId(), post.getAnswer_author().getUsername());
                 break;
             case R.id.btn_buy_now:
                 trackProductEvent(product, "Product clicked");
                 IntentUtils.openWithChooser(postsActivity, product.primary_link);
                 break;
            case R.id.tv_asker:
                // Taps on the asker of an anonymous question do nothing.
                if (!post.getQuestion().is_anonymous()) {
                    postsActivity.openProfile(post.getQuestion_author(),
                            post.getQuestion_author().getId(),post.getQuestion_author().getUsername());
                }
                break;
            case R.id.tv_btn_record:
                // A null contentId means no specific track, so the categories for videoTypeId open
                // instead.
                if (contentId == null) {
                    postsActivity.openSongCategories(videoTypeId);
                } else {
                    postsActivity.openTrack(videoType, contentId, null);
                }
                break;
            case R.id.tv_btn_ask:
                postsActivity.openAskForUser(post.getAnswer_author());
                break;
            case R.id.img_btn_back:
                postsActivity.finish();
                break;
            case R.id.img_list_menu:
                // Playback pauses before performClick opens the spinner list. The pick arrives in
                // onMenuItemSelected.
                pausePlayer(false);
                listSpinner.performClick();
                break;
            case R.id.iv_like:
                if (postsActivity.isPopupShowing())
                    postsActivity.dismissPopup();

                toggleLike();
                break;
            case R.id.iv_share:
                if (postsActivity.isPopupShowing())
                    postsActivity.dismissPopup();

                // The other-share count rises locally and shared is set, so onResume refreshes the
                // label. The chooser, the share request and the "share" broadcast with app_name
                // other all go out at once, whatever the user then does in the chooser.
                shared = true;
                post.other_share_count++;
                eventProperties.setButtonType(10);
                ShareUtils.shareAnswer(postsActivity, eventProperties, post, null);
                FranklyApi.sharePost(postsActivity, post.getId(), "other", null);
                intent = new Intent("share");
                intent.putExtra("app_name", "other");
                intent.putExtra("post_id", post.getId());
                LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);
                break;

            case R.id.iv_repost:
                if (postsActivity.isPopupShowing())
                    postsActivity.dismissPopup();

                // A reposted post asks for confirmation through the unrepost dialog. An unreposted
                // post reposts right away. Offline, neither runs.
                if (post.is_reposted()) {
                    if (FranklyApi.checkNetworkConnected(postsActivity))
                        unrepost();
                } else {
                    if (FranklyApi.checkNetworkConnected(postsActivity))
                        repost();
                }

                break;

            case R.id.tv_whatsapp_text:
                if (postsActivity.isPopupShowing())
                    postsActivity.dismissPopup();


                // Caption videos use the caption text and other posts the answer body. This text
                // and the client id are used to look for a saved local copy.
                String text = post.isCaption_video() ? post.getAnswer().getCaption_text() : post.getAnswer().getBody();
                intent = new Intent("share");
                intent.putExtra("app_name", "whatsapp");
                intent.putExtra("post_id", post.getId());


                // There are three outcomes. A local copy is shared straight to WhatsApp. A post
                // for which checkPostExists returns true only gets the toast and counts nothing.
                // Otherwise the toast shows, the video downloads with WhatsApp as its share
                // platform, and the count, the share request and the broadcast go out.
                if (postsActivity.hasLocalVideo(text, post.getClient_id())) {
                    eventProperties.setButtonType(9);
                    shared = true;
                    post.whatsapp_share_count++;
                    LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);

                    ShareUtils.shareAnswerWithChannel(postsActivity, eventProperties, post, "com.whatsapp", false);
                } else {

                    if (postsActivity.checkPostExists(post.getId())) {
                        FranklyApi.showError(postsActivity, R.string.video_share_optimize_toast);
                        // return leaves onClick entirely, not just the switch.
                        return;
                    }

                    FranklyApi.showError(postsActivity, R.string.video_share_optimize_toast);
                    post.setSharePlatform("com.whatsapp");
                    postsActivity.downloadVideo(post, post.getAnswer().getMedia_urls(), false);
                    Analytics.sendEvent(postsActivity, "Share download init", eventProperties);
                    shared = true;
                    post.whatsapp_share_count++;

                    FranklyApi.sharePost(postsActivity, post.getId(), "whatsapp", null);
                    LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);
                }


                break;
        }
    }

    /**
     * Method to like and unlike video
     */
    private void toggleLike() {
        // Offline taps do nothing. Like and unlike change the icon, flag and count on the post
        // before the request returns. Liking also replays the one-shot animation.
        if (FranklyApi.checkNetworkConnected(postsActivity)) {
            int count;
            if (!post.getIs_liked()) {
                likeAnimationView.setVisibility(View.VISIBLE);
                AnimationDrawable anim = (AnimationDrawable) likeAnimationView.getDrawable();
                // Stopping first lets an animation still running start again from its first frame.
                if (anim.isRunning())
                    anim.stop();
                anim.setOneShot(true);
                anim.start();

                count = post.getLiked_count() + 1;
                likeButton.setImageResource(R.drawable.ic_card_liked);
                FranklyApi.likePost(postsActivity, post.getId(), new LikeVideoCallback(this));
                post.setIs_liked(true);

                trackEvent("Video liked");
            } else {
                count = post.getLiked_count() - 1;
                likeButton.setImageResource(R.drawable.ic_videoplay_like);
                FranklyApi.unlikePost(postsActivity, post.getId(), new LikeCallback(this));
                post.setIs_liked(false);
            }

            post.setLiked_count(count);

            // Example: with 1 like and 0 shares, unliking gives a count of 0 and a sum of 0, so
            // the row hides. With 2 shares the row stays and only the like count hides.
            if ((post.getLiked_count() + post.getAllShareCount()) > 0) {
                countsLayout.setVisibility(View.VISIBLE);
                likeCountView.setVisibility((post.getLiked_count() > 0) ? View.VISIBLE : View.GONE);
            } else {
                countsLayout.setVisibility(View.GONE);
            }

            // The label is updated even when the row has just been hidden.
            AppHelper.setCountText(count, likeCountView, getString(R.string.like));
        }
    }


    /**
     * Positions follow menuItems from onCreate. Positions 3 and 4 mean different actions for the
     * owner and for others, so each of those branches checks isCurrentUser again.
     */
    @Override
    public void onMenuItemSelected(int position) {
        String text;
        Intent intent;
        switch (position) {
            // Share Link uses the channel share with button type 11. It then counts an other share
            // and sends the request and the "share" broadcast.
            case 2:
                eventProperties.setButtonType(11);
                ShareUtils.shareAnswerWithChannel(postsActivity, eventProperties, post, null, true);
                FranklyApi.sharePost(postsActivity, post.getId(), "other", null);
                shared = true;
                post.other_share_count++;
                intent = new Intent("share");
                intent.putExtra("post_id", post.getId());
                intent.putExtra("app_name", "other");
                LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);
                break;
            // Share Video follows the same three-way flow as the WhatsApp button, but with no
            // fixed platform, button type 12, and counts under other.
            case 1:
                text = post.isCaption_video() ? post.getAnswer().getCaption_text() : post.getAnswer().getBody();
                intent = new Intent("share");
                intent.putExtra("app_name", "other");
                intent.putExtra("post_id", post.getId());

                if (postsActivity.hasLocalVideo(text, post.getClient_id())) {
                    shared = true;
                    post.other_share_count++;
                    LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);
                    eventProperties.setButtonType(12);
                    ShareUtils.shareAnswerWithChannel(postsActivity, eventProperties, post, null,
                            false);

                } else {

                    if (postsActivity.checkPostExists(post.getId())) {
                        FranklyApi.showError(postsActivity, R.string.video_share_optimize_toast);
                        return;
                    }

                    FranklyApi.showError(postsActivity, R.string.video_share_optimize_toast);
                    post.setSharePlatform(null);
                    postsActivity.downloadVideo(post, post.getAnswer().getMedia_urls(), false);
                    Analytics.sendEvent(postsActivity, "Share download init", eventProperties);
                    shared = true;
                    post.other_share_count++;
                    FranklyApi.sharePost(postsActivity, post.getId(), "other", null);
                    LocalBroadcastManager.getInstance(postsActivity).sendBroadcast(intent);
                }
                break;

            case 0:
                if (postsActivity.isPopupShowing())
                    postsActivity.dismissPopup();

                postsActivity.openComments(this, post, parentScreen);
                break;

            case 3:

               // The owner gets the delete dialog. For others, a progress indicator shows while
               // loadPostMedia runs with ReportCallback.
               if (FranklyApi.checkNetworkConnected(postsActivity)) {
                   if (isCurrentUser(post.getAnswer_author().getId())) {
                       showDeleteDialog();
                   } else {
                       if (FranklyApi.checkNetworkConnected(postsActivity)) {
                           postsActivity.showProgress();
                           postsActivity.loadPostMedia(post.getId(), "post", "", new ReportCallback(this));
                       }
                   }
               }
                break;

            case 4:
                if (isCurrentUser(post.getAnswer_author().getId())) {
                    setAsProfileVideo();
                } else {
                    // The local follow flag flips at once through onFollowStateChanged, without
                    // waiting for FollowCallback.
                    if (post.getAnswer_author().is_following()) {
                        unfollowAuthor();
                        onFollowStateChanged(post.getAnswer_author().getId(), false);
                    } else {
                        postsActivity.openAskForUser(post.getAnswer_author());
                    }
                }
                break;
        }
    }

    /**
     * After a share, the counts row is forced visible and the share label is redrawn from
     * getAllShareCount, which already includes the local increment. Clearing the flag makes this
     * run once per share.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (shared) {
            shared = false;
            countsLayout.setVisibility(View.VISIBLE);
            AppHelper.setCountText(post.getAllShareCount(), shareCountView, getString(R.string.share));
        }
    }

    /**
     * userId must be non-null or equals throws. It is compared exactly with the stored user id.
     */
    boolean isCurrentUser(String userId) {
        return userId.equals(AppPreferences.getUserId());
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in releasePlayer when the view goes.
        unregisterPostListener(post);
        super.onDestroyView();
    }

    /**
     * The result of fetchByPath for this post id goes to ProfileVideoCallback.
     */
    private void setAsProfileVideo() {
        FranklyApi.fetchByPath(postsActivity, post.getId(), new ProfileVideoCallback(this));
    }

    private void unfollowAuthor() {
        FranklyApi.unfollowUser(postsActivity,
                post.getAnswer_author().getId(), new FollowCallback(this));
    }


    /**
     * Events for other authors are ignored. Only the flag changes, and the menu labels built in
     * onCreate stay as they were.
     */
    @Override
    public void onFollowStateChanged(String authorId, boolean isFollowing) {
        if (post.getAnswer_author().getId().equals(authorId)){
            post.getAnswer_author().setIs_following(isFollowing);
        }
    }

    @Override
    public void onCommentCountChanged(String eventId, String commentId, int commentCount) {
        // Skipped while the fragment is not attached.
        if (isAdded())
            post.setComment_count(commentCount);
    }


    private void unregisterPostListener(PostObject userPostObject) {
        // Removal needs the same post id that releasePlayer passed to addListener.
        EventDispatcher.getInstance().removeListener(this, userPostObject.getId());
    }


    //----- Sales Module---------//


    private void loadProducts() {
        ProductLoadCallback productLoadCallback = new ProductLoadCallback(this);
        // Products are requested only when the post says it has any. The result goes to
        // ProductLoadCallback.
        if (post.isHas_products()) {
            FranklyApi.fetchObjectComments(postsActivity, post.getId(), "post", 1, productLoadCallback);
        }
    }

    /**
     * Fills the product card from product and marks it shown. The card itself stays hidden until
     * playback completes in onPlayerEvent.
     */
    final void showProduct() {
        TextView title = (TextView) rootView.findViewById(R.id.tv_product_title);
        TextView description = (TextView) rootView.findViewById(R.id.tv_product_description);
        ImageView image = (ImageView) rootView.findViewById(R.id.iv_product);
        TextView buyButton = (TextView) rootView.findViewById(R.id.btn_buy_now);
        title.setText(product.name);
        description.setText(product.description);

        ImageLoader.getInstance().displayImage(product.image, image);

        buyButton.setText(product.primary_button);
        // Buy clicks come back to onClick, which logs the click and opens primary_link in a
        // chooser.
        buyButton.setOnClickListener(this);

        productShown = true;
    }

    @Override
    public void showMenu() {
        // Opens the menu only for posts by other users, pausing playback first. The owner gets no
        // menu this way.
        String userId = post.getAnswer_author().getId();
        if (!isCurrentUser(userId)) {
            pausePlayer(false);
            listSpinner.performClick();
        }
    }

    /**
     * Paused look: transparent overlay, top gradient shown, follow row hidden. selectSource sets
     * the opposite state.
     */
    @Override
    protected void pauseOtherVideos() {
        super.pauseOtherVideos();
        pauseView.setBackgroundColor(getResources().getColor(R.color.transparent_color));
        topGradientView.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Applies the playing look after the parent's source selection. releasePlayer calls this with
     * true.
     */
    @Override
    public void selectSource(boolean loadThumbOnly) {
        super.selectSource(loadThumbOnly);
        pauseView.setBackgroundColor(getResources().getColor(R.color.overlay_swipe));
        topGradientView.setVisibility(View.GONE);
        followLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Screen type and name are always "profile". product must be non-null.
     */
    private void trackProductEvent(ProductModel product, String eventType) {
        EventProperties props = new EventProperties();
        props.screen_type = "profile";
        props.screen_name = "profile";
        props.entity_id = product.id;
        props.entity_discription = product.name;
        props.entity_link = product.primary_link;
        postsActivity.trackEvent(eventType, props);
    }


    private void repost() {
        // Repost has no confirmation step. RepostCallback receives the response.
        FranklyApi.repostPost(postsActivity, post.getId(), new RepostCallback(this));
        trackEvent("Video reposted");
    }


    /**
     * Package-private so other classes in this package can call it. It refreshes the repost icon,
     * the counts row and the share label. Example: 0 likes and 3 shares show the row with a share
     * count of 3.
     */
    final void updateRepostState() {

        if (post.is_reposted()) {
            repostButton.setImageResource(R.drawable.ic_card_revlogged);
        } else {
            repostButton.setImageResource(R.drawable.ic_videoplay_revlog);
        }

        if ((post.getLiked_count() + post.getAllShareCount()) > 0) {
            countsLayout.setVisibility(View.VISIBLE);

        } else {
            countsLayout.setVisibility(View.GONE);
        }

        AppHelper.setCountText(post.getAllShareCount(), shareCountView, getString(R.string.share));
    }


    /**
     * Confirmation before removing the viewer's own post. The delete button goes to
     * DeleteVideoConfirmListener and cancel to DismissDialogListener.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(postsActivity);
        builder.setTitle(postsActivity.getResources().getString(R.string.delete));
        builder.setMessage(postsActivity.getResources().getString(R.string.sure_delete));
        builder.setPositiveButton(postsActivity.getResources().getString(R.string.delete), new
                DeleteVideoConfirmListener(this));
        builder.setNegativeButton(postsActivity.getResources().getString(R.string.cancel), new
                DismissDialogListener(this));
        builder.create().show();
    }

    /**
     * Sends deleteAnswer with the given post's original id. On success PostCheckCallback runs
     * PostCheckRunnable on the UI thread, and that runnable calls deletePostAt.
     */
    void checkPostStatus(PostObject post) {
        FranklyApi.deleteAnswer(postsActivity, post.getOriginal_id(),
                new PostCheckCallback(this, post));
    }


    /**
     * Asks before removing a repost. The remove button goes to DeleteConfirmListener, which calls
     * deleteVideo. Keep only cancels the dialog.
     */
    private void unrepost() {
        AlertDialog.Builder builder = new AlertDialog.Builder(postsActivity);
        builder.setTitle(postsActivity.getResources().getString(R.string.remove));
        builder.setMessage(postsActivity.getResources().getString(R.string.sure_remove));
        builder.setPositiveButton(postsActivity.getResources().getString(R.string.remove), new DeleteConfirmListener(this));
        builder.setNegativeButton(postsActivity.getResources().getString(R.string.keep), new
                UnrepostCancelListener(this));
        builder.create().show();
    }

    /**
     * Sends unrepostPost for the given feed item id, with UnrepostCallback for the result. It is
     * reached from the remove confirmation dialog.
     */
    void deleteVideo(String feedItemId) {
        FranklyApi.unrepostPost(postsActivity, feedItemId, new UnrepostCallback(this));
    }
}
