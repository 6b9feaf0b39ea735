/*
 * Binds one answer post to a card in a list and handles each tap on it. bindHeader stores the
 * post, then fills in the author name, thumbnails, view count, question or caption text and the
 * like and repost icons, and resets the like animation. onClick dispatches on the tapped view's id
 * to open profiles or the video, play the intro video, toggle a like, share, or repost. Results
 * from the network come back through callback objects that read the package-private fields, such
 * as post and hostActivity. bindHeader must run before any click, because onClick and its helpers
 * read post and eventProperties.
 */
package me.frankly.view.holder;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.UrlUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;
import me.frankly.view.CircularImageView;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.IntroVideoActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;

public class AnswerCardView extends HeaderViewHolder implements View.OnClickListener {
    /**
     * The fields up to hostActivity are package-private so the callback and runnable classes in
     * this package can read them through their card reference.
     */
    PostObject post;
    EventProperties eventProperties;
    ImageView likeAnimation;
    ImageView repostButton;
    Animation fadeInAnimation;
    BaseActivity hostActivity;
    private ImageView coverPic;
    private TextView nameText;
    private TextView questionBodyText;
    private ImageView likeButton;
    private TextView viewCountText;
    private CircularImageView introVideoThumb;
    private DisplayImageOptions displayOptions;
    private UniversalUser currentUser;
    private String screenType;
    private String loggedInUserId;
    private TextView questionAuthorText;
    private TextView askedByText;
    private static final String TAG = AnswerCardView.class.getSimpleName();
    /**
     * Set in bindHeader when the current user wrote the answer, and read by onClick to decide
     * which profile taps open anything.
     */
    private boolean isOwnAnswer;

    public AnswerCardView(View itemView, String screenName, String screenType, BaseFragment mActivity, String loggedInUserId) {
        super(itemView, screenName, mActivity, loggedInUserId);
        this.loggedInUserId = loggedInUserId;
        this.hostActivity = mActivity.getHostActivity();
        this.screenType = screenType;
        // The current user is read once here and is not refreshed on later binds.
        this.currentUser = AppPreferences.getCurrentUser();

        coverPic = (ImageView) itemView.findViewById(R.id.img_cover_pic);
        coverPic.setOnClickListener(this);

        nameText = (TextView) itemView.findViewById(R.id.txt_name);

        questionBodyText = (TextView) itemView.findViewById(R.id.txt_question_body);

        viewCountText = (TextView) itemView.findViewById(R.id.txt_view_count);

        questionAuthorText = (TextView) itemView.findViewById(R.id.txt_question_author);

        askedByText = (TextView) itemView.findViewById(R.id.txt_asked_by);

        introVideoThumb = (CircularImageView) itemView.findViewById(R.id.img_thumb_intro_video);
        introVideoThumb.setOnClickListener(this);

        questionAuthorText.setOnClickListener(this);

        fadeInAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.anim_fade_in_post_thumnail);
        ImageView shareWhatsapp = (ImageView) itemView.findViewById(R.id.iv_whatsapp);
        shareWhatsapp.setOnClickListener(this);
        likeButton = (ImageView) itemView.findViewById(R.id.iv_like);
        likeButton.setOnClickListener(this);
        likeAnimation = (ImageView) itemView.findViewById(R.id.img_like_animation);
        repostButton = (ImageView) itemView.findViewById(R.id.iv_repost);
        repostButton.setOnClickListener(this);
        View shareOther = itemView.findViewById(R.id.iv_share);
        shareOther.setOnClickListener(this);

        // The WhatsApp share icon is hidden when that app is not installed, so the WhatsApp branch
        // of onClick is only reached when it is.
        if (!ShareUtils.isPackageInstalled("com.whatsapp", hostActivity)) {
            shareWhatsapp.setVisibility(View.GONE);
        }

        nameText.setOnClickListener(this);

        // Used only for the intro thumbnail. It shows the blank placeholder while loading or on
        // failure, shows the request placeholder for an empty URI, and caches images in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_intro_blank)
                .showImageForEmptyUri(R.drawable.placeholder_intro_req)
                .showImageOnFail(R.drawable.placeholder_intro_blank)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void bindHeader(DiscoverableObjectsContainer container) {
        // A null container or post leaves the card as it was. post is assigned before
        // initEventProperties, which builds its properties from it.
        if (container == null || container.getPost() == null) return;
        this.post = container.getPost();
        super.bindHeader(container);
        clickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.white_alpha_87));
        nonclickableText.setTextColor(ContextCompat.getColor(activity.getHostActivity(), R.color.white_alpha_87));
        initEventProperties();
        // The id comparison calls equals on the current user's id, so that id must not be null.
        isOwnAnswer = currentUser.getId().equals(post.getAnswer_author().getId());

        container.getId();

        nameText.setText(post.getAnswer_author().getFull_name());

        //load profile image
        HashMap<String, String> videoThumbs = post.getAnswer_author().getProfile_videos();
        // With no profile videos the default avatar is shown. Otherwise the author's cover picture
        // URL is loaded into the intro thumbnail.
        if (videoThumbs == null || videoThumbs.isEmpty()) {
            introVideoThumb.setImageResource(R.drawable.avatar);
        } else {
            String thumb = post.getAnswer_author().getCover_picture();
            ImageLoader.getInstance().displayImage(thumb, introVideoThumb, displayOptions);
        }

        loadCoverPic();
        AppHelper.setCountText(post.getView_count(), viewCountText, "");
        // The question author shows as the "you" string when the current user asked the question,
        // and as their first name otherwise.
        if (post.getQuestion_author() != null) {
            if (post.getQuestion_author().getId().equals(currentUser.getId())) {
                questionAuthorText.setText(hostActivity.getString(R.string.you));
            } else {
                questionAuthorText.setText(post.getQuestion_author().getFirst_name());
            }
        }
        // A caption video, or a post with no question author, hides the asked-by line and shows
        // the trimmed caption. In that case the body text is left untouched when the caption is
        // null. Otherwise the question body is shown.
        if (post.isCaption_video() || post.getQuestion_author() == null) {
            questionAuthorText.setVisibility(View.GONE);
            askedByText.setVisibility(View.GONE);
            if (post.getAnswer().getCaption_text() != null)
                questionBodyText.setText(AppHelper.linkifyText(hostActivity, post.getAnswer().getCaption_text().trim(), false));
        } else {
            askedByText.setVisibility(View.VISIBLE);
            questionAuthorText.setVisibility(View.VISIBLE);
            questionBodyText.setText(AppHelper.linkifyText(hostActivity, post.getQuestion().getBody().trim(), false));
        }
        // LinkMovementMethod is needed so the links made by linkifyText respond to taps.
        questionBodyText.setMovementMethod(LinkMovementMethod.getInstance());

        updateRepostIcon();
        if (post.is_liked) {
            likeButton.setImageResource(R.drawable.ic_card_liked);
        } else {
            likeButton.setImageResource(R.drawable.ic_card_like);
        }

        // Stops any like animation still running from an earlier bind and hides it, so the card
        // starts with no animation showing.
        AnimationDrawable wineAnimation = (AnimationDrawable) likeAnimation.getDrawable();
        if (wineAnimation.isRunning()) {
            wineAnimation.stop();
        }

        likeAnimation.setVisibility(View.GONE);
    }

    private void loadCoverPic() {
        // Uses the "thumb" media URL, or "thumb_16x9" when that is missing or empty. If both are
        // null or blank, the cover view keeps whatever it already showed.
        String coverPicUrl = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb");
        // fall back to the 16:9 thumbnail
        if (coverPicUrl == null || coverPicUrl.length() == 0)
            coverPicUrl = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb_16x9");
        if (coverPicUrl != null && coverPicUrl.trim().length() != 0) {
            // The URL is stored as the view tag. The old bitmap is cleared before the new image
            // loads.
            coverPic.setTag(coverPicUrl);
            coverPic.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(coverPicUrl, coverPic);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this card acts on its own view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_name:
                if (FranklyApi.checkNetworkConnected(hostActivity)) {
                    // The profile opens only when the answer author is neither the logged-in user
                    // nor the current user.
                    if (!post.getAnswer_author().getId().equalsIgnoreCase(loggedInUserId) && !this.isOwnAnswer)
                        hostActivity.openProfile(post.getAnswer_author(), null, null);
                }
                break;
            case R.id.img_cover_pic: {
                // The local view count goes up by one before the video opens, so the count text
                // changes at once.
                incrementViewAndOpen();
                break;
            }
            case R.id.txt_question_author: {
                // Anonymous questions never open a profile. For a caption video, the profile opens
                // only when the answer is not the current user's own and the card is not shown
                // inside a ProfileFragment.
                if (!post.getQuestion().is_anonymous())
                    if ((!post.isCaption_video() || (!isOwnAnswer && !(activity instanceof ProfileFragment)))) {
                        if (FranklyApi.checkNetworkConnected(hostActivity))
                            hostActivity.openProfile(post.getQuestion_author(), null, null);
                    }
                break;
            }
            case R.id.img_thumb_intro_video: {
                HashMap<String, String> map = post.getAnswer_author().getProfile_videos();
                // With no profile videos, tapping the thumbnail opens the author's profile instead
                // of the intro video.
                if (map == null || map.isEmpty()) {
                    hostActivity.openProfile(post.getAnswer_author(), null, null);
                } else {
                    int[] screenLocation = new int[2];
                    v.getLocationOnScreen(screenLocation);
                    Intent intent = new Intent(hostActivity, IntroVideoActivity.class);
                    intent.putExtra("user_obj", JsonUtils.toJson(post.getAnswer_author()));
                    intent.putExtra("key", TAG);
                    intent.putExtra("screen_type", TAG);
                    // x and y are the thumbnail's centre on screen. For example, a location of
                    // (100, 400) with an 80 by 80 view gives x = 140 and y = 440.
                    intent.putExtra("x", screenLocation[0] + v.getWidth() / 2);
                    intent.putExtra("y", screenLocation[1] + v.getHeight() / 2);
                    b_2.a(hostActivity).a(introVideoThumb).a(intent);
                }
                break;
            }
            case R.id.iv_like: {
                toggleLike();
                break;
            }
            case R.id.iv_whatsapp: {
                // The caption text is used for caption videos and the answer body otherwise. That
                // text and the client id are passed to hasLocalVideo.
                String text = (post.isCaption_video()) ? post.getAnswer().getCaption_text() : post.getAnswer().getBody();
                // If the video is already on the device it is shared straight to WhatsApp. If the
                // post is already known to the activity, only a toast is shown. Otherwise a
                // download is started with WhatsApp recorded as the share platform, the share is
                // reported, and the local count is raised.
                if (hostActivity.hasLocalVideo(text, post.getClient_id())) {
                    eventProperties.setButtonType(9);
                    post.whatsapp_share_count++;
                    ShareUtils.shareAnswerWithChannel(hostActivity, eventProperties, post, "com.whatsapp", false);
                } else if (hostActivity.checkPostExists(post.getId())) {
                    FranklyApi.showError(hostActivity, R.string.video_share_optimize_toast);
                } else {
                    FranklyApi.showError(hostActivity, R.string.video_share_optimize_toast);
                    post.setSharePlatform("com.whatsapp");
                    hostActivity.downloadVideo(post, post.getAnswer().getMedia_urls(), false);
                    Analytics.sendEvent(hostActivity, "Share download init", eventProperties);
                    FranklyApi.sharePost(hostActivity, post.getId(), "whatsapp", null);
                    post.whatsapp_share_count++;
                }
                break;
            }
            case R.id.iv_share:
                // Share to other apps: the button type is set to 10 before sharing, then the share
                // is reported to the server and the local other-share count goes up by one.
                eventProperties.setButtonType(10);
                ShareUtils.shareAnswerWithChannel(hostActivity, eventProperties, post, null, true);
                FranklyApi.sharePost(hostActivity, post.getId(), "other", null);
                post.other_share_count++;
                break;
            case R.id.iv_repost: {
                // A reposted post asks for confirmation before removing the repost, while an
                // unreposted one is reposted at once. Both need a network connection.
                if (post.is_reposted()) {
                    if (FranklyApi.checkNetworkConnected(hostActivity))
                        confirmRemoveRepost();
                } else if (FranklyApi.checkNetworkConnected(hostActivity))
                    repost();
                break;
            }
        }
    }

    private void incrementViewAndOpen() {
        post.setView_count(post.getView_count() + 1);
        AppHelper.setCountText(post.getView_count(), viewCountText, "");
        hostActivity.openVideoPostsDefault(post, screenName, coverPic);
    }

    /**
     * Builds the analytics properties from the bound post and adds this card's screen type and
     * name. The share and like events read these properties.
     */
    private void initEventProperties() {
        this.eventProperties = Analytics.buildPostProperties(post);
        eventProperties.screen_type = this.screenType;
        eventProperties.screen_name = this.screenName;
    }

    /**
     * The like state changes on the card straight away, before the server answers. A like plays
     * the one-shot animation and adds one to the liked count, while an unlike removes one. Nothing
     * happens without a network connection.
     */
    private void toggleLike() {
        if (FranklyApi.checkNetworkConnected(hostActivity)) {
            if (!post.getIs_liked()) {
                likeAnimation.setVisibility(View.VISIBLE);

                AnimationDrawable wineAnimation = (AnimationDrawable) likeAnimation.getDrawable();
                if (wineAnimation.isRunning()) {
                    wineAnimation.stop();
                }
                wineAnimation.setOneShot(true);
                // The animation is hidden after the frame count times the first frame's duration.
                // For example, 10 frames of 50 ms hide it after 500 ms. The timer is posted on the
                // thread that handles the click.
                new Handler().postDelayed(new HideLikeAnimationRunnable(this), wineAnimation.getNumberOfFrames() * wineAnimation.getDuration(0));

                wineAnimation.start();
                Analytics.sendEvent(hostActivity, "Video liked", eventProperties);
                FranklyApi.likePost(hostActivity, post.getId(), new LikeCallback(this));
                post.setIs_liked(true);
                likeButton.setImageResource(R.drawable.ic_card_liked);
                int like = post.getLiked_count() + 1;
                post.setLiked_count(like);
            } else {
                likeButton.setImageResource(R.drawable.ic_card_like);
                FranklyApi.unlikePost(hostActivity, post.getId(), new UnlikeCallback(this));
                post.setIs_liked(false);
                int like = post.getLiked_count() - 1;
                post.setLiked_count(like);
            }
        }
    }

    private void repost() {
        // The repost toast is shown only once. The preference flag stops it from appearing on
        // later reposts.
        if (!AppPreferences.isRepostToastShown()) {
            FranklyApi.showError(hostActivity, R.string.repost_toast);
            AppPreferences.setRepostToastShown();
        }
        FranklyApi.repostPost(hostActivity, post.getId(), new AddRepostCallback(this));
        Analytics.sendEvent(hostActivity, "Video reposted", eventProperties);
    }

    /**
     * Picks the filled or outline repost icon from the post's current reposted state.
     */
    final void updateRepostIcon() {
        if (post.is_reposted())
            repostButton.setImageResource(R.drawable.ic_card_revlogged);
        else
            repostButton.setImageResource(R.drawable.ic_card_revlog);
    }

    /**
     * The remove and keep buttons each get a listener holding this card.
     */
    private void confirmRemoveRepost() {
        // ask before removing the repost
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(hostActivity.getResources().getString(R.string.remove));
        builder.setMessage(hostActivity.getResources().getString(R.string.sure_remove));
        builder.setPositiveButton(hostActivity.getResources().getString(R.string.remove), new ConfirmDeleteListener(this));
        builder.setNegativeButton(hostActivity.getResources().getString(R.string.keep), new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Package-private, so other classes in this package can ask to remove a repost by post id. The
     * result goes to UnrepostCallback.
     */
    void unrepost(String postId) {
        FranklyApi.unrepostPost(hostActivity, postId, new UnrepostCallback(this));
    }
}
